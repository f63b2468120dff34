/*
 * Checks that the app's cookie jar keeps cookies per host. After signIn and an added hid cookie,
 * the sign-in host holds CASTGC and the API host holds hid and JSESSIONID. Clearing the API host
 * leaves the sign-in ticket, and clearing everything removes it too.
 */
package com.vellatia.vellatia.app;

import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.net.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAppCookieTest {

    private MyApp app;
    private HttpUrl cas;
    private HttpUrl api;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
        app = MyApp.getMyApplication();
        cas = HttpUrl.parse(MyApp.LOGIN_URL_ONE);
        api = HttpUrl.parse(MyApp.BASE_URL);
        // Added on the API host only, to tell the two hosts' cookies apart in the checks below.
        app.setCookie(api, Collections.singletonList(
                new Cookie.Builder().name("hid").domain(MyApp.BASE_URL_DOMAIN).value("201_2011").build()));
    }

    private List<Cookie> cookies(HttpUrl url) {
        // Asks the jar the same way OkHttp does when it sends a request to that URL.
        return OkHttpUtils.getInstance().getOkHttpClient().cookieJar().loadForRequest(url);
    }

    private static boolean has(List<Cookie> cookies, String name) {
        for (Cookie cookie : cookies) {
            if (cookie.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestsCarryTheCookiesOfTheirHost() throws Exception {
        assertTrue(has(cookies(cas), "CASTGC"));
        assertTrue(has(cookies(api), "hid"));
        // JSESSIONID is not added by the test. It comes from the server's response to signIn's
        // doctor-info call.
        assertTrue(has(cookies(api), "JSESSIONID"));
        // the session cookie the server set during sign-in lets a plain call through without a redirect
        Request request = new Request.Builder().url(MyApp.BASE_URL + "diagnosis/restful/doctor/v3/get-doctor-Info.htm").build();
        // newBuilder keeps the app's cookie jar. With redirects off, a redirect to sign-in shows
        // up as a non-200 status instead of being followed.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newBuilder().followRedirects(false).build()
                .newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void clearingTheApiHostKeepsTheSignInTicket() {
        app.clearCookie(api);
        assertTrue(cookies(api).isEmpty());
        assertTrue(has(cookies(cas), "CASTGC"));

        app.clearAllCookie();
        assertTrue(cookies(cas).isEmpty());
    }
}
