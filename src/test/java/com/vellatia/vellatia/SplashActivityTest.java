/*
 * Follows the app's launch path through the intents each activity starts. A first launch goes from
 * SplashActivity to ProLoginActivity and then, after a delay, to LoginActivity. Signing in opens
 * CasesMainActivity with the doctor fields set on MyApp, and the main screen schedules a
 * FreshService alarm. A second SplashActivity launch then goes straight to CasesMainActivity. Each
 * activity is built from the intent the one before it started, read from the application's shadow.
 */
package com.vellatia.vellatia;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.account.FreshService;
import com.vellatia.vellatia.module.account.LoginActivity;
import com.vellatia.vellatia.module.account.ProLoginActivity;
import com.vellatia.vellatia.module.cases.CasesMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static Intent next(Class<?> expected) {
        // Takes the oldest intent not yet read, then asserts its class. If no activity was
        // started, getComponent throws NullPointerException on a null intent.
        Intent intent = shadowOf(MyApp.getMyApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstStartShowsTheIntroAndSignInThenTheNextStartSignsInByItself() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        ProLoginActivity intro = Robolectric.buildActivity(ProLoginActivity.class, next(ProLoginActivity.class)).setup().get();
        // Moves the main looper's clock forward three seconds, so tasks the intro screen posted
        // with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();

        ((EditText) login.findViewById(R.id.userEdit)).setText("doctor");
        ((EditText) login.findViewById(R.id.passEdit)).setText("doctor123");
        login.findViewById(R.id.loginBtn).performClick();
        // Lets the sign-in calls finish and their callbacks run before the finishing check.
        TestSupport.waitForNetwork();
        assertTrue(login.isFinishing());
        Intent main = next(CasesMainActivity.class);
        MyApp app = MyApp.getMyApplication();
        assertEquals("20002", app.getDoctorId());
        assertEquals(1, app.getDoctorType());
        // The expected name comes from the server's own account data, so the assertion follows
        // whatever that data holds.
        assertEquals(StubServer.find("accounts", "username", "doctor").get("doctorName").getAsString(), app.getDoctorName());
        CasesMainActivity cases = Robolectric.buildActivity(CasesMainActivity.class, main).setup().get();
        TestSupport.waitForNetwork();
        // Hidden for this account. HospitalSelectActivityTest checks that it is visible for the
        // expert.
        assertNotEquals(View.VISIBLE, cases.findViewById(R.id.rectificationBtn).getVisibility());
        // the main screen keeps the ticket fresh
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent holds the intent it would start, which must point at
        // FreshService.
        Intent fresh = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(FreshService.class.getName(), fresh.getComponent().getClassName());

        // The second launch runs in the same application, with the sign-in state the first pass
        // left behind.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitForNetwork();
        assertTrue(again.isFinishing());
        next(CasesMainActivity.class);
    }
}
