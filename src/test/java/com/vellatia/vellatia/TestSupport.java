/*
 * Helpers shared by the account tests. startServer gives each test fresh server data and an empty
 * dialog memory. waitForNetwork pumps the main looper until the app's OkHttp client has been idle
 * for three checks in a row. requestTgt gets a ticket from the ticket endpoint. signIn then puts
 * that ticket in the app's cookie jar, fetches the doctor info through the app's own request
 * helper, and copies the doctor fields onto MyApp. startServer must run before requestTgt or
 * signIn.
 */
package com.vellatia.vellatia;

import android.os.Looper;

import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;
import com.vellatia.vellatia.net.OkHttpUtils;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in and signs in the way the sign-in screens do; waits for the app's calls. */
public class TestSupport {

    /** Fresh server data; also forgets the dialogs an earlier test left open (TC_DialogUtil shows a message once). */
    public static StubServer startServer() {
        try {
            // Reflection reaches the private static list. A renamed field or a changed type makes
            // setup fail at once, wrapped as a RuntimeException.
            java.lang.reflect.Field shown = com.vellatia.vellatia.util.TC_DialogUtil.class.getDeclaredField("msgList");
            shown.setAccessible(true);
            ((java.util.List<?>) shown.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return StubServer.start();
    }

    /** Runs the main looper until no call of the app's client is running and nothing is queued. */
    public static void waitForNetwork() {
        // Only calls made through the app's shared client are counted. Calls on other clients,
        // such as the one in requestTgt, are not waited for.
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // A callback run by idle() can start a new call just after the dispatcher looked empty.
        // Three empty checks 15 ms apart keep one quick check from ending the wait between two
        // calls. The loop gives up after 20 seconds.
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("network calls did not end");
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs any callback the last finished call posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A ticket-granting ticket from the sign-in stand-in. */
    public static String requestTgt(String user, String password) throws Exception {
        // Redirects are not followed, so the ticket endpoint's own status is what is checked, and
        // a redirect fails the 201 assertion.
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        Request request = new Request.Builder().url(MyApp.TICKET_URL)
                .post(new FormBody.Builder().add("username", user).add("password", password).build()).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(201, response.code());
            String body = response.body().string();
            // The ticket is the text after "tickets/" up to the next double quote, so a body
            // containing tickets/TGT-1-x" gives TGT-1-x.
            int start = body.indexOf("tickets/") + "tickets/".length();
            return body.substring(start, body.indexOf('"', start));
        }
    }

    /** Signs in as the sign-in code does: CASTGC cookie, doctor info, the doctor fields on MyApp. */
    public static DoctorInfoBean.DataBean signIn(String user, String password) throws Exception {
        String tgt = requestTgt(user, password);
        // The host is cut from just after "//" to the URL's last slash, so this works only when
        // that slash directly follows the host.
        String host = MyApp.LOGIN_URL_ONE.substring(MyApp.LOGIN_URL_ONE.indexOf("//") + 2, MyApp.LOGIN_URL_ONE.lastIndexOf("/"));
        Cookie cookie = new Cookie.Builder().name("CASTGC").domain(host).value(tgt).build();
        MyApp app = MyApp.getMyApplication();
        app.setLoginTicket(tgt);
        app.setCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE), Collections.singletonList(cookie));
        // The callback stores the bean, and it is read only after waitForNetwork has run the
        // callback on the main looper.
        final AtomicReference<DoctorInfoBean> result = new AtomicReference<>();
        TC_Request.Request_Get(RuntimeEnvironment.getApplication(), 8,
                MyApp.BASE_URL + "diagnosis/restful/doctor/v3/get-doctor-Info.htm", DoctorInfoBean.class,
                new TC_RequestListener() {
                    @Override
                    public void onRequestSuccess(int id, Object bean) {
                        result.set((DoctorInfoBean) bean);
                    }

                    @Override
                    public void onRequestFail(Call call, String msg, int id) {
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                    }
                });
        waitForNetwork();
        assertNotNull("doctor info", result.get());
        DoctorInfoBean.DataBean data = result.get().getData();
        app.setDoctorId(data.getDoctorId());
        app.setDoctorType(data.getSystemDoctorType().getHBE());
        app.setDoctorName(data.getDoctorName());
        app.setDoctorMobile(data.getDoctorMobile());
        return data;
    }
}
