/*
 * Robolectric tests of the treatment-plan detail screen reached from the plan list of case 30001.
 * PlanScreens opens rows, builds the screens they start and passes results back to the caller. The
 * tests cover a doctor editing a saved plan and an expert who agrees or proposes a new plan after
 * the advice checks. They also cover the 3D simulation video, which is downloaded once into
 * Constant.VIDEO_FILE_FOLDER and then played from that file with the server stopped. setUp mounts
 * external storage for each test. The storage tests change that state, or the granted permissions,
 * before tapping play.
 */
package com.vellatia.vellatia.module.cases;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.PlanScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreatMentDetailActivityTest {

    /**
     * The two permissions the video tests grant or deny, in the order onRequestPermissionsResult
     * receives them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Kept so the cache test can stop the server partway through.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void editingASavedPlanChangesTheDetailAndTheList() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        // caseVersion 2 goes in as a string extra and case status 110 as a long extra, as openList
        // builds the intent.
        TreatMentListActivity list = openList("30001", 2, 110);
        TreatMentDetailActivity detail = openRow(list, 0, TreatMentDetailActivity.class);
        // For a saved plan the doctor sees the two bottom buttons, read here joined by one space.
        assertEquals("删除 提交", text(detail, R.id.proposedNewText) + " " + text(detail, R.id.submitSimulationText));
        click(detail, R.id.editTextBtn);
        TreatMentEditActivity edit = next(detail, TreatMentEditActivity.class);
        // The edit screen receives caseVersion "0", not the 2 the list was opened with.
        assertEquals("0", edit.getIntent().getStringExtra("caseVersion"));
        ((EditText) edit.findViewById(R.id.contentEdit)).setText("拔除14、24、34、44，微种植体支抗内收前牙。");
        click(edit, R.id.saveTextBtn);
        assertTrue(edit.isFinishing());

        // Each returnResult passes the finished screen's code and intent to its caller and waits.
        // The detail reloads first, then the list, whose row 0 starts with name, status and the
        // new content.
        returnResult(detail, edit);
        assertEquals("拔除14、24、34、44，微种植体支抗内收前牙。", text(detail, R.id.doctorProgramContent));
        returnResult(list, detail);
        assertTrue(rowTexts(list).get(0).startsWith("方案一 方案已保存 拔除14、24、34、44，微种植体支抗内收前牙。"));
    }

    @Test
    public void expertAgreesAfterTheAdviceChecks() throws Exception {
        TestSupport.signIn("expert", "expert123");
        TreatMentListActivity list = openList("30001", 2, 110);
        // The add button is hidden for the expert.
        assertEquals(View.GONE, list.findViewById(R.id.addText).getVisibility());
        TreatMentDetailActivity detail = openRow(list, 1, TreatMentDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottomLayout).getVisibility());
        EditText advice = detail.findViewById(R.id.expertAdviceContentEdit);
        // Blank advice, then 1001 characters, are each refused locally with their own message;
        // confirmDialog closes each message before the next try.
        advice.setText("  ");
        click(detail, R.id.submitSimulationText);
        assertEquals("专家建议内容不能为空", dialogMessage());
        confirmDialog();
        char[] tooLong = new char[1001];
        Arrays.fill(tooLong, '齿');
        advice.setText(new String(tooLong));
        click(detail, R.id.submitSimulationText);
        assertEquals("专家建议内容超过字数限制", dialogMessage());
        confirmDialog();

        advice.setText("同意，注意保护支抗。");
        click(detail, R.id.submitSimulationText);
        // Valid advice gives the success dialog; after the result the list shows row 1 in a new
        // status, and reopening it shows the advice read-only with no bottom bar.
        assertEquals("审核成功", dialogMessage());
        confirmDialog();
        returnResult(list, detail);
        assertTrue(rowTexts(list).get(1).startsWith("方案二 方案待3D模拟 "));
        TreatMentDetailActivity reviewed = openRow(list, 1, TreatMentDetailActivity.class);
        assertEquals("同意，注意保护支抗。", text(reviewed, R.id.expertAdviceContent));
        assertEquals(View.GONE, reviewed.findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void expertProposesANewPlanAfterItsConfirm() throws Exception {
        TestSupport.signIn("expert", "expert123");
        TreatMentListActivity list = openList("30001", 2, 110);
        TreatMentDetailActivity detail = openRow(list, 1, TreatMentDetailActivity.class);
        ((EditText) detail.findViewById(R.id.expertAdviceContentEdit)).setText("建议拔除四颗第二前磨牙。");
        // Proposing a new plan first asks for confirmation with treat_new_advise; only after
        // confirming is the advice sent and the success dialog shown.
        click(detail, R.id.proposedNewText);
        assertEquals(detail.getString(R.string.treat_new_advise), dialogMessage());
        confirmDialog();
        assertEquals("审核成功", dialogMessage());
        confirmDialog();
        returnResult(list, detail);
        assertTrue(rowTexts(list).get(1).startsWith("方案二 方案待新增 "));
    }

    @Test
    public void videoIsDownloadedOnceThenPlayedFromTheCache() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        // The cache file is deleted first, so the download happens within this test.
        File cached = new File(Constant.VIDEO_FILE_FOLDER, "ortholinkp30001-3.mp4");
        cached.delete();
        // Storage permissions are granted up front so tapping play does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        TreatMentListActivity list = openList("30001", 2, 110);
        TreatMentDetailActivity detail = openRow(list, 2, TreatMentDetailActivity.class);
        ProgressBar bar = detail.findViewById(R.id.play_progress_bar);
        assertEquals(0, bar.getProgress());
        assertTrue(text(detail, R.id.simulationProgramContent).startsWith("方案3D模拟(2024-06-"));

        click(detail, R.id.play_icon);
        // The tap completes the download to 100, leaves the file in the cache and starts the
        // player with the remote URL.
        assertEquals(100, bar.getProgress());
        assertTrue(cached.isFile());
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://localhost/files/plan-simulation.mp4", play.getStringExtra("URL"));

        // With the server stopped, a fresh detail already shows 100 and the player is handed the
        // cached file's path, so nothing is fetched again.
        server.stop();
        TreatMentDetailActivity again = openRow(list, 2, TreatMentDetailActivity.class);
        assertEquals(100, ((ProgressBar) again.findViewById(R.id.play_progress_bar)).getProgress());
        click(again, R.id.play_icon);
        VideoPlayActivity player = next(again, VideoPlayActivity.class);
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(cached.getAbsolutePath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void playWithoutStorageDoesNotCrash() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        TreatMentListActivity list = openList("30001", 2, 110);
        // Storage is unmounted after the list opens but before the detail; tapping play must not
        // throw, and the bar still reaches 100.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        TreatMentDetailActivity detail = openRow(list, 2, TreatMentDetailActivity.class);
        click(detail, R.id.play_icon);
        assertEquals(100, ((ProgressBar) detail.findViewById(R.id.play_progress_bar)).getProgress());
    }

    @Test
    public void deniedStoragePermissionOpensNothing() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        TreatMentListActivity list = openList("30001", 2, 110);
        TreatMentDetailActivity detail = openRow(list, 2, TreatMentDetailActivity.class);
        click(detail, R.id.play_icon);
        // Without a grant, play requests permission with code 124, which Robolectric also records
        // as a started request-permissions activity.
        assertEquals(124, shadowOf(detail).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        // Both permissions denied: no further activity starts, and an alert dialog titled with the
        // prompt text appears instead.
        detail.onRequestPermissionsResult(124, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestSupport.waitForNetwork();
        assertNull(shadowOf(detail).getNextStartedActivity());
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(settings).getTitle().toString());
    }
}
