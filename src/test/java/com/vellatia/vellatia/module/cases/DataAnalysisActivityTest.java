/*
 * Tests DataAnalysisActivity's list of analysis files for a case. A row's file is downloaded on
 * first tap into Constant.FILE_FILE_FOLDER and opened through a FileProvider ACTION_VIEW intent. A
 * later tap opens the cached copy even with the server stopped. Other tests cover two downloads
 * running at once, unmounted storage, and a failed list load hiding the progress bar. setUp points
 * Robolectric's external storage at the folder tree Constant already fixed and empties the cache
 * folder, so each test begins with no downloads.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.ClinicalDataActivityTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataAnalysisActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Constant's folders were fixed when the class first loaded in this JVM; the storage root follows them
        File root = new File(Constant.FILE_FILE_FOLDER).getParentFile().getParentFile();
        // The root is the grandparent of the file folder; it is created before being registered as
        // external storage so the app's writes under it can succeed.
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // each test starts with nothing downloaded
        File[] cached = new File(Constant.FILE_FILE_FOLDER).listFiles();
        // listFiles returns null when the folder does not exist yet, for example on the first test
        // of a run; only its direct files are deleted.
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
    }

    private static List<View> rows(RecyclerView list) {
        // Keeps only attached children that contain a title view, so a footer or any row without a
        // title is left out and indexes match the data rows.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.title) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void fileIsDownloadedOnceThenOpenedFromTheCache() {
        Intent intent = new Intent().putExtra("diagnosisId", "50001");
        DataAnalysisActivity activity = Robolectric.buildActivity(DataAnalysisActivity.class, intent).setup().get();
        TestSupport.waitForNetwork();
        RecyclerView list = activity.findViewById(R.id.iRecyclerView);
        List<View> rows = rows(list);
        // Case 50001 lists three analysis files.
        assertEquals(3, rows.size());
        assertEquals("面部照片分析 模型分析 X片分析", title(rows.get(0)) + " " + title(rows.get(1)) + " " + title(rows.get(2)));

        // The first tap on a row with nothing cached starts its download; the viewer intent
        // follows once the download finishes.
        rows.get(1).performClick();
        TestSupport.waitForNetwork();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.vellatia.vellatia.fileProvider", open.getData().getAuthority());
        View row = rows(list).get(1);
        // Only the tapped row switches its status icon to analysis_download; the untouched first
        // row keeps analysis_undownload.
        assertEquals(R.mipmap.analysis_download,
                shadowOf(((ImageView) row.findViewById(R.id.statusImg)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.analysis_undownload,
                shadowOf(((ImageView) rows(list).get(0).findViewById(R.id.statusImg)).getDrawable()).getCreatedFromResId());

        // With the server stopped, a second tap can succeed only from the cache, and it must open
        // the same content URI.
        server.stop();
        row.performClick();
        TestSupport.waitForNetwork();
        assertEquals(open.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    private static int status(View row) {
        // The resource id that the row's status drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.statusImg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void twoRowsTappedAtOnceAreEachDownloadedForThemselves() {
        DataAnalysisActivity activity = Robolectric.buildActivity(DataAnalysisActivity.class,
                new Intent().putExtra("diagnosisId", "50001")).setup().get();
        TestSupport.waitForNetwork();
        RecyclerView list = activity.findViewById(R.id.iRecyclerView);
        // Both taps happen before any wait, so the two downloads are in flight together and each
        // row must end up marked as downloaded.
        rows(list).get(0).performClick();
        rows(list).get(2).performClick();
        TestSupport.waitForNetwork();
        assertEquals(R.mipmap.analysis_download, status(rows(list).get(0)));
        assertEquals(R.mipmap.analysis_download, status(rows(list).get(2)));
    }

    @Test
    public void aRowTappedWithoutStorageDoesNotCrash() {
        // With storage unmounted, a tap must neither throw nor start a viewer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DataAnalysisActivity activity = Robolectric.buildActivity(DataAnalysisActivity.class,
                new Intent().putExtra("diagnosisId", "50001")).setup().get();
        TestSupport.waitForNetwork();
        rows((RecyclerView) activity.findViewById(R.id.iRecyclerView)).get(0).performClick();
        TestSupport.waitForNetwork();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aListThatFailsOrCannotLoadStopsLoading() {
        DataAnalysisActivity activity = Robolectric.buildActivity(DataAnalysisActivity.class,
                new Intent().putExtra("diagnosisId", "99999")).setup().get();
        TestSupport.waitForNetwork();
        assertEquals("病例不存在", dialogMessage());
        // A case the server rejects shows its message and hides the progress bar.
        assertEquals(View.GONE, activity.findViewById(R.id.loadMoreProgress).getVisibility());

        server.stop();
        // The same load failing at network level must also hide the progress bar.
        activity = Robolectric.buildActivity(DataAnalysisActivity.class, new Intent().putExtra("diagnosisId", "50001")).setup().get();
        TestSupport.waitForNetwork();
        assertEquals(View.GONE, activity.findViewById(R.id.loadMoreProgress).getVisibility());
    }
}
