/*
 * Tests ClinicalDataActivity, opened with a diagnosisId extra, against the stub server. The tests
 * cover the two photo pagers and their page counts, the text sections built into contentLayout,
 * the round trip through ImageBrowserActivity and back, and the error dialog when the server is
 * down. texts and dialogMessage are package-visible so other tests in this package reuse them to
 * read rendered text and the latest dialog. The server is kept in a field so a test can stop it
 * before the screen opens.
 */
package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClinicalDataActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    private ClinicalDataActivity open(String diagnosisId) {
        // The activity reads the case to show from the "diagnosisId" extra; 30001 is a case the
        // stub server answers.
        Intent intent = new Intent().putExtra("diagnosisId", diagnosisId);
        ClinicalDataActivity activity = Robolectric.buildActivity(ClinicalDataActivity.class, intent).setup().get();
        TestSupport.waitForNetwork();
        return activity;
    }

    /** The texts of the TextViews under view that have one, in order, each followed by "|". */
    static String texts(View view) {
        // Walks the tree depth-first, with children in index order. Two filled labels "a" and "b"
        // give "a|b|", and empty TextViews and non-text leaf views add nothing.
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Tested before ViewGroup, so any TextView subclass, such as a Button, contributes its
        // text and is not descended into.
        if (view instanceof TextView) {
            if (((TextView) view).length() > 0) {
                out.append(((TextView) view).getText()).append('|');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String dialogMessage() {
        // Reads the most recently shown dialog. It assumes a dialog was shown and that its layout
        // has a dialogMessage TextView; otherwise the call throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString();
    }

    @Test
    public void showsPagersAndSectionsAndTheBrowserMovesTheXrayPager() {
        ClinicalDataActivity activity = open("30001");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photoLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.XphotoLayout).getVisibility());
        ViewPager pager1 = activity.findViewById(R.id.viewPager1);
        ViewPager pager2 = activity.findViewById(R.id.viewPager2);
        // Three photos in the first pager and two X-rays in the second.
        assertEquals(3, pager1.getAdapter().getCount());
        assertEquals(2, pager2.getAdapter().getCount());

        LinearLayout content = activity.findViewById(R.id.contentLayout);
        assertEquals(6, content.getChildCount());
        String shown = texts(content);
        assertTrue(shown, shown.contains("主诉|牙齿不齐|其他主诉:|影响美观|病史|"));
        assertTrue(shown, shown.contains("牙列拥挤: |上牙列\t4mm,下牙列\t3mm|"));
        assertTrue(shown, shown.contains("其他问题: |前牙深覆合|"));
        assertTrue(shown, shown.contains("余隙情况: |余隙类型: 散在间隙|单位：mm|1.5|1.0|0.5|"));
        assertTrue(shown, shown.contains("上牙不整齐(拥挤): 轻度|"));
        assertEquals("1.5", ((TextView) content.findViewById(R.id.text16)).getText().toString());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.text11).getVisibility());

        // the X-ray pager's first page is the fourth image of the combined list
        pager2.getChildAt(0).performClick();
        // The browser gets one combined list, pager1's 3 images followed by pager2's 2, so page 0
        // of the X-ray pager is index 3 and PICDATA1 holds 5 entries.
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(3, browse.getIntExtra("IMAGEINDEX", -1));
        assertEquals(5, ((List<?>) MyApp.getFromTransfer("PICDATA1")).size());

        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        ViewPager pages = browser.findViewById(R.id.viewPager);
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(3, pages.getCurrentItem());
        // Jumps without animation to the last image, index 4, which is the second X-ray.
        pages.setCurrentItem(4, false);
        // a tap on the image closes the browser
        pages.getChildAt(0).performClick();
        // The browser returns the index it ended on, here 4.
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        Intent result = shadowOf(browser).getResultIntent();
        assertEquals(4, result.getIntExtra("index", -1));

        // Handing that result back maps it onto the pagers. Index 4 minus the 3 photos gives X-ray
        // page 1, and the photo pager stays on 0.
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK, result);
        assertEquals(1, pager2.getCurrentItem());
        assertEquals(0, pager1.getCurrentItem());
    }

    @Test
    public void rowsWithNoLowerItemsShowTheirNames() {
        String shown = texts(open("30001").findViewById(R.id.contentLayout));
        // Expected texts for rows that have no lower items.
        assertTrue(shown, shown.contains("其他问题: |前牙深覆合|开唇露齿|"));
        assertTrue(shown, shown.contains("其他诊断: |上颌前突|安氏II类|"));
        assertTrue(shown, shown.contains("牙弓形态: 卵圆形|排齐牙列|其他目标: |改善面型|"));
    }

    @Test
    public void networkErrorShowsTryAgain() {
        // Stopping the server before the screen opens makes its only request fail.
        server.stop();
        ClinicalDataActivity activity = open("30001");
        assertEquals(activity.getString(R.string.net_error_try_again), dialogMessage());
        // After the failure no section is added to contentLayout.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.contentLayout)).getChildCount());
    }
}
