/*
 * Robolectric tests of the training-experience screen and its entry editor. The screen shows an
 * education field and two lists, study entries and training classes. Tapping an add item or a row
 * starts the editor for a result, which editor() builds from the recorded request. After a save or
 * delete, back() checks that the editor finished and feeds its result code to the screen, which
 * reloads, so each list assertion reads the reloaded rows. The last tests open the editor
 * directly, to check its own refusals.
 */
package com.vellatia.vellatia.module.my;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingExperienceActivityTest {

    /**
     * Replaced on each open, so later lookups hit the reopened screen.
     */
    private TrainingExperienceActivity screen;
    /**
     * Recorded by editor() and used by back() to answer the same request, so editor() must run
     * before back().
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    private void open() {
        screen = Robolectric.buildActivity(TrainingExperienceActivity.class).setup().get();
        TestSupport.waitForNetwork();
    }

    private InfoItemView item(int id) {
        return screen.findViewById(id);
    }

    /** Each row's name, and for a study entry its period. */
    private String rows(int listId) {
        ListView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // The null-adapter check lets a list with no adapter report [] instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view on each getView call, since no convertView is passed. The
            // period is added only when it is visible, so training-class rows, whose period stays
            // hidden, give only their name.
            TextView period = list.getAdapter().getView(i, null, list).findViewById(R.id.experiencePeriod);
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.experienceName);
            rows.add(name.getText() + (period.getVisibility() == TextView.VISIBLE ? " " + period.getText() : ""));
        }
        return rows.toString();
    }

    /** The editor the screen started. */
    private ExperienceDataInfoActivity editor() {
        request = shadowOf(screen).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ExperienceDataInfoActivity.class, request.intent).setup().get();
    }

    /** The editor has closed: its result goes back to the screen, which reloads. */
    private void back(ExperienceDataInfoActivity editor) {
        assertTrue(editor.isFinishing());
        // The result data is null, so the screen receives only the editor's result code and
        // reloads from that.
        shadowOf(screen).receiveResult(request.intent, shadowOf(editor).getResultCode(), null);
        TestSupport.waitForNetwork();
    }

    private static void save(ExperienceDataInfoActivity editor) {
        editor.findViewById(R.id.saveText).performClick();
        TestSupport.waitForNetwork();
    }

    @Test
    public void pickedEducationIsSaved() {
        open();
        assertEquals("硕士", item(R.id.educationItem).getContent());
        item(R.id.educationItem).performClick();
        MyTestSupport.pick("博士");
        // The education choice is saved straight from the picker, with no save button, so the test
        // waits for the network before reading the success message.
        TestSupport.waitForNetwork();
        assertEquals("修改成功", MyTestSupport.message());
        open();
        assertEquals("博士", item(R.id.educationItem).getContent());
    }

    @Test
    public void studyEntriesAreAddedEditedKeepingThePeriodAndDeleted() {
        open();
        assertEquals("[浙江大学口腔医院正畸进修 半年]", rows(R.id.studyList));

        item(R.id.studyItem).performClick();
        ExperienceDataInfoActivity editor = editor();
        ((InfoItemView) editor.findViewById(R.id.studyNameItem)).setContent("四川大学华西口腔医院");
        editor.findViewById(R.id.studyTimeItem).performClick();
        // The time chosen in the picker then shows as the new row's period.
        MyTestSupport.pick("1年");
        save(editor);
        back(editor);
        assertEquals("[浙江大学口腔医院正畸进修 半年, 四川大学华西口腔医院 1年]", rows(R.id.studyList));

        ((ListView) screen.findViewById(R.id.studyList)).performItemClick(null, 1, 1);
        editor = editor();
        // Reopening the second row carries its period into the editor, and renaming the entry
        // keeps that period.
        assertEquals("1年", ((InfoItemView) editor.findViewById(R.id.studyTimeItem)).getContent());
        ((InfoItemView) editor.findViewById(R.id.studyNameItem)).setContent("四川大学华西口腔医院正畸科");
        save(editor);
        assertEquals("修改成功", MyTestSupport.message());
        MyTestSupport.ok();
        back(editor);
        assertEquals("[浙江大学口腔医院正畸进修 半年, 四川大学华西口腔医院正畸科 1年]", rows(R.id.studyList));

        ((ListView) screen.findViewById(R.id.studyList)).performItemClick(null, 0, 0);
        editor = editor();
        // Deleting asks for confirmation first, then waits for the network, then reports success.
        // Both dialogs must be confirmed before the editor finishes.
        editor.findViewById(R.id.delBtn).performClick();
        assertEquals("确定删除此进修经历吗？", MyTestSupport.message());
        MyTestSupport.ok();
        TestSupport.waitForNetwork();
        assertEquals("删除成功", MyTestSupport.message());
        MyTestSupport.ok();
        back(editor);
        assertEquals("[四川大学华西口腔医院正畸科 1年]", rows(R.id.studyList));
    }

    @Test
    public void anEditorWhoseEntryIsGoneCloses() {
        // With nothing stored under ANNEXSDAODATA, an editor opened in edit mode finishes at once
        // for both entry types.
        MyApp.putToTransfer(ExperienceDataInfoActivity.ANNEXSDAODATA, null);
        for (int type : new int[]{ExperienceDataInfoActivity.TRAIN_TYPE_STUDY, ExperienceDataInfoActivity.TRAIN_TYPE_ORTH}) {
            Intent edit = new Intent().putExtra(ExperienceDataInfoActivity.TRAIN_TYPE, type)
                    .putExtra(ExperienceDataInfoActivity.EDIT_TYPE, ExperienceDataInfoActivity.EDIT_TYPE_EDIT);
            assertTrue(Robolectric.buildActivity(ExperienceDataInfoActivity.class, edit).setup().get().isFinishing());
        }
    }

    @Test
    public void trainingClassesAreAddedAndDeleted() {
        open();
        assertEquals("[直丝弓矫治技术培训班]", rows(R.id.orthodonticList));
        item(R.id.orthodonticItem).performClick();
        ExperienceDataInfoActivity editor = editor();
        // In training-class mode the name item's title switches to the class-name label.
        assertEquals("正畸培训班名称", ((TextView) editor.findViewById(R.id.studyNameItem).findViewById(R.id.myInfoTitle)).getText().toString());
        ((InfoItemView) editor.findViewById(R.id.studyNameItem)).setContent("隐形矫治进阶班");
        save(editor);
        back(editor);
        assertEquals("[直丝弓矫治技术培训班, 隐形矫治进阶班]", rows(R.id.orthodonticList));

        ((ListView) screen.findViewById(R.id.orthodonticList)).performItemClick(null, 0, 0);
        editor = editor();
        editor.findViewById(R.id.delBtn).performClick();
        assertEquals("确定删除此正畸培训班吗？", MyTestSupport.message());
        MyTestSupport.ok();
        TestSupport.waitForNetwork();
        MyTestSupport.ok();
        back(editor);
        assertEquals("[隐形矫治进阶班]", rows(R.id.orthodonticList));
    }

    @Test
    public void aNewStudyNeedsANameAndATime() {
        Intent intent = new Intent().putExtra("TRAIN_TYPE", 1).putExtra("EDIT_TYPE", 0);
        ExperienceDataInfoActivity editor = Robolectric.buildActivity(ExperienceDataInfoActivity.class, intent).setup().get();
        // The name is checked before the time. An empty form reports the missing name first, and
        // the time message comes only once a name is set.
        editor.findViewById(R.id.saveText).performClick();
        assertEquals("进修单位名称不能为空", MyTestSupport.message());
        MyTestSupport.ok();
        ((InfoItemView) editor.findViewById(R.id.studyNameItem)).setContent("北京口腔医院");
        editor.findViewById(R.id.saveText).performClick();
        assertEquals("请选择进修时间", MyTestSupport.message());
    }
}
