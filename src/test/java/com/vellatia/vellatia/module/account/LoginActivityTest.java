/*
 * Tests LoginActivity against StubServer. Empty fields are caught before any request. Four wrong
 * passwords reveal the captcha, and a wrong and then a right captcha answer lead to signing in.
 * The tests also cover reserved characters in the password, an empty hospital list, a refused
 * account and the register link. submit and takeMessage are also used by
 * HospitalSelectActivityTest.
 */
package com.vellatia.vellatia.module.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.CasesMainActivity;
import com.vellatia.vellatia.module.train.TrainDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // the sign-in helper is one per process: a fresh process counts no failures
        set(LoginListenerUtils.getInstance(), "failedCount", 0);
        // The activity is built after the reset, so it starts with no failures counted.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void set(Object o, String field, Object value) throws Exception {
        // getDeclaredField on the runtime class finds only fields declared in that exact class. A
        // field from a superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Types the fields (null leaves one as it is), taps the login button and waits. */
    static void submit(LoginActivity login, String user, String pass) {
        // Null keeps a field's current text, so a later submit can resend earlier values.
        if (user != null) {
            ((EditText) login.findViewById(R.id.userEdit)).setText(user);
        }
        if (pass != null) {
            ((EditText) login.findViewById(R.id.passEdit)).setText(pass);
        }
        login.findViewById(R.id.loginBtn).performClick();
        TestSupport.waitForNetwork();
    }

    /** The message of the open message dialog, which is then closed. */
    static String takeMessage() {
        // The newest dialog must still be showing. Dismissing it leaves the next takeMessage to
        // find the next message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
        dialog.dismiss();
        return message;
    }

    private String text(int id) {
        return login.getString(id);
    }

    @Test
    public void emptyFieldsShowTheirMessagesAndSendNothing() {
        submit(login, "", "");
        assertEquals(text(R.string.not_null_accout), takeMessage());
        submit(login, "doctor", "");
        assertEquals(text(R.string.not_null_password), takeMessage());
        // After this call the verification field is required, so the empty one gives the third
        // message. The wait lets any request the call starts finish first.
        login.failedVerification(true);
        TestSupport.waitForNetwork();
        submit(login, null, "doctor123");
        assertEquals(text(R.string.not_null_verification), takeMessage());
        // a request would have opened the progress dialog first
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog);
        }
    }

    @Test
    public void wrongPasswordsThenTheCaptchaThenSignedIn() throws Exception {
        // Attempts 1 to 3 leave the verification layout gone. After the fourth wrong password it
        // is visible.
        for (int i = 1; i <= 4; i++) {
            submit(login, "doctor", "wrong");
            assertEquals(text(R.string.error_name_pass), takeMessage());
            assertEquals(i < 4 ? View.GONE : View.VISIBLE, login.findViewById(R.id.verificationLayout).getVisibility());
        }
        ((EditText) login.findViewById(R.id.verificationEdit)).setText("abcd");
        submit(login, null, "doctor123");
        assertEquals(text(R.string.error_verification), takeMessage());

        // captchaId is private, so it is read by reflection, and the server gives the answer that
        // matches it.
        Field captchaId = LoginActivity.class.getDeclaredField("captchaId");
        captchaId.setAccessible(true);
        ((EditText) login.findViewById(R.id.verificationEdit)).setText(StubServer.captchaAnswer((String) captchaId.get(login)));
        // Null for both fields keeps the user and the correct password typed before, and sends
        // them with the new answer.
        submit(login, null, null);
        assertTrue(login.isFinishing());
        assertEquals(CasesMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reservedCharactersInThePasswordArriveIntact() {
        StubServer.find("accounts", "username", "doctor").addProperty("password", "a&b+c=d%25 e");
        submit(login, "doctor", "a&b+c=d%25 e");
        assertTrue(login.isFinishing());
        assertEquals(CasesMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyHospitalListIsToldAndTheProgressCloses() {
        // Replaces the account's hospitals with an empty array.
        StubServer.find("accounts", "username", "doctor").add("hospitals", new JsonArray());
        submit(login, "doctor", "doctor123");
        assertEquals("缺少病区选择", takeMessage());
        // Checks that no progress dialog is left on screen after the error.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aNonPartnerIsRefused() {
        submit(login, "guest", "guest123");
        assertEquals("登录有误，非合伙人或选择医院无Ortholink使用权限~", takeMessage());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theRegisterLinkOpensTheRegisterPage() throws Exception {
        login.findViewById(R.id.registerText).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(TrainDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(MyApp.BASE_URL_REGISTER, page.getStringExtra("contentUrl"));
        // A plain client with no app cookies checks that the register page is reachable on its own
        // and contains the expected text.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(MyApp.BASE_URL_REGISTER).build()).execute()) {
            assertEquals(200, r.code());
            assertTrue(r.body().string().contains("注册"));
        }
    }
}
