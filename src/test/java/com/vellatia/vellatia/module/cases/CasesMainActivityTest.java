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

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CasesMainActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private CasesMainActivity open() {
        CasesMainActivity main = Robolectric.buildActivity(CasesMainActivity.class).setup().get();
        TestSupport.waitForNetwork();
        return main;
    }

    private void tap(CasesMainActivity main, int id) {
        main.findViewById(id).performClick();
        TestSupport.waitForNetwork();
    }

    @Test
    public void aDoctorWithoutTheEotRoleSeesTheCaseTabAndNoEotTab() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        CasesMainActivity main = open();
        assertNotNull(shown(main, CaseFragment.class));
        assertEquals(View.GONE, main.findViewById(R.id.rectificationBtn).getVisibility());
    }

    @Test
    public void eachTabOpensItsFragmentAndKeepsIt() throws Exception {
        TestSupport.signIn("expert", "expert123");
        MyApp.getMyApplication().setHasEot(true);   // as the sign-in does for the role HBEC0004
        CasesMainActivity main = open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rectificationBtn).getVisibility());
        CaseFragment cases = shown(main, CaseFragment.class);

        tap(main, R.id.rectificationBtn);
        assertNotNull(shown(main, EotFragment.class));
        assertNull(shown(main, CaseFragment.class));
        tap(main, R.id.trainRadioBtn);
        assertNotNull(shown(main, TrainMainNewFragment.class));
        tap(main, R.id.myRadioBtn);
        MyFragment my = shown(main, MyFragment.class);
        assertNotNull(my);

        tap(main, R.id.caseRadioBtn);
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
        main.getSupportFragmentManager().beginTransaction().add(recorder, "recorder").commitNow();
        main.onRequestPermissionsResult(124, new String[]{"p"}, new int[]{0});
        assertEquals(124, recorder.requestCode);
    }

    public static class Recorder extends Fragment {
        int requestCode;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
        }
    }
}
