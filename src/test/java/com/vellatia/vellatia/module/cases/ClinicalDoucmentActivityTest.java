/*
 * Tests the five-tab ClinicalDoucmentActivity. Each tab's fragment fills its parentLayout from the
 * server only when first shown, and images open ImageBrowserActivity at their index in a combined
 * list. The tests also cover tooth status colours, X-ray measurement rows, the empty-history hint
 * and the message shown for a nonzero status. open stores the activity in a field that tab and
 * page read, so each test must call open first. texts and dialogMessage come from
 * ClinicalDataActivityTest.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserActivity;
import com.vellatia.vellatia.widget.TC_ClinicalContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static com.vellatia.vellatia.module.cases.ClinicalDataActivityTest.dialogMessage;
import static com.vellatia.vellatia.module.cases.ClinicalDataActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClinicalDoucmentActivityTest {

    private ClinicalDoucmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    private void open(String diagnosisId) {
        Intent intent = new Intent().putExtra("diagnosisId", diagnosisId);
        activity = Robolectric.buildActivity(ClinicalDoucmentActivity.class, intent).setup().get();
        TestSupport.waitForNetwork();
    }

    /** Taps tab i, lets the page scroll in and waits for what it loads. */
    private void tab(int i) {
        ((LinearLayout) activity.findViewById(R.id.tabLayout)).getChildAt(i).performClick();
        // Advancing the main looper clock by one second runs posted and delayed main-thread work.
        // The newly selected page's fragment has then started its request before the network wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitForNetwork();
    }

    /** parentLayout of the page's fragment, or null while the fragment has no view. */
    private LinearLayout page(Class<? extends Fragment> type) {
        // Returns the first fragment of the type that has a view. Fragments not yet created or
        // whose view was destroyed are skipped, so null means no such page currently exists.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.parentLayout);
            }
        }
        return null;
    }

    private static int statusColor(View chart, int toothId) {
        // The colour of the status label above the tooth view with the given id; the id is looked
        // up in the whole chart, then the label inside it.
        return ((TextView) chart.findViewById(toothId).findViewById(R.id.topToothStatus)).getCurrentTextColor();
    }

    @Test
    public void eachTabLoadsOnceWhenFirstShownAndFillsItsSections() {
        open("30002");
        // One tab view per page, five in all.
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.tabLayout)).getChildCount());
        LinearLayout history = page(ChiefComplaintFragment.class);
        // Two sections on the history page for case 30002.
        assertEquals(2, history.getChildCount());
        String shown = texts(history);
        assertTrue(shown, shown.contains("其他主诉: |咬合不适|"));
        assertTrue(shown, shown.contains("身高: |165cm|体重: |52kg|初潮年龄: |12岁|"));
        assertTrue(shown, shown.contains("既往正畸治疗: |有|2019年曾行活动矫治|治疗时长: |6个月|"));
        assertTrue(shown, shown.contains("口腔不良习惯: 咬下唇|"));
        // the next page exists already, but has not asked for its data
        assertEquals(0, page(ImageDataFragment.class).getChildCount());

        tab(1);
        LinearLayout imaging = page(ImageDataFragment.class);
        assertEquals(3, imaging.getChildCount());
        // The third section's content holds the X-ray GridView, with 2 items for this case.
        GridView xrays = (GridView) ((TC_ClinicalContentView) imaging.getChildAt(2)).getContentLayout().getChildAt(0);
        assertEquals(2, xrays.getAdapter().getCount());
        // Position 1 of the X-ray grid, with 5 images before the grid in the combined list of 7,
        // opens the browser at 5 + 1 = 6.
        xrays.performItemClick(null, 1, 1);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(6, browse.getIntExtra("IMAGEINDEX", -1));
        assertEquals(7, ((List<?>) MyApp.getFromTransfer("PICDATA1")).size());

        tab(2);
        LinearLayout check = page(ClinicalExaminationFragment.class);
        assertEquals(5, check.getChildCount());
        shown = texts(check);
        assertTrue(shown, shown.contains("正面观|面部对称性:对称|"));
        assertTrue(shown, shown.contains("缺失牙:| 36     已拔除|"));
        assertTrue(shown, shown.contains("覆盖: 前牙     5mm、 后牙     2mm |"));
        assertEquals("龋坏", ((TextView) check.findViewById(R.id.id16).findViewById(R.id.topToothStatus)).getText().toString());
        int red = activity.getResources().getColor(R.color.red);
        int black = activity.getResources().getColor(R.color.black);
        // Teeth with a status such as 16 ("龋坏") are red, while 11 and 55 stay black; 65 shows the
        // same rule for a second-set number.
        assertEquals(red, statusColor(check, R.id.id16));
        assertEquals(black, statusColor(check, R.id.id11));
        assertEquals(red, statusColor(check, R.id.id65));
        assertEquals(black, statusColor(check, R.id.id55));

        tab(3);
        LinearLayout xray = page(XrayAnalysisFragment.class);
        assertTrue(texts(xray).contains("X光片分析|头颅侧位片示骨性II类|全景片:|牙根形态正常|"));
        assertEquals("2024-03-12", ((TextView) xray.findViewById(R.id.dateText)).getText().toString());
        // The SNA row's measured value sits in its text4 cell.
        assertEquals("84.5", ((TextView) xray.findViewById(R.id.snaItem).findViewById(R.id.text4)).getText().toString());
        LinearLayout added = xray.findViewById(R.id.addLayout);
        // Six measurement rows are added dynamically under addLayout.
        assertEquals(6, added.getChildCount());
        assertEquals("Wits|-1.0|2.0|4.5|", texts(added.getChildAt(0)));
        assertEquals("面高比|62%|", texts(added.getChildAt(2)));
        // a trailing separator: no measured value
        assertEquals("Pog-NB|1.0|1.5|", texts(added.getChildAt(4)));

        tab(4);
        LinearLayout design = page(DiagnosisDesignFragment.class);
        shown = texts(design);
        assertTrue(shown, shown.contains("咬颌关系: | 前牙覆盖     5mm、 前牙覆合     4mm|其他问题: |牙列拥挤|"));
        assertTrue(shown, shown.contains("治疗难度: |中等|牙弓情况: |上牙不整齐(拥挤): 轻度|"));
        assertTrue(shown, shown.contains("余隙情况: |有|余隙类型: 散在间隙|单位：mm|"));
        assertEquals("0.5", ((TextView) design.findViewById(R.id.text11)).getText().toString());
        // A zero value is shown as "0", not left blank.
        assertEquals("0", ((TextView) design.findViewById(R.id.text12)).getText().toString());

        // back on the first tab nothing is loaded or drawn again
        tab(0);
        // Still two children; a second load appending its sections would have raised this count.
        assertEquals(2, page(ChiefComplaintFragment.class).getChildCount());
    }

    @Test
    public void emptyHistoryShowsTheHint() {
        open("30003");
        LinearLayout history = page(ChiefComplaintFragment.class);
        // With no history data the page holds only the hint footer.
        assertEquals(1, history.getChildCount());
        assertEquals("请在PC完善正畸档案内容", ((TextView) history.findViewById(R.id.footText)).getText().toString());
    }

    @Test
    public void nonZeroStatusShowsTheMessage() {
        open("99999");
        // Case 99999 answers with a nonzero status; its message goes to the dialog and the history
        // page stays empty.
        assertEquals("病例不存在", dialogMessage());
        assertEquals(0, page(ChiefComplaintFragment.class).getChildCount());
    }
}
