// Stand-in server (see StubServer): a case's clinical data, old format and the five v2 parts, as
// item-code trees from the "clinical" records of the seed.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.*;

class ClinicalApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        s.route("GET", "restful/get-diagnosis-data.htm", r -> tree(r, "diagnosisData"));
        s.route("GET", "restful/v2/get-orthodontic-history.htm", r -> tree(r, "history"));
        s.route("GET", "restful/v2/get-orthodontic-imaging.htm", r -> tree(r, "imaging"));
        s.route("GET", "restful/v2/get-orthodontic-check.htm", r -> tree(r, "check"));
        s.route("GET", "restful/v2/get-orthodontic-x-rayed.htm", r -> tree(r, "xRayed"));
        s.route("GET", "restful/v2/get-orthodontic-diagnosis-design.htm", r -> tree(r, "diagnosisDesign"));
    }

    /** data.childItems = the case's part; an empty list when the case has none; unknown case fails. */
    private Res tree(Req r, String part) {
        String diagnosisId = r.param("diagnosisId");
        if (find("cases", "diagnosisId", diagnosisId) == null) {
            return fail("病例不存在");
        }
        JsonObject record = find("clinical", "diagnosisId", diagnosisId);
        JsonObject data = new JsonObject();
        data.add("childItems", record != null && record.has(part) ? record.get(part).deepCopy() : new JsonArray());
        return ok("data", data);
    }
}
