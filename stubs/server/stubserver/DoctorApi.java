// Stand-in server (see StubServer): doctor information, built from the account records, and the
// signed-in doctor's profile changes (base info, techniques, education, study and training entries).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.*;

class DoctorApi implements StubServer.Api {

    /** The account fields DoctorInfoBean.DataBean reads (besides systemDoctorType). */
    static final String[] PROFILE = {"doctorId", "accountId", "doctorName", "doctorSex", "doctorBirth",
            "doctorMobile", "doctorWechar", "doctorOrthYear", "doctorOralYear", "doctorEducation", "doctorEmail",
            "doctorType", "fileUrl", "annexs", "fixedList", "hbdList", "doctorWorkType", "doctorWorkUnit"};

    @Override
    public void register(StubServer s) {
        s.route("GET", "diagnosis/restful/doctor/v3/get-doctor-Info.htm", this::info);
        s.route("POST", "diagnosis/restful/doctor/v3/update-doctor-base-info.htm", this::updateBaseInfo);
        s.route("POST", "diagnosis/restful/doctor/update-common-technology.htm", this::updateTechnology);
        s.route("POST", "diagnosis/restful/doctor/update-eduqualification.htm", this::updateEducation);
        s.route("POST", "diagnosis/restful/doctor/add-annex-info.htm", this::addAnnex);
        s.route("POST", "diagnosis/restful/doctor/update-annex-info.htm", this::updateAnnex);
        s.route("POST", "diagnosis/restful/doctor/delete-annex-info.htm", this::deleteAnnex);
    }

    /** The base-info fields BaseInfoActivity sends. */
    static final String[] BASE_INFO = {"doctorName", "doctorSex", "doctorBirth", "doctorMobile", "doctorWechar",
            "doctorEmail", "doctorWorkUnit", "doctorWorkType", "doctorType", "doctorOrthYear", "doctorOralYear"};

    /** The signed-in account, when the request's doctorId (if any) is its own; else null. */
    private static JsonObject own(Req r) {
        JsonObject a = r.account();
        String doctorId = r.param("doctorId");
        return a == null || (doctorId != null && !doctorId.equals(a.get("doctorId").getAsString())) ? null : a;
    }

    private Res updateBaseInfo(Req r) {
        JsonObject a = own(r);
        if (a == null) {
            return fail("只能修改本人的信息");
        }
        String name = r.param("doctorName");
        if (name == null || name.trim().isEmpty()) {
            return fail("姓名不能为空");
        }
        JsonObject body = r.json.getAsJsonObject();
        for (String f : BASE_INFO) {
            if (body.has(f) && !body.get(f).isJsonNull()) {
                a.add(f, body.get(f).deepCopy());
            }
        }
        return ok();
    }

    /** {doctorId, fixedList, hbdList}: every item with its status. */
    private Res updateTechnology(Req r) {
        JsonObject a = own(r);
        if (a == null) {
            return fail("只能修改本人的信息");
        }
        for (String f : new String[]{"fixedList", "hbdList"}) {
            JsonElement list = r.json.getAsJsonObject().get(f);
            if (list != null && list.isJsonArray()) {
                a.add(f, list.deepCopy());
            }
        }
        return ok();
    }

    /** {doctorId, doctorEducation}: 0 硕士, 1 博士. */
    private Res updateEducation(Req r) {
        JsonObject a = own(r);
        if (a == null) {
            return fail("只能修改本人的信息");
        }
        int education = r.intParam("doctorEducation", -1);
        if (education != 0 && education != 1) {
            return fail("学历有误");
        }
        a.addProperty("doctorEducation", education);
        return ok();
    }

    /** {annexPeriod, annexContent, annexType, doctorId} → the new entry's fields at the top level. */
    private Res addAnnex(Req r) {
        JsonObject a = own(r);
        if (a == null) {
            return fail("只能修改本人的信息");
        }
        JsonObject annex = new JsonObject();
        annex.add("doctorId", a.get("doctorId"));
        annex.add("accountId", a.get("accountId"));
        annex.addProperty("annexId", a.get("accountId").getAsString() + "-" + Long.toHexString(System.nanoTime()));
        annex.addProperty("annexContent", r.param("annexContent"));
        annex.addProperty("annexType", r.param("annexType"));
        annex.addProperty("annexPeriod", r.param("annexPeriod"));
        if (!a.has("annexs")) {
            a.add("annexs", new JsonArray());
        }
        a.getAsJsonArray("annexs").add(annex);
        Object[] answer = new Object[annex.size() * 2];
        int i = 0;
        for (String f : annex.keySet()) {
            answer[i++] = f;
            answer[i++] = annex.get(f);
        }
        return ok(answer);
    }

    /** {annexId, annexContent, annexPeriod, annexType, doctorId}. */
    private Res updateAnnex(Req r) {
        JsonObject a = own(r);
        JsonObject annex = a == null ? null : annex(a, r.param("annexId"));
        if (annex == null) {
            return fail("该经历不存在");
        }
        for (String f : new String[]{"annexContent", "annexPeriod", "annexType"}) {
            if (r.param(f) != null) {
                annex.addProperty(f, r.param(f));
            }
        }
        return ok();
    }

    /** {annexId, doctorId}. */
    private Res deleteAnnex(Req r) {
        JsonObject a = own(r);
        JsonObject annex = a == null ? null : annex(a, r.param("annexId"));
        if (annex == null) {
            return fail("该经历不存在");
        }
        a.getAsJsonArray("annexs").remove(annex);
        return ok();
    }

    private static JsonObject annex(JsonObject account, String annexId) {
        if (annexId == null || !account.has("annexs")) {
            return null;
        }
        for (JsonElement e : account.getAsJsonArray("annexs")) {
            if (annexId.equals(e.getAsJsonObject().get("annexId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in doctor, or ?doctorId= another; 401 for a hospital the account may not use. */
    private Res info(Req r) {
        if (!r.hospitalAllowed()) {
            return status(401);
        }
        String doctorId = r.param("doctorId");
        JsonObject a = doctorId == null || doctorId.isEmpty() ? r.account() : find("accounts", "doctorId", doctorId);
        if (a == null) {
            return fail("医生不存在");
        }
        return ok("data", doctorInfo(a));
    }

    /** The DoctorInfoBean data tree of an account record. */
    static JsonObject doctorInfo(JsonObject account) {
        JsonObject d = new JsonObject();
        for (String f : PROFILE) {
            if (account.has(f)) {
                d.add(f, account.get(f).deepCopy());
            }
        }
        JsonObject type = new JsonObject();
        type.add("HBE", account.get("HBE"));
        d.add("systemDoctorType", type);
        return d;
    }
}
