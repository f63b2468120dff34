/*
 * Robolectric tests of the EOT treatment-plan screen where an expert gives consultation advice.
 * open() first reads planNeedAudit for a case from the stub server's getEotDiagnosisInfo endpoint
 * and passes it in the intent. This matches how the case detail opens the screen, so the starting
 * state agrees with the server. Tests type advice, submit through a confirm dialog, then check the
 * dialog messages, the result code, the read-only state afterwards and the server's planNeedAudit.
 * Other tests cover a second screen submitting after the first, blank or 1001-character advice,
 * and a doctor without review rights.
 */
package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.EotDetailDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EotTreatMentActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("expert", "expert123");
    }

    /** The plan screen as the case detail opens it, with planNeedAudit from getEotDiagnosisInfo. */
    private EotTreatMentActivity open(String diagnosisId) {
        // planNeedAudit comes from the server, parsed as EotDetailDao, and goes in under the key
        // "PlanNeedAudit" with doctorId 20002; the method waits for the screen's own load before
        // returning.
        int planNeedAudit = CaseInfoScreensTest.fetch("eot/restful/v1/getEotDiagnosisInfo.htm?diagnosisId=" + diagnosisId,
                EotDetailDao.class).getData().getPlanNeedAudit();
        Intent intent = new Intent().putExtra("diagnosisId", diagnosisId).putExtra("doctorId", "20002")
                .putExtra("PlanNeedAudit", planNeedAudit);
        EotTreatMentActivity activity = Robolectric.buildActivity(EotTreatMentActivity.class, intent).setup().get();
        TestSupport.waitForNetwork();
        return activity;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
    }

    /**
     * Clicks and then waits, so the dialog opened by the server's reply is the latest one when the
     * caller reads it.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestSupport.waitForNetwork();
    }

    @Test
    public void expertSubmitsAdviceWhichThenShowsReadOnly() {
        EotTreatMentActivity activity = open("60001");
        // The doctor's plan is shown as the server stores it, line breaks included.
        assertEquals("1. 佩戴功能矫治器，促进下颌向前生长\n2. 每6周复诊一次\n3. 纠正口呼吸习惯",
                ((TextView) activity.findViewById(R.id.doctorContent)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLayout).getVisibility());
        EditText edit = activity.findViewById(R.id.expertEdit);
        edit.setText("同意方案\n建议夜间加戴");

        activity.findViewById(R.id.submitBtn).performClick();
        // The first submit only asks for confirmation; the request goes out in confirm(), and its
        // reply opens the success dialog that the second confirm closes.
        assertEquals(activity.getString(R.string.treat_msg_no_edit_upload), message(ShadowDialog.getLatestDialog()));
        confirm();
        assertEquals("提交成功", message(ShadowDialog.getLatestDialog()));
        confirm();

        // After success the result is RESULT_OK, the button bar is gone, the expert section shows,
        // and the edit box is disabled but keeps the text, newline included.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(View.GONE, activity.findViewById(R.id.btnLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expertLayout).getVisibility());
        assertFalse(edit.isEnabled());
        assertEquals("同意方案\n建议夜间加戴", edit.getText().toString());
        // the case no longer waits for this expert
        assertEquals(0, CaseInfoScreensTest.fetch("eot/restful/v1/getEotDiagnosisInfo.htm?diagnosisId=60001",
                EotDetailDao.class).getData().getPlanNeedAudit());
    }

    @Test
    public void refusedAdviceShowsTheServersMessage() {
        // Both screens are opened before either submits, so both start in the submit state. The
        // first submit clears planNeedAudit, so the second is refused and the latest dialog
        // carries the server's message.
        EotTreatMentActivity first = open("60001"), second = open("60001");
        for (EotTreatMentActivity activity : Arrays.asList(first, second)) {
            ((EditText) activity.findViewById(R.id.expertEdit)).setText("同意方案");
            activity.findViewById(R.id.submitBtn).performClick();
            confirm();
        }
        // the first screen answered the plan; the second one's submit is refused
        assertEquals("该治疗方案无需会诊", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void blankAndOverlongAdviceAreRefused() {
        EotTreatMentActivity activity = open("60001");
        EditText edit = activity.findViewById(R.id.expertEdit);
        // Whitespace-only advice is refused with a local message; the dialog is dismissed before
        // the next attempt.
        edit.setText("   ");
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("请填写会诊建议", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // 1001 characters are refused with the over-limit message, and the button bar stays
        // visible.
        char[] text = new char[1001];
        Arrays.fill(text, '字');
        edit.setText(new String(text));
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("治疗方案内容超过字数限制", message(ShadowDialog.getLatestDialog()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLayout).getVisibility());
    }

    @Test
    public void withoutReviewRightsThereIsNoAdviceBox() throws Exception {
        // Cookies are cleared before signing in as the doctor, so the expert session from setUp
        // does not carry over.
        MyApp.getMyApplication().clearAllCookie();
        TestSupport.signIn("doctor", "doctor123");
        EotTreatMentActivity plan = open("60001");
        // For the doctor, case 60001 shows the plan but neither the advice section nor the
        // buttons.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.doctorLayout).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.expertLayout).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.btnLayout).getVisibility());

        // Case 60003 has no plan, so the empty layout shows and the plan section is hidden.
        EotTreatMentActivity noPlan = open("60003");
        assertEquals(View.VISIBLE, noPlan.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, noPlan.findViewById(R.id.doctorLayout).getVisibility());
    }
}
