/*
 * Robolectric tests of the orthodontic-technique screen, which shows fixed-appliance and
 * clear-aligner choices as two grids whose items have status 1 when ticked. One test ticks and
 * unticks items, adds a free-text technique through the dialog, saves, and compares the ticked
 * names before, after, and on a fresh screen. The other switches to doctor id 20001 and expects
 * the save to be refused with a message.
 */
package com.vellatia.vellatia.module.my;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommonOrthActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    private CommonOrthActivity open() {
        CommonOrthActivity activity = Robolectric.buildActivity(CommonOrthActivity.class).setup().get();
        TestSupport.waitForNetwork();
        return activity;
    }

    /**
     * Collects the names of items with status 1 in adapter order, skipping any other status. An
     * empty selection prints as [].
     */
    private static String chosen(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DoctorInfoBean.DataBean.FixedListBean item = (DoctorInfoBean.DataBean.FixedListBean) grid.getAdapter().getItem(i);
            if (item.getStatus() == 1) {
                names.add(item.getName());
            }
        }
        return names.toString();
    }

    @Test
    public void ticksUnticksAddsAnOtherTechniqueAndSaves() {
        CommonOrthActivity activity = open();
        GridView fixed = activity.findViewById(R.id.fixedApplianceGrid);
        GridView invisalign = activity.findViewById(R.id.invisalignGrid);
        assertEquals("[直丝弓矫治技术]", chosen(fixed));
        assertEquals("[时代天使]", chosen(invisalign));

        // Position 0 starts ticked, so this click unticks it and the next one ticks position 1.
        // The click on position 5 opens the dialog for a technique not in the grid.
        fixed.performItemClick(null, 0, 0);
        fixed.performItemClick(null, 1, 1);
        invisalign.performItemClick(null, 0, 0);
        fixed.performItemClick(null, 5, 5);
        AlertDialog other = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.nameEdit)).setText("Damon自锁技术");
        other.findViewById(R.id.ok_btn).performClick();
        activity.findViewById(R.id.saveText).performClick();
        TestSupport.waitForNetwork();

        assertEquals("修改成功", MyTestSupport.message());
        // the grids now hold the doctor info loaded again after the save
        assertEquals("[方丝弓矫治技术, Damon自锁技术]", chosen(fixed));
        assertEquals("[隐适美, 时代天使]", chosen(invisalign));
        assertEquals("[方丝弓矫治技术, Damon自锁技术]", chosen((GridView) open().findViewById(R.id.fixedApplianceGrid)));
    }

    @Test
    public void aRefusedSaveShowsTheServersMessage() {
        // Setting doctor id 20001 while signed in as the doctor account makes the save refused,
        // and the refusal text shows in the message dialog.
        MyApp.getMyApplication().setDoctorId("20001");
        CommonOrthActivity activity = open();
        activity.findViewById(R.id.saveText).performClick();
        TestSupport.waitForNetwork();
        assertEquals("只能修改本人的信息", MyTestSupport.message());
    }
}
