/*
 * Checks the training tab of the main screen. Its type tabs and pager pages come from the server's
 * course types, and the picker and the tab strip both move the pager. The search icon opens course
 * search. A view made again after detach and attach still gets one filled page per type, and with
 * no types there is a single all tab with the picker hidden. Before each test, the doctor account
 * is signed in.
 */
package com.vellatia.vellatia.module.train;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.CaseSearchActivity;
import com.vellatia.vellatia.module.cases.CasesMainActivity;
import com.vellatia.vellatia.widget.TC_ScalePagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainMainNewFragmentTest {

    /**
     * The main screen, opened on the training tab.
     */
    private CasesMainActivity main;
    /**
     * The root view of the training fragment, which the tests search for tabs and buttons.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    private void open() {
        main = Robolectric.buildActivity(CasesMainActivity.class).setup().get();
        // Switching to the training tab is what loads the course types, so the network wait has to
        // come after the click.
        main.findViewById(R.id.trainRadioBtn).performClick();
        TestSupport.waitForNetwork();
        tab = shown(main, TrainMainNewFragment.class).getView();
    }

    @Test
    public void theTypeTabsComeFromTheServerAndThePickerMovesThePager() {
        open();
        View strip = tab.findViewById(R.id.magic_indicator);
        assertEquals(Arrays.asList("正畸基础", "隐形矫治", "病例分享", "口腔摄影"), texts(strip, TC_ScalePagerTitleView.class));
        ViewPager pager = tab.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.classification).getVisibility());

        tab.findViewById(R.id.classification).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassificationActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the pager's current index, which is 0 when the tab first opens, and
        // the full type list is placed in the transfer slot.
        assertEquals(0, picker.getIntExtra("toolselected", -1));
        assertEquals(4, ((List<?>) MyApp.getFromTransfer("Classification_Data")).size());
        // Returns index 2 as if a picked type came back, and the main screen moves the pager to
        // that index.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SS", 2));
        assertEquals(2, pager.getCurrentItem());

        views(strip, TC_ScalePagerTitleView.class).get(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        tab.findViewById(R.id.searchImage).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(CaseSearchActivity.class.getName(), search.getComponent().getClassName());
        // Course search uses type 1, while the order list uses type 2.
        assertEquals(1, search.getIntExtra("serachType", 0));
    }

    @Test
    public void aViewMadeAgainKeepsOneFilledPagePerType() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TrainMainNewFragment fragment = TrainMainNewFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.waitForNetwork();
        // Detaching and attaching destroys the view and builds it again, which is the case where
        // pages could be lost or added twice.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        TestSupport.waitForNetwork();
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages are only created once the pager is laid out, so their course rows can be found
        // only after this.
        layout(pager);
        assertTrue(texts(pager, TextView.class).contains("正畸基础：直丝弓矫治技术"));
    }

    @Test
    public void withoutTypesThereIsOneAllTab() {
        // This empties the types before open(), so the tab loads with no types at all.
        while (StubServer.list("courseTypes").size() > 0) {
            StubServer.list("courseTypes").remove(0);
        }
        open();
        assertEquals(Arrays.asList("全部"), texts(tab.findViewById(R.id.magic_indicator), TC_ScalePagerTitleView.class));
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.classification).getVisibility());
    }
}
