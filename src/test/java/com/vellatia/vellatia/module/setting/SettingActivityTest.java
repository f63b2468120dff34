/*
 * Checks the sign-out confirmation in settings. Confirming must wipe the saved credentials, the
 * doctor id and the session cookies, then restart at the launcher with the task cleared, which
 * leads to the sign-in intro. Cancelling must leave all of that untouched. setUp saves credentials
 * and taps sign-out, so each test begins with the dialog already open.
 */
package com.vellatia.vellatia.module.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.SplashActivity;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.account.ProLoginActivity;
import com.vellatia.vellatia.net.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The preference file where the app keeps the saved login name and password.
     */
    private SharedPreferences prefs;
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("orthoLink", Context.MODE_PRIVATE);
        // commit() writes right away, so the credentials are in the file before settings opens.
        prefs.edit().putString("NAME", "doctor").putString("PASS", "doctor123").commit();
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.logoutBtn).performClick();
    }

    /**
     * First confirms that the open dialog is the sign-out prompt, then clicks the given button on
     * it.
     */
    private void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((android.widget.TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        dialog.findViewById(button).performClick();
    }

    @Test
    public void signingOutForgetsTheDoctorAndStartsTheAppAfresh() {
        answer(R.id.positiveButton);
        assertEquals(false, prefs.contains("NAME") || prefs.contains("PASS"));
        assertNull(MyApp.getMyApplication().getDoctorId());
        // The session cookies for the login URL must be gone from the shared HTTP client too, not
        // only the saved login.
        assertTrue(OkHttpUtils.getInstance().getOkHttpClient().cookieJar()
                .loadForRequest(HttpUrl.parse(MyApp.LOGIN_URL_ONE)).isEmpty());
        Intent start = shadowOf(setting).getNextStartedActivity();
        Intent launcher = setting.getPackageManager().getLaunchIntentForPackage(setting.getPackageName());
        assertEquals(launcher.getComponent(), start.getComponent());
        // The restart clears the whole task, so no screen from the signed-in session stays behind
        // the launcher.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(setting.isFinishing());

        // the launcher finds no saved credentials and goes to the sign-in intro
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        assertEquals(ProLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingKeepsTheSignIn() {
        answer(R.id.negativeButton);
        assertEquals("doctor", prefs.getString("NAME", null));
        // The id stays the one that signIn set for this doctor account.
        assertEquals("20002", MyApp.getMyApplication().getDoctorId());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
