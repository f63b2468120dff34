/*
 * Tests EotClinicalDataActivity for case 60001, signed in as the expert. The tests cover each
 * section's row texts, tooth chart statuses and colours, the primary diagnosis table cells, and
 * the index the image browser opens at from each photo grid. setUp builds and loads the activity
 * before every test, so the tests only read the loaded screen; the last test also opens a second
 * one for case 99999. The helpers walk the view tree: rows reads a section's direct row views,
 * find searches depth-first, status picks the shown label of a tooth, and cells joins a diagnosis
 * row's cells.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.TreatMentProgressDao;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserTreatActivity;
import com.vellatia.vellatia.widget.TC_EotFormView;
import com.vellatia.vellatia.widget.TC_EotItemContentView;
import com.vellatia.vellatia.widget.TC_EotTeethView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EotClinicalDataActivityTest {

    private EotClinicalDataActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("expert", "expert123");
        activity = Robolectric.buildActivity(EotClinicalDataActivity.class,
                new Intent().putExtra("diagnosisId", "60001")).setup().get();
        TestSupport.waitForNetwork();
    }

    /** Every TC_EotItemContentView row of a section as "title content". */
    private List<String> rows(int sectionId) {
        // Only direct children of the section are read. Each row becomes its title text, a space
        // and its content text, and List.toString joins them as "[a, b]", for example "面型: 凸面型".
        List<String> out = new ArrayList<>();
        ViewGroup section = activity.findViewById(sectionId);
        for (int i = 0; i < section.getChildCount(); i++) {
            if (section.getChildAt(i) instanceof TC_EotItemContentView) {
                View row = section.getChildAt(i);
                out.add(((TextView) row.findViewById(R.id.titleText)).getText() + " "
                        + ((TextView) row.findViewById(R.id.contentText)).getText());
            }
        }
        return out;
    }

    /**
     * Depth-first, pre-order: a direct match at each level wins before descending into later
     * siblings. On a hit in a subtree, that subtree is searched again to return the match; null
     * when nothing matches.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) {
                return find((ViewGroup) v, type);
            }
        }
        return null;
    }

    private static TextView status(View teeth, int toothId) {
        View tooth = teeth.findViewById(toothId);
        TextView top = tooth.findViewById(R.id.topToothStatus);
        // The chart shows each tooth's status label either above or below it. The top label counts
        // only when it and its parent are both VISIBLE, and otherwise the bottom label is read.
        return top.getVisibility() == View.VISIBLE && ((View) top.getParent()).getVisibility() == View.VISIBLE
                ? top : (TextView) tooth.findViewById(R.id.bottomToothStatus);
    }

    @Test
    public void showsTheSectionsTheToothChartAndTheDiagnosisTable() {
        // Line breaks and tabs in the content are kept as the screen shows them.
        assertEquals("[疼痛: 咀嚼痛、冷热刺激痛\n偶有牙龈出血, 非损伤疼痛: 颞下颌关节区疼痛、8岁, 外伤描述: 2023年摔伤，上前牙折断, "
                        + "其他颌面部症状: 口腔不良习惯:\n吮指、吐舌、\n夜磨牙\n呼吸:\n口呼吸\n发音:\t正常\n]",
                rows(R.id.mainComplaintLayout).toString());
        assertEquals("[面型: 凸面型, 面部对称性: 对称, 唇: 闭合紧张, 颏部: 后缩, 鼻唇角: 锐角, 微笑: 正常, 面部外形: 协调, 口外检查补充: 下颌略后缩]",
                rows(R.id.extraoralExaminationLayout).toString());
        assertEquals("[磨牙关系: 远中, 覆𬌗覆盖: 深覆𬌗、深覆盖, 牙列: 拥挤, 口内检查补充: 上前牙唇倾]",
                rows(R.id.intraoralExaminationLayout).toString());
        assertEquals("[骨龄: 青春前期, 牙胚: 齐全, X线检查补充: 未见明显异常]", rows(R.id.XrayLayout).toString());
        assertEquals("[开口度: 正常, 开口型: 直线, 弹响:     左侧:  无\n右侧:  有, 压痛: 关节区:  无\n肌肉:  无, 杂音:     左侧:  无\n右侧:  无]",
                rows(R.id.jointExaminationLayout).toString());
        assertEquals("[头影测量分析: 骨性分类: Ⅱ类\n中线: 上中线偏斜 1.5mm、下中线偏斜 2mm\n分析说明: 下颌后缩导致的骨性Ⅱ类]",
                rows(R.id.analysisLayout).toString());

        TC_EotTeethView teeth = find((ViewGroup) activity.findViewById(R.id.mainComplaintLayout), TC_EotTeethView.class);
        int black = activity.getResources().getColor(R.color.black);
        int red = activity.getResources().getColor(R.color.red);
        assertEquals("龋齿", status(teeth, R.id.id16).getText().toString());
        // A tooth with a problem status is coloured red, and a normal tooth such as 11 is black.
        assertEquals(red, status(teeth, R.id.id16).getCurrentTextColor());
        assertEquals("正常", status(teeth, R.id.id11).getText().toString());
        assertEquals(black, status(teeth, R.id.id11).getCurrentTextColor());
        assertEquals("缺失", status(teeth, R.id.id21).getText().toString());
        assertEquals("龋齿", status(teeth, R.id.id46).getText().toString());
        assertEquals("缺失", status(teeth, R.id.id55).getText().toString());
        assertEquals("龋齿", status(teeth, R.id.id85).getText().toString());
        assertEquals(black, status(teeth, R.id.id75).getCurrentTextColor());

        TC_EotFormView form = find((ViewGroup) activity.findViewById(R.id.primaryDiagnosisLayout), TC_EotFormView.class);
        View sagittal = form.findViewById(R.id.eotItem2);
        View transverse = form.findViewById(R.id.eotItem4);
        // The first cell is the row label, followed by four cell values.
        assertEquals("矢状向 前突 后缩 前突 正常", cells(sagittal));
        assertEquals("横向 狭窄 正常 拥挤 正常", cells(transverse));
    }

    @Test
    public void aToothWithNoValueShowsAsNormal() {
        TC_EotTeethView teeth = find((ViewGroup) activity.findViewById(R.id.mainComplaintLayout), TC_EotTeethView.class);
        // Tooth 17 gets no value for this case and still shows "正常" in black, like a tooth
        // reported normal.
        assertEquals("正常", status(teeth, R.id.id17).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.black), status(teeth, R.id.id17).getCurrentTextColor());
    }

    private static String cells(View row) {
        // Reads text1, then text2, text4, text6 and text8; the odd cells text3, text5 and text7
        // are not included.
        StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.text1)).getText());
        for (int id : new int[]{R.id.text2, R.id.text4, R.id.text6, R.id.text8}) {
            s.append(' ').append(((TextView) row.findViewById(id)).getText());
        }
        return s.toString();
    }

    @Test
    public void aPhotoOpensTheBrowserAtItsIndexInTheCombinedList() {
        GridView extraoral = find((ViewGroup) activity.findViewById(R.id.extraoralExaminationLayout), GridView.class);
        GridView intraoral = find((ViewGroup) activity.findViewById(R.id.intraoralExaminationLayout), GridView.class);
        GridView xray = find((ViewGroup) activity.findViewById(R.id.XrayLayout), GridView.class);
        // Extraoral has 3 photos and intraoral 4; they precede the X-rays in the combined list.
        assertEquals(3, extraoral.getAdapter().getCount());
        assertEquals(4, intraoral.getAdapter().getCount());

        // Intraoral position 2, after the 3 extraoral photos, opens at 3 + 2 = 5.
        intraoral.performItemClick(null, 2, 2);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserTreatActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(5, browse.getIntExtra("IMAGEINDEX", -1));
        List<?> all = (List<?>) MyApp.getFromTransfer("PICDATA1");
        assertEquals(9, all.size());
        // Entry 5 of the combined list is the tapped photo, named "右侧咬合".
        assertEquals("右侧咬合", ((TreatMentProgressDao.DataBean.PicDtosBean) all.get(5)).getItemName());

        xray.performItemClick(null, 1, 1);
        // X-ray position 1 opens at 3 + 4 + 1 = 8, the last of the 9 entries; extraoral position 0
        // opens at 0.
        assertEquals(8, shadowOf(activity).getNextStartedActivity().getIntExtra("IMAGEINDEX", -1));
        extraoral.performItemClick(null, 0, 0);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("IMAGEINDEX", -1));
    }

    @Test
    public void aFailedRequestClosesTheDialogAndSaysWhy() {
        // The activity is built without keeping it; only the dialog and the progress state are
        // checked.
        Robolectric.buildActivity(EotClinicalDataActivity.class, new Intent().putExtra("diagnosisId", "99999")).setup();
        TestSupport.waitForNetwork();
        assertEquals("病例不存在", ClinicalDataActivityTest.dialogMessage());
        // The helper from CasesDetailsActivityTest must report the loading progress as no longer
        // shown once the error arrives.
        assertEquals(false, CasesDetailsActivityTest.progressShown());
    }
}
