/*
 * Checks the payment screen opened after a doctor submits a treatment plan, covering the Alipay
 * result in both directions and WeChat with no app to hand off to. Each test starts from the same
 * plan screen built in setUp and reaches the payment screen through the PlanScreens helpers.
 * Alipay is asynchronous, so its tests poll until the screen finishes before reading the toast.
 * Before each one, the stub server runs and the doctor account is signed in.
 */
package com.vellatia.vellatia.module.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.module.cases.TreatMentAddNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.vellatia.vellatia.module.cases.PlanScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    /**
     * The plan screen that setUp submits from. Tests take the payment screen it started from here
     * and can hand that screen's result back to it.
     */
    private TreatMentAddNewActivity add;

    /** A new plan submitted on the version 5 case with a fee: the pay screen it opens. */
    @Before
    public void setUp() throws Exception {
        // The server and the sign-in must come before the activity is built, because the plan
        // screen needs the signed-in session for its requests.
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
        // The plan screen reads phone state, so the permission is granted up front so that setup
        // does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // These extras pick the version 5 case, which carries a fee, so that submitting leads to
        // payment and not straight back.
        Intent intent = new Intent().putExtra("caseVersion", 5).putExtra("diagnosisId", "30004");
        add = Robolectric.buildActivity(TreatMentAddNewActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.contentEdit)).setText("隐形矫治，附件辅助控根。");
        // The submit button opens a confirmation dialog, and accepting it is what sends the plan
        // and starts the payment screen.
        click(add, R.id.submitSimulationText);
        confirmDialog();
    }

    /**
     * Polls at most 200 times with 10 ms sleeps, about two seconds in all, and idles the main
     * looper each time so the posted payment result gets handled. It stops early once the activity
     * is finishing, and it returns quietly if time runs out, so the assertions after it are what
     * catch a hang.
     */
    private void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unpaidAlipayReportsFailureAndCloses() throws Exception {
        // The Alipay stub gets no result set here, and this test expects that to mean failure.
        OrderPayActivity pay = next(add, OrderPayActivity.class);
        assertEquals("￥200.0", text(pay, R.id.priceText));
        click(pay, R.id.payBtn);
        waitUntilFinishing(pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The screen closes with RESULT_OK even when payment fails, so the plan screen still
        // learns the order exists.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // Once the plan screen gets the payment result, it finishes and passes the same orderId on
        // to its own caller.
        returnResult(add, pay);
        assertTrue(add.isFinishing());
        assertEquals(pay.getIntent().getStringExtra("orderId"), shadowOf(add).getResultIntent().getStringExtra("orderId"));
    }

    @Test
    public void paidAlipayReportsSuccess() throws Exception {
        // Queues the result the Alipay stub returns for its next call. This test treats that
        // status value as a paid order.
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        OrderPayActivity pay = next(add, OrderPayActivity.class);
        click(pay, R.id.payBtn);
        waitUntilFinishing(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatWithoutTheAppSendsNothingAndStays() throws Exception {
        OrderPayActivity pay = next(add, OrderPayActivity.class);
        click(pay, R.id.wechatLayout);
        // Tapping the WeChat row must switch the selection icon to the selected mipmap before
        // payment goes through WeChat.
        assertEquals(R.mipmap.pay_selected, shadowOf(((ImageView) pay.findViewById(R.id.wechatImg))
                .getDrawable()).getCreatedFromResId());
        click(pay, R.id.payBtn);
        // With the app missing, no activity is started and no broadcast is sent, and the screen
        // stays open.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertFalse(pay.isFinishing());
    }
}
