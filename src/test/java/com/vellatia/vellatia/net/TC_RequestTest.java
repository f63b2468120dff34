/*
 * Checks how TC_Request routes server answers to its listener. A zero status gives the parsed
 * bean, a non-zero status gives the server's message to the fail callback, an answer that does not
 * fit the target class gives an exception, and an HTTP error gives an exception naming its code.
 * The listener puts every outcome, in order, into one list that the tests read from.
 */
package com.vellatia.vellatia.net;

import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TC_RequestTest {

    /**
     * Fail messages get a "fail:" prefix, so a test can tell them apart from parsed beans. Errors
     * are stored as their Exception objects.
     */
    private final List<Object> results = new ArrayList<>();
    private final TC_RequestListener listener = new TC_RequestListener() {
        @Override
        public void onRequestSuccess(int reqID, Object objectData) {
            results.add(objectData);
        }

        @Override
        public void onRequestFail(Call call, String businessErrorMsg, int reqID) {
            results.add("fail:" + businessErrorMsg);
        }

        @Override
        public void onRequestError(Call call, Exception e, int reqID) {
            results.add(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    /**
     * Every GET uses request id 8 and expects a DoctorInfoBean, then waits so the callback has run
     * before the test reads results.
     */
    private void get(String path) {
        TC_Request.Request_Get(RuntimeEnvironment.getApplication(), 8, MyApp.BASE_URL + path, DoctorInfoBean.class, listener);
        TestSupport.waitForNetwork();
    }

    @Test
    public void statusZeroGivesTheParsedBean() {
        get("diagnosis/restful/doctor/v3/get-doctor-Info.htm?doctorId=20001");
        DoctorInfoBean bean = (DoctorInfoBean) results.get(0);
        assertEquals("20001", bean.getData().getDoctorId());
        // The nested doctor type is parsed too, not only the top-level fields.
        assertEquals(2, bean.getData().getSystemDoctorType().getHBE());
    }

    @Test
    public void nonZeroStatusGoesToFailWithItsMessage() {
        get("diagnosis/restful/doctor/v3/get-doctor-Info.htm?doctorId=99999");
        assertEquals("fail:医生不存在", results.get(0));
    }

    @Test
    public void aPostAnswerThatDoesNotFitTheClassGoesToError() {
        // The answer is parsed as String.class and does not fit it, so the request ends in the
        // error callback.
        TC_Request.Request_Post(RuntimeEnvironment.getApplication(), 20,
                MyApp.BASE_URL + "diagnosis/restful/doctor/update-common-technology.htm", "{}", String.class, listener);
        TestSupport.waitForNetwork();
        assertTrue(results.get(0) instanceof Exception);
    }

    @Test
    public void httpErrorGoesToErrorWithItsCode() {
        get("files/no-such-file.png");
        // The exception's text carries the HTTP status code of the missing file.
        assertTrue(results.get(0).toString().contains("404"));
    }
}
