// Stand-in server (see StubServer): the case lists of the main screen, from the shared "cases" array,
// and the EOT case lists, from "eotCases"; newest first, paged by the modifyTime cursor nextTime.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class CaseListApi implements StubServer.Api {

    private static final int TO_HANDLE = 0, ALL = 1, MINE = 2;

    @Override
    public void register(StubServer s) {
        s.route("GET", "restful/v3/getCasesToHandle.htm", r -> cases(r, TO_HANDLE));
        s.route("GET", "restful/v3/getAllCases.htm", r -> cases(r, ALL));
        s.route("GET", "restful/v3/getMyCases.htm", r -> cases(r, MINE));
        s.route("GET", "eot/restful/v1/getCasesToHandle.htm", r -> eotCases(r, TO_HANDLE));
        s.route("GET", "eot/restful/v1/getAllCases.htm", r -> eotCases(r, ALL));
        s.route("GET", "eot/restful/v1/getMyCases.htm", r -> eotCases(r, MINE));
    }

    /** {"data":{"casePhaseRestfulDtos":[…]},"pageInfo":{…}}; totalPages counts from the cursor on. */
    private Res cases(Req r, int tab) {
        if (!r.hospitalAllowed()) {
            return fail("不是您的医院");
        }
        List<JsonObject> rows = select(r, "cases", tab);
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        int pageNum = Math.max(1, r.intParam("pageNum", 1));
        JsonObject data = new JsonObject();
        data.add("casePhaseRestfulDtos", page(rows, pageNum, pageSize));
        return ok("data", data, "pageInfo", pageInfo(pageNum, pageSize, rows.size()));
    }

    /** {"data":[…],"pageInfo":{…}}; a page shorter than pageSize is the last. */
    private Res eotCases(Req r, int tab) {
        if (!r.hospitalAllowed()) {
            return fail("不是您的医院");
        }
        List<JsonObject> rows = select(r, "eotCases", tab);
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        int pageNum = Math.max(1, r.intParam("pageNum", 1));
        return ok("data", page(rows, pageNum, pageSize), "pageInfo", pageInfo(pageNum, pageSize, rows.size()));
    }

    /**
     * The rows of a tab for the signed-in doctor, newest first, older than nextTime when given,
     * matching caseNoOrPatientName when given. A case waits for its guiding expert while its
     * needAudit is 1 or one of its plans waits for review; needAudit is answered for this doctor.
     */
    private static List<JsonObject> select(Req r, String key, int tab) {
        JsonObject account = r.account();
        String me = account.get("doctorId").getAsString();
        boolean expert = account.get("HBE").getAsInt() == 2;
        long nextTime = 0;
        try {
            nextTime = Long.parseLong(String.valueOf(r.param("nextTime")).trim());
        } catch (NumberFormatException ignored) {
        }
        String q = r.param("caseNoOrPatientName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(key)) {
            JsonObject c = e.getAsJsonObject();
            boolean own = me.equals(text(c, "doctorId"));
            boolean guided = expert && (!c.has("expertId") || me.equals(text(c, "expertId")));
            boolean waits = guided && (number(c, "needAudit") == 1 || (key.equals("cases") && planWaits(c, me)));
            boolean inTab = tab == TO_HANDLE ? waits : tab == MINE ? (expert ? guided : own) : (expert || own);
            if (!inTab || (nextTime > 0 && number(c, "modifyTime") >= nextTime)) {
                continue;
            }
            if (q != null && !q.isEmpty() && !text(c, "caseNo").contains(q) && !text(c, "patientName").contains(q)) {
                continue;
            }
            JsonObject row = c.deepCopy();
            row.addProperty("needAudit", waits ? 1 : 0);
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(number(b, "modifyTime"), number(a, "modifyTime")));
        return rows;
    }

    /** A plan of the case waits for this expert's review (PlansApi's rule). */
    private static boolean planWaits(JsonObject c, String me) {
        for (JsonElement e : list("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (text(c, "diagnosisId").equals(text(p, "diagnosisId")) && PlansApi.needsAudit(c, p, me)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray page(List<JsonObject> rows, int pageNum, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < rows.size() && i < pageNum * pageSize; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static JsonObject pageInfo(int pageNum, int pageSize, int total) {
        JsonObject p = new JsonObject();
        p.addProperty("pageIndex", pageNum);
        p.addProperty("pageSize", pageSize);
        p.addProperty("totalPages", (total + pageSize - 1) / pageSize);
        p.addProperty("total", total);
        return p;
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long number(JsonObject o, String field) {
        JsonElement e = o.get(field);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }
}
