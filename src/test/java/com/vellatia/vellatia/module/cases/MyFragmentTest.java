/*
 * Robolectric tests of the My page fragment in two modes: the doctor's own page inside the cases
 * activity, and the case mode that a case screen hosts. The first test checks the page header and
 * that each tagged row starts its screen. It also checks that a RESULT_OK from the base-info
 * screen makes the page reload data changed on the stub server. caseMode() puts the case bean in
 * MyApp's transfer store before adding the fragment; with a null bean the page still builds, but
 * its rows start nothing.
 */
package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.google.gson.Gson;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.module.my.BaseInfoActivity;
import com.vellatia.vellatia.module.my.CommonOrthActivity;
import com.vellatia.vellatia.module.my.TrainingExperienceActivity;
import com.vellatia.vellatia.module.order.MyOrderListActivity;
import com.vellatia.vellatia.module.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void myPageShowsTheDoctorAndOpensEachRow() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
        CasesMainActivity main = Robolectric.buildActivity(CasesMainActivity.class).setup().get();
        // Switches to the my tab; waiting lets the doctor's info load before the page is read.
        main.findViewById(R.id.myRadioBtn).performClick();
        TestSupport.waitForNetwork();
        View page = ListSupport.shown(main, MyFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.meTitle).getVisibility());
        assertEquals("李晓梅", text(page, R.id.myNameText));
        assertEquals("杭州明德口腔门诊部", text(page, R.id.myHospitalText));
        // The hospital text carries a right-hand compound drawable, at index 2.
        assertNotNull(((TextView) page.findViewById(R.id.myHospitalText)).getCompoundDrawables()[2]);

        // Parallel arrays: the row found by tag rows[i] must start screens[i], and the tag doubles
        // as the assertion message so a failure names the row.
        Class<?>[] screens = {TrainingExperienceActivity.class, CommonOrthActivity.class, MyOrderListActivity.class, SettingActivity.class};
        String[] rows = {"培训经历", "常用正畸技术", "我的订单", "设置"};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(R.id.contentLayout).findViewWithTag(rows[i]).performClick();
            assertEquals(rows[i], screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // the base info screen saves and comes back with RESULT_OK: the page shows the change
        page.findViewById(R.id.infoLayout).performClick();
        Intent baseInfo = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseInfoActivity.class.getName(), baseInfo.getComponent().getClassName());
        // The stub account's work unit is changed before RESULT_OK is delivered, so the new value
        // can only come from a fresh fetch.
        StubServer.find("accounts", "doctorId", "20002").addProperty("doctorWorkUnit", "杭州明德口腔医院");
        shadowOf(main).receiveResult(baseInfo, Activity.RESULT_OK, null);
        TestSupport.waitForNetwork();
        assertEquals("杭州明德口腔医院", text(page, R.id.myHospitalText));
    }

    /** Case mode, as a screen would host it with the case bean in the transfer store. */
    private static MyFragment caseMode(FragmentActivity host, String diagnosisId) {
        // The stub "cases" record is parsed with Gson into CasePhaseRestfulDtosBean and stored
        // under "cases_detail"; a null diagnosisId stores null.
        MyApp.putToTransfer("cases_detail", diagnosisId == null ? null : new Gson().fromJson(StubServer.find("cases",
                "diagnosisId", diagnosisId), CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean.class));
        MyFragment fragment = MyFragment.newInstance(MyFragment.ENTER_TYPE_CASE);
        // commitNow adds the fragment synchronously, so its view exists when the helper returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void caseModeKeepsThePatientAfterAPlanScreenAndOpensWithoutACase() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("expert", "expert123");
        // A bare FragmentActivity hosts the fragment, so activities the fragment starts, and their
        // results, go through this host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = caseMode(host, "80002").getView();
        assertEquals("林雨桐", text(page, R.id.myNameText));
        // The plan row is opened and answered with RESULT_OK; after the reload the page still
        // shows the same patient.
        page.findViewById(R.id.contentLayout).findViewWithTag("治疗方案").performClick();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, null);
        TestSupport.waitForNetwork();
        assertEquals("林雨桐", text(page, R.id.myNameText));

        View empty = caseMode(host, null).getView();
        // Without a case the content layout still has 5 children, and tapping the clinical-data
        // row starts no activity.
        assertEquals(5, ((ViewGroup) empty.findViewById(R.id.contentLayout)).getChildCount());
        empty.findViewById(R.id.contentLayout).findViewWithTag("临床资料").performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
