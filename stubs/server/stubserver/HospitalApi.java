// Stand-in server (see StubServer): the hospital side of sign-in (the account's working hospitals and
// offices, the hospital choice answering the account's roles) and the register page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static stubserver.StubServer.*;

class HospitalApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        s.route("GET", "hospital/restful/v1/get-working-info.htm", this::workingInfo);
        s.route("GET", "hospital/restful/v1/select-hospital.htm", this::selectHospital);
        s.open("GET", "register.htm", this::registerPage);
    }

    /** ?ticket=ST&accountId= → {"workingHospitals":[…],"workingOffices":[…]} of the signed-in account. */
    private Res workingInfo(Req r) {
        JsonObject a = r.account();
        JsonObject o = new JsonObject();
        o.add("workingHospitals", pick(a.getAsJsonArray("hospitals"), "hospitalId", "parentHospitalId", "hospitalName"));
        o.add("workingOffices", pick(a.getAsJsonArray("offices"), "officeId", "officeName", "officeSpell", "hospitalId"));
        return json(o);
    }

    /** ?hospitalId=&parentHospitalId= → the account's roles, for one of its own hospitals. */
    private Res selectHospital(Req r) {
        JsonObject a = r.account();
        for (JsonElement h : a.getAsJsonArray("hospitals")) {
            if (h.getAsJsonObject().get("hospitalId").getAsString().equals(r.param("hospitalId"))) {
                return ok("roles", a.get("roles").deepCopy());
            }
        }
        return fail("不是您的医院");
    }

    /** The sign-up page the sign-in screen links to. */
    private Res registerPage(Req r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册</title></head><body>"
                + "<h2>注册账号</h2><p>请填写您的执业信息，审核通过后即可登录。</p></body></html>";
        return new Res(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray pick(JsonArray list, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            for (String f : fields) {
                o.add(f, e.getAsJsonObject().get(f).deepCopy());
            }
            out.add(o);
        }
        return out;
    }
}
