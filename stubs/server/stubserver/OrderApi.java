// Stand-in server (see StubServer): the signed-in doctor's course orders ("orders"): list, detail,
// cancel, and a new order for a course bought again. Status: 0 awaiting payment (closed after 48 h),
// 1 cancelled, 2 closed, 3 payment failed, 4 paid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class OrderApi implements StubServer.Api {

    private static final long HOUR = 3600 * 1000L;
    /** The fields an order list row carries. */
    private static final String[] ROW = {"orderId", "orderStatus", "courseName", "coursePicture", "orderTime", "orderPrice"};

    @Override
    public void register(StubServer s) {
        // seed orders awaiting payment give their age in hours, so they stay payable whenever the seed loads
        if (s.data.has("orders")) {
            for (JsonElement e : s.data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("hoursAgo")) {
                    o.addProperty("orderTime", System.currentTimeMillis() - (long) (o.remove("hoursAgo").getAsDouble() * HOUR));
                }
            }
        }
        s.route("GET", "restful/orderInfo/get-order-list.htm", this::orderList);
        s.route("GET", "restful/orderInfo/get-one-order-info.htm", this::orderInfo);
        s.route("POST", "restful/orderInfo/cancel-order-status.htm", this::cancel);
        s.route("POST", "restful/orderInfo/add-order-info.htm", this::add);
    }

    /** ?pageNum=&pageSize=[&searchName=] → the doctor's orders, newest first, course name matching. */
    private Res orderList(Req r) {
        String me = r.account().get("doctorId").getAsString();
        String q = r.param("searchName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (me.equals(CaseListApi.text(o, "doctorId")) && (q == null || CaseListApi.text(o, "courseName").contains(q))) {
                rows.add(close(o));
            }
        }
        rows.sort((a, b) -> Long.compare(CaseListApi.number(b, "orderTime"), CaseListApi.number(a, "orderTime")));
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        int pageNum = Math.max(1, r.intParam("pageNum", 1));
        JsonArray data = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < rows.size() && i < pageNum * pageSize; i++) {
            JsonObject row = new JsonObject();
            for (String f : ROW) {
                row.add(f, rows.get(i).get(f));
            }
            data.add(row);
        }
        return ok("data", data, "pageInfo", CaseListApi.pageInfo(pageNum, pageSize, rows.size()));
    }

    /** ?orderId= → the order with the server's time. */
    private Res orderInfo(Req r) {
        JsonObject o = own(r);
        return o == null ? fail("订单不存在") : detail(o);
    }

    /** {orderId}: an order awaiting payment is cancelled; any other stays as it is. */
    private Res cancel(Req r) {
        JsonObject o = own(r);
        if (o == null) {
            return fail("订单不存在");
        }
        if (CaseListApi.number(o, "orderStatus") == 0) {
            o.addProperty("orderStatus", 1);
        }
        return detail(o);
    }

    /** {courseId, doctorId, orderSource, doctorMobile, doctorName} → a new order of a course, awaiting payment. */
    private Res add(Req r) {
        JsonObject course = find("courses", "courseId", r.param("courseId"));
        if (course == null) {
            return fail("课程不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "D" + System.currentTimeMillis());
        o.addProperty("doctorId", r.account().get("doctorId").getAsString());
        for (String f : new String[]{"courseId", "courseName", "coursePicture", "courseContentUrl"}) {
            o.add(f, course.get(f));
        }
        o.add("teacherName", course.get("doctorName"));
        o.addProperty("orderStatus", 0);
        o.addProperty("orderTime", System.currentTimeMillis());
        o.add("orderPrice", course.get("coursePrice"));
        o.addProperty("actualMoney", course.get("coursePrice").getAsDouble());
        o.addProperty("orderSource", r.intParam("orderSource", 1));
        o.addProperty("doctorName", r.param("doctorName"));
        o.addProperty("doctorMobile", r.param("doctorMobile"));
        list("orders").add(o);
        return detail(o);
    }

    private static JsonObject own(Req r) {
        JsonObject o = find("orders", "orderId", r.param("orderId"));
        return o != null && r.account().get("doctorId").getAsString().equals(CaseListApi.text(o, "doctorId")) ? close(o) : null;
    }

    /** An order left unpaid for 48 hours is closed. */
    private static JsonObject close(JsonObject o) {
        if (CaseListApi.number(o, "orderStatus") == 0 && System.currentTimeMillis() - CaseListApi.number(o, "orderTime") >= 48 * HOUR) {
            o.addProperty("orderStatus", 2);
        }
        return o;
    }

    private static Res detail(JsonObject o) {
        JsonObject d = o.deepCopy();
        d.addProperty("systemTime", System.currentTimeMillis());
        return ok("data", d);
    }
}
