// Stand-in server (see StubServer): an EOT case's clinical data, its plan with the expert's first
// comment, the audit flags for the signed-in user, the EOT doctor info, and the service products of
// cases and EOT cases ("eotClinical", "eotPlans", "caseProducts" keyed by diagnosisId).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.*;

class EotApi implements StubServer.Api {

    static final int DOCTOR_PLAN = 207, EXPERT_ADVICE = 550;

    @Override
    public void register(StubServer s) {
        s.route("GET", "eot/restful/v1/getEotDiagnosisData.htm", this::clinical);
        s.route("GET", "eot/restful/v1/getEotDiagnosisPlan.htm", this::plan);
        s.route("POST", "eot/restful/v1/expertFirstComment.htm", this::firstComment);
        s.route("GET", "eot/restful/v1/getEotDiagnosisInfo.htm", this::info);
        s.route("GET", "eot/diagnosis/restful/doctor/v1/get-doctor-Info.htm", this::doctorInfo);
        s.route("GET", "restful/v1/getDiagnosisProduct.htm", r -> products(r, "cases"));
        s.route("GET", "eot/restful/v1/getEotDiagnosisProduct.htm", r -> products(r, "eotCases"));
    }

    /** {itemTree: {childItems: [...]}}; a case without clinical data has no items. */
    private Res clinical(Req r) {
        String id = r.param("diagnosisId");
        if (find("eotCases", "diagnosisId", id) == null) {
            return fail("病例不存在");
        }
        JsonObject c = find("eotClinical", "diagnosisId", id);
        JsonObject data = new JsonObject();
        if (c != null) {
            data.add("itemTree", c.get("itemTree").deepCopy());
        } else {
            JsonObject tree = new JsonObject();
            tree.add("childItems", new JsonArray());
            data.add("itemTree", tree);
        }
        return ok("data", data);
    }

    /** [{itemCode, itemValue}]: 207 the doctor's plan, 550 the expert's advice (empty until given). */
    private Res plan(Req r) {
        String id = r.param("diagnosisId");
        if (find("eotCases", "diagnosisId", id) == null) {
            return fail("病例不存在");
        }
        return ok("data", items(id).deepCopy());
    }

    /** {diagnosisId, comment}: the case's guiding expert answers a plan that waits for advice. */
    private Res firstComment(Req r) {
        String id = r.param("diagnosisId");
        String comment = r.param("comment");
        JsonObject c = find("eotCases", "diagnosisId", id);
        if (c == null) {
            return fail("病例不存在");
        }
        if (!isExpert(r, c)) {
            return fail("您不是该病例的指导专家");
        }
        if (!planWaits(id)) {
            return fail("该治疗方案无需会诊");
        }
        if (comment == null || comment.trim().isEmpty()) {
            return fail("会诊建议不能为空");
        }
        if (comment.trim().length() > 1000) {
            return fail("会诊建议超过字数限制");
        }
        item(items(id), EXPERT_ADVICE).addProperty("itemValue", comment);
        if (!progressWaits(id)) {
            c.addProperty("needAudit", 0);
            c.addProperty("comment", "矫治方案已指导");
        }
        c.addProperty("modifyTime", System.currentTimeMillis());
        return ok();
    }

    /** {planNeedAudit, progressNeedAudit}: 1 when that part waits for the signed-in expert. */
    private Res info(Req r) {
        String id = r.param("diagnosisId");
        JsonObject c = find("eotCases", "diagnosisId", id);
        if (c == null) {
            return fail("病例不存在");
        }
        boolean expert = isExpert(r, c);
        JsonObject data = new JsonObject();
        data.addProperty("planNeedAudit", expert && planWaits(id) ? 1 : 0);
        data.addProperty("progressNeedAudit", expert && progressWaits(id) ? 1 : 0);
        return ok("data", data);
    }

    /** The submitting doctor of an EOT case, as the v3 doctor info. */
    private Res doctorInfo(Req r) {
        if (!r.hospitalAllowed()) {
            return status(401);
        }
        JsonObject a = find("accounts", "doctorId", r.param("doctorId"));
        if (a == null) {
            return fail("医生不存在");
        }
        return ok("data", DoctorApi.doctorInfo(a));
    }

    /** [{productName, productDescription}] of a case in the given case list. */
    private Res products(Req r, String caseList) {
        String id = r.param("diagnosisId");
        if (find(caseList, "diagnosisId", id) == null) {
            return fail("病例不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : list("caseProducts")) {
            JsonObject p = e.getAsJsonObject();
            if (id.equals(p.get("diagnosisId").getAsString())) {
                JsonObject row = p.deepCopy();
                row.remove("diagnosisId");
                data.add(row);
            }
        }
        return ok("data", data);
    }

    private static boolean isExpert(Req r, JsonObject c) {
        JsonObject me = r.account();
        return me != null && me.get("HBE").getAsInt() == 2 && c.has("expertId")
                && me.get("doctorId").getAsString().equals(c.get("expertId").getAsString());
    }

    /** The doctor has written a plan and the advice is still missing. */
    private static boolean planWaits(String id) {
        JsonArray items = items(id);
        return !value(item(items, DOCTOR_PLAN)).isEmpty() && value(item(items, EXPERT_ADVICE)).isEmpty();
    }

    private static boolean progressWaits(String id) {
        for (JsonElement e : list("eotProgress")) {
            JsonObject p = e.getAsJsonObject();
            if (id.equals(p.get("diagnosisId").getAsString()) && p.get("status").getAsInt() == ProgressApi.WAITING) {
                return true;
            }
        }
        return false;
    }

    /** The plan items of a case, created empty (207 and 550) when the case has none yet. */
    private static JsonArray items(String id) {
        JsonObject plan = find("eotPlans", "diagnosisId", id);
        if (plan == null) {
            plan = new JsonObject();
            plan.addProperty("diagnosisId", id);
            plan.add("items", new JsonArray());
            list("eotPlans").add(plan);
        }
        JsonArray items = plan.getAsJsonArray("items");
        item(items, DOCTOR_PLAN);
        item(items, EXPERT_ADVICE);
        return items;
    }

    private static JsonObject item(JsonArray items, int code) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("itemCode").getAsInt() == code) {
                return e.getAsJsonObject();
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("itemCode", code);
        item.addProperty("itemValue", "");
        items.add(item);
        return item;
    }

    private static String value(JsonObject item) {
        JsonElement v = item.get("itemValue");
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
