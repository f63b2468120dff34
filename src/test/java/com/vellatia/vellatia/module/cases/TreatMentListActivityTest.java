/*
 * Robolectric tests of the treatment-plan list screen, run through the PlanScreens helpers against
 * a test server, signed in as the doctor account before each test. Each test opens the list for a
 * case id, reads the rows back as text, and checks the listed plans, the wording of their status
 * and when the add button shows. Two tests go on to the add screen, save or submit a new plan,
 * hand its result back to the list and check the fifth row that appears.
 */
package com.vellatia.vellatia.module.cases;

import android.view.View;
import android.widget.EditText;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.vellatia.vellatia.module.cases.PlanScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TreatMentListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    @Test
    public void v1ListShowsThePlansWithTheirStatus() {
        // Each row reads as name, status, content and a date in brackets, in that order and joined
        // by spaces.
        TreatMentListActivity list = openList("30001", 2, 110);
        assertEquals(Arrays.asList("方案一 方案已保存 拔除14、24、34、44，直丝弓固定矫治，强支抗内收前牙。 (2024-06-02)",
                "方案二 方案已提交 非拔牙矫治，上颌扩弓排齐，配合邻面去釉。 (2024-06-03)",
                "方案三 方案3D模拟已上传 拔除14、24、35、45，自锁托槽矫治。 (2024-06-04)",
                "方案四 方案待新增 不拔牙，隐形矫治推磨牙向远中。 (2024-06-05)"), rowTexts(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.addText).getVisibility());
    }

    @Test
    public void v2ListShowsClinicalPlansWithTheirExpertPlansStatus() {
        TreatMentListActivity list = openList("30002", 3, 110);
        assertEquals(Arrays.asList("方案一 方案已保存", "方案二 方案已提交", "方案三 方案已提交，待3D模拟", "方案四 专家已指导"),
                Arrays.asList(nameAndStatus(list, 0), nameAndStatus(list, 1), nameAndStatus(list, 2), nameAndStatus(list, 3)));
        assertEquals(4, rows(list).size());

        TreatMentNewDetialActivity guided = openRow(list, 3, TreatMentNewDetialActivity.class);
        assertEquals("建议先行上颌扩弓，再评估是否需要拔牙。 (2024-06-07)", text(guided, R.id.expertAdviceContent));
        TreatMentNewDetialActivity agreed = openRow(list, 2, TreatMentNewDetialActivity.class);
        assertEquals("同意该方案，请尽快安排3D模拟。 (2024-06-05)", text(agreed, R.id.expertAdviceContent));
        // The agreement marker is the orange text view nested inside the advice title, so it is
        // looked up there and not from the screen root.
        assertEquals("(同意)", text(agreed.findViewById(R.id.expertAdviceTitle), R.id.blueLineOrangeText));
    }

    /**
     * Joins only a row's name and status with one space, so the content and date of the row do not
     * affect the assertion.
     */
    private static String nameAndStatus(TreatMentListActivity list, int row) {
        return text(rows(list).get(row), R.id.treatMentId) + " " + text(rows(list).get(row), R.id.treatMentStatus);
    }

    @Test
    public void addButtonOnlyInAllowedCaseStates() {
        // The third argument alone decides the button here: with 2, the values 100 and 140 hide it
        // while 110 shows it; with 3, 101 hides it and 109 shows it. Under 101 the fourth plan
        // also reads as saved.
        assertEquals(View.GONE, openList("30001", 2, 100).findViewById(R.id.addText).getVisibility());
        assertEquals(View.GONE, openList("30001", 2, 140).findViewById(R.id.addText).getVisibility());
        TreatMentListActivity saved = openList("30002", 3, 101);
        assertEquals(View.GONE, saved.findViewById(R.id.addText).getVisibility());
        assertEquals("方案四 方案已保存", nameAndStatus(saved, 3));
        assertEquals(View.VISIBLE, openList("30002", 3, 109).findViewById(R.id.addText).getVisibility());
    }

    @Test
    public void savingAFifthPlanListsItAndHidesTheAddButton() {
        TreatMentListActivity list = openList("30001", 2, 110);
        click(list, R.id.addText);
        TreatMentAddNewActivity add = next(list, TreatMentAddNewActivity.class);
        ((EditText) add.findViewById(R.id.contentEdit)).setText("上颌种植支抗，整体内收。");
        click(add, R.id.proposedNewText);
        assertTrue(add.isFinishing());
        assertEquals("保存成功", dialogMessage());

        returnResult(list, add);
        assertEquals(5, rows(list).size());
        assertTrue(rowTexts(list).get(4).startsWith("方案五 方案已保存 上颌种植支抗，整体内收。"));
        // Once a fifth plan exists, the button is hidden even though the same third argument, 110,
        // showed it before.
        assertEquals(View.GONE, list.findViewById(R.id.addText).getVisibility());
    }

    @Test
    public void submittingANewPlanAfterItsConfirmListsItAsSubmitted() {
        TreatMentListActivity list = openList("30002", 3, 110);
        click(list, R.id.addText);
        TreatMentAddNewActivity add = next(list, TreatMentAddNewActivity.class);
        ((EditText) add.findViewById(R.id.contentEdit)).setText("");
        click(add, R.id.submitSimulationText);
        assertEquals("治疗方案内容不能为空", dialogMessage());
        confirmDialog();

        ((EditText) add.findViewById(R.id.contentEdit)).setText("Twin-block功能矫治。");
        click(add, R.id.submitSimulationText);
        assertEquals(add.getString(R.string.treat_msg_no_edit_upload), dialogMessage());
        confirmDialog();
        assertTrue(add.isFinishing());

        returnResult(list, add);
        assertEquals("方案五 方案已提交", nameAndStatus(list, 4));
    }
}
