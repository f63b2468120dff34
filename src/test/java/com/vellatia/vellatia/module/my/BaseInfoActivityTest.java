/*
 * Robolectric tests of the doctor's basic-info screen. Each test signs in, then open builds the
 * screen and waits for the network so its fields hold the loaded profile. One test edits fields,
 * saves, and reopens to see what was kept. The other checks that an all-blank name is refused.
 */
package com.vellatia.vellatia.module.my;

import android.app.Activity;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseInfoActivityTest {

    /**
     * Reassigned on every open, so after a second open the item helper reads the new screen.
     */
    private BaseInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    private void open() {
        activity = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        TestSupport.waitForNetwork();
    }

    private InfoItemView item(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void changedFieldsAreSavedAndShownByTheDoctorInfo() {
        open();
        assertEquals("李晓梅", item(R.id.nameItem).getContent());
        assertEquals("女", item(R.id.sexItem).getContent());
        assertEquals("民营", item(R.id.workTypeItem).getContent());

        item(R.id.workUnitItem).setContent("杭州明德口腔医院");
        // The work type is changed through the choice sheet, while the work unit is set directly
        // on its item.
        item(R.id.workTypeItem).performClick();
        MyTestSupport.pick("公立");
        activity.findViewById(R.id.saveText).performClick();
        TestSupport.waitForNetwork();
        assertEquals("修改成功", MyTestSupport.message());
        // The OK result is already set while the success dialog still shows, and confirming that
        // dialog finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MyTestSupport.ok();
        assertTrue(activity.isFinishing());

        open();
        assertEquals("杭州明德口腔医院", item(R.id.workUnitItem).getContent());
        assertEquals("公立", item(R.id.workTypeItem).getContent());
        // Fields not edited, such as sex and mobile, keep their loaded values after the save.
        assertEquals("女", item(R.id.sexItem).getContent());
        assertEquals("13900139002", item(R.id.mobileItem).getContent());
    }

    @Test
    public void anEmptyNameIsRefused() {
        open();
        // A name of a single space is refused like an empty one, and no result is set, so the code
        // stays RESULT_CANCELED.
        item(R.id.nameItem).setContent(" ");
        activity.findViewById(R.id.saveText).performClick();
        assertEquals("姓名不能为空", MyTestSupport.message());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
