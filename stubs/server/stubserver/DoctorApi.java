// Stand-in server (see StubServer): doctor information, built from the account records.
package stubserver;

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
    }

    /** The signed-in doctor, or ?doctorId= another; 401 for a hospital the account may not use. */
    private Res info(Req r) {
        JsonObject h = r.hospital();
        if (h == null || !h.get("allowed").getAsBoolean()) {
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
