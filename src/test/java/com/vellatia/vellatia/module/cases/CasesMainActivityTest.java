/*
 * Robolectric tests for CasesMainActivity's bottom tabs check four things: which fragment each tab
 * shows, that a revisited tab shows the same fragment instance, that the EOT tab button follows
 * the app-wide EOT flag, and that permission results reach fragments added to the activity. A
 * fourth test checks that a recreated activity reuses the fragments its manager restores. Each
 * test starts the stub server in setUp, signs in, then drives the screen through open and tap.
 * Both helpers wait on TestSupport after every action, so assertions see what the screen loaded.
 * shown, list and rows come from ListSupport.
 */
package com.vellatia.vellatia.module.cases;

import android.support.v4.app.Fragment;
import android.view.View;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.train.TrainMainNewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CasesMainActivityTest {

    @Before
    public void setUp() {
        // The server handle is not kept, because no test here stops the server.
        TestSupport.startServer();
    }

    private CasesMainActivity open() {
        // setup() runs the activity through create, start and resume, so the first tab's fragment
        // is attached before the wait.
        CasesMainActivity main = Robolectric.buildActivity(CasesMainActivity.class).setup().get();
        TestSupport.waitForNetwork();
        return main;
    }

    private void tap(CasesMainActivity main, int id) {
        main.findViewById(id).performClick();
        // Waiting after each click lets a fragment that loads data when first shown finish before
        // the next assertion reads it.
        TestSupport.waitForNetwork();
    }

    @Test
    public void aDoctorWithoutTheEotRoleSeesTheCaseTabAndNoEotTab() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        CasesMainActivity main = open();
        assertNotNull(shown(main, CaseFragment.class));
        // No setHasEot call is made here, so the doctor's sign-in leaves the EOT button GONE.
        assertEquals(View.GONE, main.findViewById(R.id.rectificationBtn).getVisibility());
    }

    @Test
    public void eachTabOpensItsFragmentAndKeepsIt() throws Exception {
        TestSupport.signIn("expert", "expert123");
        MyApp.getMyApplication().setHasEot(true);   // as the sign-in does for the role HBEC0004
        CasesMainActivity main = open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rectificationBtn).getVisibility());
        // Kept so that assertSame can prove later that the case tab brings back this instance and
        // does not build a new one.
        CaseFragment cases = shown(main, CaseFragment.class);

        tap(main, R.id.rectificationBtn);
        assertNotNull(shown(main, EotFragment.class));
        // shown returns null for CaseFragment once another tab is selected, so switching tabs
        // takes the previous fragment off screen.
        assertNull(shown(main, CaseFragment.class));
        tap(main, R.id.trainRadioBtn);
        assertNotNull(shown(main, TrainMainNewFragment.class));
        tap(main, R.id.myRadioBtn);
        MyFragment my = shown(main, MyFragment.class);
        assertNotNull(my);

        tap(main, R.id.caseRadioBtn);
        // assertSame rather than assertNotNull: a second visit must reuse the fragment made on the
        // first.
        assertSame(cases, shown(main, CaseFragment.class));
        assertNull(shown(main, MyFragment.class));
        tap(main, R.id.myRadioBtn);
        assertSame(my, shown(main, MyFragment.class));
    }

    @Test
    public void permissionResultsReachTheFragments() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        CasesMainActivity main = open();
        Recorder recorder = new Recorder();
        // commitNow adds the view-less recorder synchronously, so it is already in the manager
        // when the result is dispatched.
        main.getSupportFragmentManager().beginTransaction().add(recorder, "recorder").commitNow();
        // One permission with grant result 0, which is PackageManager.PERMISSION_GRANTED; only the
        // request code 124 is checked on arrival.
        main.onRequestPermissionsResult(124, new String[]{"p"}, new int[]{0});
        assertEquals(124, recorder.requestCode);
    }

    @Test
    public void aRecreatedScreenReusesTheRestoredTabs() throws Exception {
        TestSupport.signIn("expert", "expert123");
        MyApp.getMyApplication().setHasEot(true);
        ActivityController<CasesMainActivity> controller = Robolectric.buildActivity(CasesMainActivity.class).setup();
        TestSupport.waitForNetwork();
        CasesMainActivity main = controller.get();
        // Clicking rb1 in the case fragment and rb2 in the EOT fragment switches their inner
        // pages. As the counts below expect, each parent then holds two child fragments before the
        // recreate.
        shown(main, CaseFragment.class).getView().findViewById(R.id.rb1).performClick();
        TestSupport.waitForNetwork();
        tap(main, R.id.rectificationBtn);
        shown(main, EotFragment.class).getView().findViewById(R.id.rb2).performClick();
        TestSupport.waitForNetwork();

        // recreate() destroys and rebuilds the activity, and the fragments come back from saved
        // state.
        main = controller.recreate().get();
        TestSupport.waitForNetwork();
        // Worked reading of the expected string. One CaseFragment is added but hidden, and one
        // EotFragment is on screen because it was the last tab. Two CaseChildFragments are added
        // and none shows, while two EotChildFragments are added and one shows. Duplicate fragments
        // would raise the added counts.
        assertEquals("[1/0, 1/1, 2/0, 2/1]", counts(main, CaseFragment.class, EotFragment.class,
                CaseChildFragment.class, EotChildFragment.class));
        tap(main, R.id.caseRadioBtn);
        // After the switch the visible halves flip: case 1/1, EOT 1/0, case children 2/1, EOT
        // children 2/0.
        assertEquals("[1/1, 1/0, 2/1, 2/0]", counts(main, CaseFragment.class, EotFragment.class,
                CaseChildFragment.class, EotChildFragment.class));
        // The restored case child still fills its list, here with 20 rows.
        assertEquals(20, rows(list(shown(main, CaseChildFragment.class))));
    }

    /** "added/on screen" of each fragment class in the activity's manager. */
    private static String counts(CasesMainActivity main, Class<?>... types) {
        // For each type, "added" counts matching fragments in the manager. "visible" counts those
        // whose view isShown, that is, the view and all its ancestors are visible. Every matching
        // fragment must have a view, or getView() is null here.
        List<String> out = new ArrayList<>();
        for (Class<?> type : types) {
            int added = 0, visible = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                added += type.isInstance(f) ? 1 : 0;
                visible += type.isInstance(f) && f.getView().isShown() ? 1 : 0;
            }
            out.add(added + "/" + visible);
        }
        return out.toString();
    }

    /**
     * A fragment with no view that only records the request code of the last permission result it
     * was given; requestCode stays 0 until one arrives.
     */
    public static class Recorder extends Fragment {
        int requestCode;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
        }
    }
}
