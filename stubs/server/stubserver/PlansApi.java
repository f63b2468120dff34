// Stand-in server (see StubServer): treatment plans of a case, v1 (caseVersion < 3) and v2, the
// doctor's save / submit / edit / delete, the expert's review, and the fee orders of plans with
// their pay payloads (confirm-payment, also for course orders).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static stubserver.StubServer.*;

class PlansApi implements StubServer.Api {

    static final int MAX_PLANS = 5;
    static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int lastId;

    @Override
    public void register(StubServer s) {
        s.route("GET", "restful/getTreatPlan.htm", r -> getPlans(r, false));
        s.route("GET", "restful/v2/getTreatPlan.htm", r -> getPlans(r, true));
        s.route("POST", "restful/v2/expertAction.htm", this::expertAction);
        s.route("POST", "restful/v1/addDiagnosisPlan.htm", r -> add(r, false));
        s.route("POST", "restful/v2/addDiagnosisPlan.htm", r -> add(r, true));
        s.route("POST", "restful/v1/deleteDiagnosisPlan.htm", this::delete);
        s.route("POST", "restful/v1/confirm-payment.htm", r -> confirmPayment(r, "planOrders"));
        s.route("POST", "restful/orderInfo/confirm-payment.htm", r -> confirmPayment(r, "orders"));
    }

    private Res getPlans(Req r, boolean v2) {
        JsonObject c = find("cases", "diagnosisId", r.param("diagnosisId"));
        if (c == null) {
            return fail("病例不存在");
        }
        return ok("data", v2 ? v2Data(c, doctorId(r)) : v1Data(c, doctorId(r)));
    }

    /** v1 shape: [{needAudit, auditPlans}], the case's plans in order. */
    static JsonArray v1Data(JsonObject c, String doctorId) {
        JsonArray data = new JsonArray();
        for (JsonObject p : plans(c)) {
            data.add(entry(c, p, doctorId, false));
        }
        return data;
    }

    /** v2 shape: {plansList: [{planType, needAudit, auditPlans}], planRelations}. */
    static JsonObject v2Data(JsonObject c, String doctorId) {
        JsonObject data = new JsonObject();
        JsonArray plans = new JsonArray();
        for (JsonObject p : plans(c)) {
            plans.add(entry(c, p, doctorId, true));
        }
        JsonArray relations = new JsonArray();
        for (JsonElement e : list("planRelations")) {
            if (str(e.getAsJsonObject(), "diagnosisId").equals(str(c, "diagnosisId"))) {
                relations.add(e.deepCopy());
            }
        }
        data.add("plansList", plans);
        data.add("planRelations", relations);
        return data;
    }

    private static JsonObject entry(JsonObject c, JsonObject p, String doctorId, boolean v2) {
        JsonObject audit = p.deepCopy();
        audit.remove("diagnosisId");
        audit.remove("planType");
        audit.remove("orderId");
        if (!v2) {
            audit.remove("dictStatusName");
        }
        JsonObject e = new JsonObject();
        if (v2) {
            e.addProperty("planType", p.get("planType").getAsInt());
        }
        e.addProperty("needAudit", needsAudit(c, p, doctorId) ? 1 : 0);
        e.add("auditPlans", audit);
        return e;
    }

    /** 1 for the case's expert while the submitted plan waits for review. */
    static boolean needsAudit(JsonObject c, JsonObject p, String doctorId) {
        Long status = status(p);
        boolean waiting = version(c) < 3 ? status != null && (status == 127 || status == 133)
                : p.get("planType").getAsInt() == 1 && status != null && status == 142;
        return waiting && isExpert(c, doctorId);
    }

    static boolean isExpert(JsonObject c, String doctorId) {
        if (c.has("expertId")) {
            return str(c, "expertId").equals(doctorId);
        }
        JsonObject a = find("accounts", "doctorId", doctorId);
        return a != null && a.get("HBE").getAsInt() == 2 && !str(c, "doctorId").equals(doctorId);
    }

    private Res expertAction(Req r) {
        JsonObject c = find("cases", "diagnosisId", r.param("diagnosisId"));
        JsonObject p = plan(c, r.param("planId"));
        if (p == null) {
            return fail("方案不存在");
        }
        // v1 codes 259 agree / 260 propose; caseVersion 3: 327 / 328; 4 and up: 342 / 341
        int action = r.intParam("curActionId", 0);
        int cv = version(c);
        boolean agree = action == 259 || action == 327 || action == 342;
        boolean fits = action == 259 || action == 260 ? cv < 3 : action == 327 || action == 328 ? cv == 3
                : (action == 341 || action == 342) && cv >= 4;
        if (!fits) {
            return fail("操作与病例版本不符");
        }
        if (!needsAudit(c, p, doctorId(r))) {
            return fail("该方案当前无需您审核");
        }
        String advice = r.param("comment") == null ? "" : r.param("comment");
        if (!agree && advice.trim().isEmpty()) {
            return fail("专家建议内容不能为空");
        }
        if (advice.trim().length() > 1000) {
            return fail("专家建议内容超过字数限制");
        }
        long now = System.currentTimeMillis();
        if (cv < 3) {
            p.addProperty("comment", advice);
            p.addProperty("dictStatusId", agree ? 130 : 129);
        } else if (agree) {
            p.addProperty("comment", advice);
            setStatus(p, 145);
        } else {
            JsonObject expert = new JsonObject();
            expert.addProperty("diagnosisId", str(c, "diagnosisId"));
            expert.addProperty("itemId", newId("e", c));
            expert.addProperty("planType", 2);
            expert.addProperty("planName", str(p, "planName"));
            expert.addProperty("itemValue", advice);
            expert.add("comment", JsonNull.INSTANCE);
            expert.addProperty("createTime", now);
            expert.addProperty("modifyTime", now);
            setStatus(expert, 146);
            expert.add("targetPlanList", new JsonArray());
            list("plans").add(expert);
            JsonObject relation = new JsonObject();
            relation.addProperty("relationId", newId("r", c));
            relation.addProperty("expertsPlanId", str(expert, "itemId"));
            relation.addProperty("clinicalPlanId", str(p, "itemId"));
            relation.addProperty("diagnosisId", str(c, "diagnosisId"));
            relation.addProperty("createTime", now);
            relation.addProperty("modifyTime", now);
            list("planRelations").add(relation);
            setStatus(p, 146);
        }
        p.addProperty("modifyTime", now);
        return ok();
    }

    /** Save (curActionId 1) or submit (2) a new plan or a saved one; v2 answers with the fee flag. */
    private Res add(Req r, boolean v2) {
        JsonObject c = find("cases", "diagnosisId", r.param("diagnosisId"));
        Res refused = ownerRefusal(r, c);
        if (refused != null) {
            return refused;
        }
        String text = r.param("comment") == null ? "" : r.param("comment");
        if (text.trim().isEmpty()) {
            return fail("治疗方案内容不能为空");
        }
        if (text.trim().length() > 1000) {
            return fail("治疗方案内容超过字数限制");
        }
        int action = r.intParam("curActionId", 0);
        if (action != 1 && action != 2) {
            return fail("操作不存在");
        }
        long now = System.currentTimeMillis();
        JsonObject p;
        String planId = r.param("planId");
        if (planId == null) {
            int clinical = 0;
            for (JsonObject other : plans(c)) {
                clinical += other.get("planType").getAsInt() == 1 ? 1 : 0;
            }
            if (clinical >= MAX_PLANS) {
                return fail("每个病例最多" + MAX_PLANS + "个治疗方案");
            }
            p = new JsonObject();
            p.addProperty("diagnosisId", str(c, "diagnosisId"));
            p.addProperty("itemId", newId("c", c));
            p.addProperty("planType", 1);
            p.addProperty("planName", newName(c));
            p.add("comment", JsonNull.INSTANCE);
            p.addProperty("createTime", now);
            setStatus(p, null);
            p.add("targetPlanList", new JsonArray());
            list("plans").add(p);
        } else {
            p = plan(c, planId);
            if (p == null) {
                return fail("方案不存在");
            }
            if (status(p) != null) {
                return fail("方案已提交，不能修改");
            }
        }
        p.addProperty("itemValue", text);
        p.addProperty("modifyTime", now);
        JsonObject fee = new JsonObject();
        fee.addProperty("flag", 0);
        if (action == 2) {
            double planFee = c.has("planFee") ? c.get("planFee").getAsDouble() : 0;
            if (v2 && version(c) >= 5 && planFee > 0) {
                // submitted once its fee order is paid
                JsonObject order = p.has("orderId") ? find("planOrders", "orderId", str(p, "orderId")) : null;
                if (order == null) {
                    order = new JsonObject();
                    order.addProperty("orderId", newId("PO", c));
                    order.addProperty("diagnosisId", str(c, "diagnosisId"));
                    order.addProperty("planId", str(p, "itemId"));
                    order.addProperty("doctorId", str(c, "doctorId"));
                    order.addProperty("orderStatus", 0);
                    order.addProperty("productFee", planFee);
                    order.addProperty("orderTime", now);
                    list("planOrders").add(order);
                    p.addProperty("orderId", str(order, "orderId"));
                }
                fee.addProperty("flag", 1);
                fee.addProperty("productFee", order.get("productFee").getAsDouble());
                fee.addProperty("orderId", str(order, "orderId"));
            } else if (version(c) < 3) {
                p.addProperty("dictStatusId", 127);
            } else {
                setStatus(p, 142);
            }
        }
        if (v2) {
            return ok("data", fee);
        }
        return ok("data", version(c) < 3 ? v1Data(c, doctorId(r)) : v2Data(c, doctorId(r)));
    }

    private Res delete(Req r) {
        JsonObject c = find("cases", "diagnosisId", r.param("diagnosisId"));
        Res refused = ownerRefusal(r, c);
        if (refused != null) {
            return refused;
        }
        JsonObject p = plan(c, r.param("planId"));
        if (p == null) {
            return fail("方案不存在");
        }
        if (status(p) != null) {
            return fail("方案已提交，不能删除");
        }
        list("plans").remove(p);
        String id = str(p, "itemId");
        for (Iterator<JsonElement> it = list("planRelations").iterator(); it.hasNext(); ) {
            JsonObject rel = it.next().getAsJsonObject();
            if (str(rel, "clinicalPlanId").equals(id) || str(rel, "expertsPlanId").equals(id)) {
                it.remove();
            }
        }
        return ok();
    }

    /** The order's status, and for a payable one (0 or 3) the pay payload of payType (1 Alipay, 0 WeChat). */
    private Res confirmPayment(Req r, String orders) {
        JsonObject order = find(orders, "orderId", r.param("orderId"));
        if (order == null || order.has("doctorId") && !str(order, "doctorId").equals(doctorId(r))) {
            return fail("订单不存在");
        }
        int payType = r.intParam("payType", -1);
        if (payType != 0 && payType != 1) {
            return fail("不支持的支付方式");
        }
        int orderStatus = order.get("orderStatus").getAsInt();
        String orderId = str(order, "orderId");
        JsonObject data = new JsonObject();
        data.addProperty("orderStatus", orderStatus);
        if (orderStatus == 0 || orderStatus == 3) {
            order.addProperty("payType", payType);
            String money = String.format("%.2f", amount(order));
            if (payType == 1) {
                JsonObject alipay = new JsonObject();
                // The Alipay order string is built locally and signed with the fixed text STUB. A
                // real Alipay app-pay order string carries an RSA2 signature made with the
                // merchant's private key, so the Alipay SDK has no valid order to act on here.
                alipay.addProperty("request_url", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                        + "&out_trade_no=" + orderId + "&total_amount=" + money + "&sign_type=RSA2&sign=STUB");
                data.add("alipayAppPay", alipay);
            } else {
                JsonObject wechat = new JsonObject();
                // The WeChat Pay fields use fixed app and partner ids, a prepayid formed from the
                // order id, and the sign STUB. In a real request, prepayid is the prepay_id that
                // WeChat Pay's unified order returns, and sign is computed over these fields.
                wechat.addProperty("appid", "wx0000000000000000");
                wechat.addProperty("partnerid", "1900000109");
                wechat.addProperty("prepayid", "wx" + orderId);
                wechat.addProperty("package", "Sign=WXPay");
                wechat.addProperty("noncestr", newId("", order));
                wechat.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wechat.addProperty("sign", "STUB");
                data.add("weChatAppPay", wechat);
            }
        }
        return ok("data", data);
    }

    /** A new id for a record of the case (or order), e.g. "c30001-n1". */
    private String newId(String prefix, JsonObject owner) {
        return prefix + str(owner, owner.has("orderId") ? "orderId" : "diagnosisId") + "-n" + (++lastId);
    }

    private static double amount(JsonObject order) {
        for (String f : new String[]{"productFee", "actualMoney", "orderPrice"}) {
            if (order.has(f)) {
                return order.get(f).getAsDouble();
            }
        }
        return 0;
    }

    /** Why the signed-in doctor may not change the case's plans now, or null. */
    private static Res ownerRefusal(Req r, JsonObject c) {
        if (c == null) {
            return fail("病例不存在");
        }
        if (!str(c, "doctorId").equals(doctorId(r))) {
            return fail("无权修改该病例的治疗方案");
        }
        long s = c.get("dictStatusId").getAsLong();
        if (version(c) < 3 ? s < 109 || s == 140 : s == 140 || s == 101 || s == 104) {
            return fail("当前病例状态不能修改治疗方案");
        }
        return null;
    }

    /** The case's plans: the clinical ones (planType 1) in order, then the expert plans. */
    private static List<JsonObject> plans(JsonObject c) {
        List<JsonObject> clinical = new ArrayList<>();
        List<JsonObject> expert = new ArrayList<>();
        for (JsonElement e : list("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "diagnosisId").equals(str(c, "diagnosisId"))) {
                (p.get("planType").getAsInt() == 1 ? clinical : expert).add(p);
            }
        }
        clinical.addAll(expert);
        return clinical;
    }

    /** The case's clinical plan with that id, or null. */
    private static JsonObject plan(JsonObject c, String itemId) {
        if (c == null || itemId == null) {
            return null;
        }
        for (JsonObject p : plans(c)) {
            if (str(p, "itemId").equals(itemId) && p.get("planType").getAsInt() == 1) {
                return p;
            }
        }
        return null;
    }

    private static String newName(JsonObject c) {
        for (int i = 0; ; i++) {
            String name = "方案" + (i < NUMBERS.length ? NUMBERS[i] : String.valueOf(i + 1));
            boolean used = false;
            for (JsonObject p : plans(c)) {
                used |= str(p, "planName").equals(name);
            }
            if (!used) {
                return name;
            }
        }
    }

    private static void setStatus(JsonObject p, Integer status) {
        p.add("dictStatusId", status == null ? JsonNull.INSTANCE : new JsonPrimitive(status));
        p.addProperty("dictStatusName", status == null ? "方案已保存" : status == 142 ? "方案已提交"
                : status == 145 ? "方案已提交，待3D模拟" : status == 146 ? "专家已指导" : "方案3D模拟已上传");
    }

    private static Long status(JsonObject p) {
        JsonElement s = p.get("dictStatusId");
        return s == null || s.isJsonNull() ? null : s.getAsLong();
    }

    private static int version(JsonObject c) {
        return c.get("caseVersion").getAsInt();
    }

    private static String doctorId(Req r) {
        JsonObject a = r.account();
        return a == null ? "" : str(a, "doctorId");
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
