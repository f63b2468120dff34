/*
 * Starts FreshService with the account name and password saved in the "orthoLink" preferences. It
 * then checks that the sign-in host ends up with exactly one CASTGC cookie holding a ticket that
 * starts with "TGT-". The second test changes the server's password to one full of form-reserved
 * characters, so the service's encoding of the saved password is checked too.
 */
package com.vellatia.vellatia.module.account;

import android.content.Context;

import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.net.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FreshServiceTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void getsANewTicketWithTheSavedCredentialsAndStoresIt() throws Exception {
        refreshWith("doctor123");
    }

    @Test
    public void reservedCharactersInTheSavedPasswordArriveIntact() throws Exception {
        StubServer.find("accounts", "username", "doctor").addProperty("password", "a&b+c=d%25 e");
        refreshWith("a&b+c=d%25 e");
    }

    private static void refreshWith(String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("orthoLink", Context.MODE_PRIVATE).edit()
                .putString("NAME", "doctor").putString("PASS", password).commit();
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(FreshService.class).create().startCommand(0, 1);
        TestSupport.waitForNetwork();

        List<Cookie> cookies = OkHttpUtils.getInstance().getOkHttpClient().cookieJar()
                .loadForRequest(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
        // Exactly one cookie means the new ticket is the only CASTGC on that host.
        assertEquals(1, cookies.size());
        assertEquals("CASTGC", cookies.get(0).name());
        assertTrue(cookies.get(0).value().startsWith("TGT-"));
    }
}
