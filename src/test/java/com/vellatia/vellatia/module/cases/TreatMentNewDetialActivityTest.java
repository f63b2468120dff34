/*
 * Robolectric tests of the treatment-plan detail screen, opened from a row of the list. Each test
 * starts the server, signs in as the account it needs, taps a row and presses one of the two
 * bottom buttons. It then checks the dialog text and whether the detail closes, and after
 * returnResult it checks the refreshed row and the reopened detail. The same two buttons act
 * differently by account and case: for the doctor they delete the plan or submit it to payment,
 * and for the expert they send advice or agree.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.module.order.OrderPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellatia.vellatia.module.cases.PlanScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreatMentNewDetialActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void deletingTheOnlyPlanEmptiesTheList() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        // Case 30004 lists a single plan, so deleting it leaves no rows and the footer shows the
        // no-data text.
        TreatMentListActivity list = openList("30004", 5, 110);
        TreatMentNewDetialActivity detail = openRow(list, 0, TreatMentNewDetialActivity.class);
        click(detail, R.id.proposedNewText);
        assertEquals("删除方案一?", dialogMessage());
        confirmDialog();
        // Deleting takes two confirmations, first the question and then the success message, and
        // only after both does the detail finish.
        assertEquals("删除成功", dialogMessage());
        confirmDialog();
        assertTrue(detail.isFinishing());

        returnResult(list, detail);
        assertEquals(0, rows(list).size());
        assertEquals(list.getString(R.string.load_more_no_data_treat), text(list, R.id.loadMoreText));
    }

    @Test
    public void submittingAPlanWithAFeeGoesToPayment() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        TreatMentListActivity list = openList("30004", 5, 110);
        TreatMentNewDetialActivity detail = openRow(list, 0, TreatMentNewDetialActivity.class);
        click(detail, R.id.submitSimulationText);
        confirmDialog();
        // Submitting this plan does not finish the detail. It starts the payment screen with
        // amount 200.0 and the flag for entry from treatment.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(200.0, pay.getDoubleExtra("payMoney", 0), 0);
        assertTrue(pay.getBooleanExtra("enter_from_treatment", false));

        // A RESULT_OK from payment closes the detail and returns the orderId it sent to payment as
        // its own result.
        shadowOf(detail).receiveResult(pay, OrderPayActivity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(pay.getStringExtra("orderId"), shadowOf(detail).getResultIntent().getStringExtra("orderId"));
    }

    @Test
    public void expertProposesANewPlanOnAVersion3Case() throws Exception {
        TestSupport.signIn("expert", "expert123");
        TreatMentListActivity list = openList("30002", 3, 110);
        TreatMentNewDetialActivity detail = openRow(list, 1, TreatMentNewDetialActivity.class);
        // Before any review, the expert sees the unguided marker in the advice title.
        assertEquals("(未指导)", text(detail.findViewById(R.id.expertAdviceTitle), R.id.blueLineOrangeText));
        ((EditText) detail.findViewById(R.id.expertAdviceContentEdit)).setText("建议改为非拔牙矫治。");
        click(detail, R.id.proposedNewText);
        assertEquals("审核成功", dialogMessage());
        confirmDialog();

        returnResult(list, detail);
        assertTrue(rowTexts(list).get(1).startsWith("方案二 专家已指导 "));
        TreatMentNewDetialActivity guided = openRow(list, 1, TreatMentNewDetialActivity.class);
        assertTrue(text(guided, R.id.expertAdviceContent).startsWith("建议改为非拔牙矫治。 ("));
        assertEquals("(专家建议方案)", text(guided.findViewById(R.id.expertAdviceTitle), R.id.blueLineOrangeText));
        // Once guided, the plan's bottom buttons are hidden, so it cannot be reviewed again from
        // this screen.
        assertEquals(View.GONE, guided.findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void expertAgreesOnAVersion4Case() throws Exception {
        TestSupport.signIn("expert", "expert123");
        TreatMentListActivity list = openList("30003", 4, 110);
        TreatMentNewDetialActivity detail = openRow(list, 0, TreatMentNewDetialActivity.class);
        ((EditText) detail.findViewById(R.id.expertAdviceContentEdit)).setText("同意。");
        // On case 30003 the submit button records agreement. The row status changes, and the
        // advice starts with the typed text, since the split drops the date after the first space.
        click(detail, R.id.submitSimulationText);
        assertEquals("审核成功", dialogMessage());
        confirmDialog();

        returnResult(list, detail);
        assertTrue(rowTexts(list).get(0).startsWith("方案一 方案已提交，待3D模拟 "));
        assertEquals("同意。", text(openRow(list, 0, TreatMentNewDetialActivity.class), R.id.expertAdviceContent)
                .split(" ")[0]);
    }

    @Test
    public void refusedActionShowsTheServersMessageAndCloses() throws Exception {
        TestSupport.signIn("expert", "expert123");
        TreatMentListActivity list = openList("30003", 4, 110);
        TreatMentNewDetialActivity detail = openRow(list, 0, TreatMentNewDetialActivity.class);
        // With no advice typed, the propose button gets a refusal message, and once that is
        // confirmed the detail closes instead of staying open for another try.
        click(detail, R.id.proposedNewText);
        assertEquals("专家建议内容不能为空", dialogMessage());
        confirmDialog();
        assertTrue(detail.isFinishing());
    }
}
