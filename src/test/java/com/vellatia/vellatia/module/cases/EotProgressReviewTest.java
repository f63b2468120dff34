/*
 * Robolectric tests of an expert reviewing a treatment progress across three screens: the progress
 * list, the progress detail and the examine screen, each built from the intent the previous one
 * started. The main test follows one progress through all three, submits a comment, then feeds
 * each RESULT_OK back up the chain and checks that the detail shows the comment and the list drops
 * its status mark. The other tests cover a stopped server on the detail and a blank comment on the
 * examine screen. Dialog text is read from the latest shown dialog, so each check must follow the
 * action that opens it.
 */
package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EotProgressReviewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("expert", "expert123");
    }

    /**
     * Reads the message view of the most recent dialog; getLatestDialog returns null when none has
     * been shown, and this call then throws.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
    }

    /**
     * Waits after the click, since the button may send a request whose reply opens the next
     * dialog.
     */
    private static void tapDialogButton() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestSupport.waitForNetwork();
    }

    /**
     * Depth-first walk joining each TextView's text with a trailing "|": a layout holding texts A
     * and B gives "A|B|". A view that is neither a TextView nor a ViewGroup adds an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void expertCommentsAWaitingProgressAndTheListNoLongerMarksIt() {
        // enter_type 2 and isNeedExamineProgress true are the extras that make the list show the
        // review marks checked below.
        Intent intent = new Intent().putExtra("enter_type", 2).putExtra("diagnosisId", "51001")
                .putExtra("doctorId", "20002").putExtra("isNeedExamineProgress", true);
        TreatMentProgressListActivity list = Robolectric.buildActivity(TreatMentProgressListActivity.class, intent)
                .setup().get();
        TestSupport.waitForNetwork();
        ListView rows = ((StickyListHeadersListView) list.findViewById(R.id.list)).getWrappedList();
        assertEquals("第一次复诊", ((TextView) rows.getChildAt(1).findViewById(R.id.treatContent)).getText().toString());
        // Child 1 is the progress waiting for review and shows its status mark; child 0 shows
        // none.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.statusLayout).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.statusLayout).getVisibility());

        // Clicking position 1 starts the detail, whose intent must carry progressId "51001-2" and
        // isExpert true.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals("51001-2", toDetail.getStringExtra("progressId"));
        assertTrue(toDetail.getBooleanExtra("isExpert", false));
        Activity detail = Robolectric.buildActivity(EotTreatMentProgressDetialActivity.class, toDetail).setup().get();
        TestSupport.waitForNetwork();
        assertTrue(texts(detail.findViewById(R.id.contentLayout)).contains("矫治器佩戴情况:"));
        detail.findViewById(R.id.examineBtn).performClick();
        // Kept so the examine result can later be delivered against the same intent.
        Intent toExamine = shadowOf(detail).getNextStartedActivity();

        Activity examine = Robolectric.buildActivity(EotTreatMentProgressExamineActivity.class, toExamine).setup().get();
        ((EditText) examine.findViewById(R.id.editText)).setText("牙弓形态良好，继续佩戴");
        // Submit opens a confirm dialog; tapping it sends the comment, and the reply opens the
        // save-succeeded dialog.
        examine.findViewById(R.id.submitBtn).performClick();
        tapDialogButton();
        assertEquals("保存成功", dialogMessage());
        // No progress dialog may still be showing once the success dialog is up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        // Tapping the success dialog finishes the examine screen with RESULT_OK.
        tapDialogButton();
        assertTrue(examine.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(examine).getResultCode());

        // The result makes the detail reload; it then contains the comment and hides its examine
        // button.
        shadowOf(detail).receiveResult(toExamine, Activity.RESULT_OK, null);
        TestSupport.waitForNetwork();
        assertTrue(texts(detail.findViewById(R.id.contentLayout)).contains("牙弓形态良好，继续佩戴"));
        assertEquals(View.GONE, detail.findViewById(R.id.examineBtn).getVisibility());

        // The detail's own result code is forwarded to the list, which after reloading hides the
        // status mark on child 1.
        shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        TestSupport.waitForNetwork();
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.statusLayout).getVisibility());
    }

    @Test
    public void networkErrorShowsTryAgain() {
        // startServer returns the server, stopped at once, so the detail's request fails and the
        // net-error message is shown.
        TestSupport.startServer().stop();
        Intent intent = new Intent().putExtra("diagnosisId", "51001").putExtra("progressId", "51001-2");
        Activity detail = Robolectric.buildActivity(EotTreatMentProgressDetialActivity.class, intent).setup().get();
        TestSupport.waitForNetwork();
        assertEquals(detail.getString(R.string.net_error_try_again), dialogMessage());
    }

    @Test
    public void emptyCommentIsRefused() {
        // Only progressId is given; a whitespace-only comment is refused with an error dialog
        // before anything is sent, and dismissing it leaves the screen open.
        Intent intent = new Intent().putExtra("progressId", "51001-2");
        Activity examine = Robolectric.buildActivity(EotTreatMentProgressExamineActivity.class, intent).setup().get();
        ((EditText) examine.findViewById(R.id.editText)).setText("   ");
        examine.findViewById(R.id.submitBtn).performClick();
        assertEquals("治疗方案内容不能为空", dialogMessage());
        tapDialogButton();
        assertFalse(examine.isFinishing());
    }
}
