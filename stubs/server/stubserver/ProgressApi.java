// Stand-in server (see StubServer): treatment progress of a case, EOT progress with the expert's
// later comments, and the data analysis files of a case, all keyed by diagnosisId.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class ProgressApi implements StubServer.Api {

    static final int SAVED = 1, WAITING = 2, REVIEWED = 3;
    static final int CONSULT_CODE = 1016;

    @Override
    public void register(StubServer s) {
        s.route("GET", "restful/getTreatProgress.htm", this::progress);
        s.route("GET", "eot/restful/v1/getEotDiagnosisProgress.htm", this::eotProgress);
        s.route("GET", "eot/restful/v1/getEotProgressData.htm", this::eotProgressData);
        s.route("POST", "eot/restful/v1/expertSubsequentComment.htm", this::expertComment);
        s.route("GET", "restful/getDataAnalysis.htm", r -> analysis(r, "cases"));
        s.route("GET", "eot/restful/v1/getEotDiagnosisDataAnalysis.htm", r -> analysis(r, "eotCases"));
    }

    /** [{progressId, progressName, comment, createTime, picDtos, xPicDtos}] as stored (the app sorts). */
    private Res progress(Req r) {
        String id = r.param("diagnosisId");
        if (find("cases", "diagnosisId", id) == null) {
            return fail("病例不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : of("progress", id)) {
            JsonObject row = p.deepCopy();
            row.remove("diagnosisId");
            data.add(row);
        }
        return ok("data", data);
    }

    /** [{progressId, progressName, createTime, status}]. */
    private Res eotProgress(Req r) {
        String id = r.param("diagnosisId");
        if (find("eotCases", "diagnosisId", id) == null) {
            return fail("病例不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : of("eotProgress", id)) {
            JsonObject row = new JsonObject();
            for (String f : new String[]{"progressId", "progressName", "createTime", "status"}) {
                row.add(f, p.get(f));
            }
            data.add(row);
        }
        return ok("data", data);
    }

    /** {itemTree: {childItems: [...]}} of one progress. */
    private Res eotProgressData(Req r) {
        JsonObject p = find("eotProgress", "progressId", r.param("progressId"));
        if (p == null || !p.get("diagnosisId").getAsString().equals(r.param("diagnosisId"))) {
            return fail("治疗进展不存在");
        }
        JsonObject data = new JsonObject();
        data.add("itemTree", p.get("itemTree").deepCopy());
        return ok("data", data);
    }

    /** The case's guiding expert comments a waiting progress: item 1016 gets the text, status 2 -> 3. */
    private Res expertComment(Req r) {
        JsonObject p = find("eotProgress", "progressId", r.param("progressId"));
        String comment = r.param("comment");
        if (p == null) {
            return fail("治疗进展不存在");
        }
        JsonObject c = find("eotCases", "diagnosisId", p.get("diagnosisId").getAsString());
        JsonObject me = r.account();
        if (c == null || me == null || !me.get("doctorId").getAsString().equals(c.get("expertId").getAsString())) {
            return fail("您不是该病例的指导专家");
        }
        if (p.get("status").getAsInt() != WAITING) {
            return fail("该治疗进展无需审核");
        }
        if (comment == null || comment.trim().isEmpty()) {
            return fail("会诊意见不能为空");
        }
        JsonObject consult = null;
        JsonArray items = p.getAsJsonObject("itemTree").getAsJsonArray("childItems");
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("itemCode").getAsInt() == CONSULT_CODE) {
                consult = e.getAsJsonObject();
            }
        }
        if (consult == null) {
            consult = new JsonObject();
            consult.addProperty("itemCode", CONSULT_CODE);
            consult.addProperty("itemName", "专家会诊");
            consult.add("childItems", new JsonArray());
            items.add(consult);
        }
        consult.addProperty("itemValue", comment);
        p.addProperty("status", REVIEWED);
        boolean waits = false;
        for (JsonObject o : of("eotProgress", c.get("diagnosisId").getAsString())) {
            waits |= o.get("status").getAsInt() == WAITING;
        }
        if (!waits) {
            c.addProperty("needAudit", 0);
            c.addProperty("comment", "治疗进展已审核");
        }
        c.addProperty("modifyTime", System.currentTimeMillis());
        return ok();
    }

    /** [{actionType, fileId, fileUrl}] of a case in the given case list. */
    private Res analysis(Req r, String caseList) {
        String id = r.param("diagnosisId");
        if (find(caseList, "diagnosisId", id) == null) {
            return fail("病例不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject a : of("analysis", id)) {
            JsonObject row = a.deepCopy();
            row.remove("diagnosisId");
            data.add(row);
        }
        return ok("data", data);
    }

    /** The records of list(key) that belong to a case. */
    private static List<JsonObject> of(String key, String diagnosisId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(key)) {
            if (e.getAsJsonObject().get("diagnosisId").getAsString().equals(diagnosisId)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }
}
