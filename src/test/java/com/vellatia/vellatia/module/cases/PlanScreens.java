package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the treatment-plan screens as the app joins them. */
public class PlanScreens {

    /** The plan list of a case, opened as the case detail opens it, after its first load. */
    public static TreatMentListActivity openList(String diagnosisId, int caseVersion, long caseStatus) {
        // The case status goes in as a long and the version as a string. Both are built here from
        // the arguments.
        Intent intent = new Intent().putExtra("diagnosisId", diagnosisId).putExtra("doctorId", "20002")
                .putExtra("dictStatusId", caseStatus).putExtra("caseVersion", String.valueOf(caseVersion));
        TreatMentListActivity list = Robolectric.buildActivity(TreatMentListActivity.class, intent).setup().get();
        TestSupport.waitForNetwork();
        return list;
    }

    /** The list's plan rows, laid out. */
    public static List<View> rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.iRecyclerView);
        // A 4000-pixel-tall layout lays out every plan row as a child. Only children with a
        // treatMentId view count, which leaves out any header or footer.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).findViewById(R.id.treatMentId) != null) {
                rows.add(view.getChildAt(i));
            }
        }
        return rows;
    }

    /** Each row as "name status content". */
    public static List<String> rowTexts(Activity list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, R.id.treatMentId) + " " + text(row, R.id.treatMentStatus) + " "
                    + text(row, R.id.treatMentContent));
        }
        return texts;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row and opens the screen it started. */
    public static <T extends Activity> T openRow(Activity list, int index, Class<T> screen) {
        rows(list).get(index).performClick();
        return next(list, screen);
    }

    /** Builds the activity that from started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails with a NullPointerException when nothing was started, or with an assertion when
        // another screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a screen's result back to its caller, as the system does when it finishes. */
    public static void returnResult(Activity caller, Activity screen) {
        // The screen's own intent serves as the request. Waiting lets the caller's reload finish.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        TestSupport.waitForNetwork();
    }

    /** The message of the latest MyDialog. */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString();
    }

    /** Taps the latest MyDialog's confirm button and waits for what it sends. */
    public static void confirmDialog() {
        // Waits after the tap, because confirming may send a request.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestSupport.waitForNetwork();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.waitForNetwork();
    }
}
