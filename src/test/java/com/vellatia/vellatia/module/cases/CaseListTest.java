/*
 * Exercises the case list in CasesMainActivity for the expert and doctor roles. open signs in,
 * builds the activity, waits for the first page and returns the IRecyclerView of the
 * CaseChildFragment being shown. tab clicks a radio button and re-resolves the list the same way.
 * Rows, footers and paging go through the ListSupport helpers. The main field is set by open and
 * used by tab, so open must run first in each test. Expected counts come from the StubServer
 * "cases" collection, which some tests change before a refresh.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaseListTest {

    /**
     * Set by open; tab reads it to find the radio buttons and the shown fragment.
     */
    private CasesMainActivity main;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private IRecyclerView open(String user, String password) throws Exception {
        TestSupport.signIn(user, password);
        main = Robolectric.buildActivity(CasesMainActivity.class).setup().get();
        TestSupport.waitForNetwork();
        return list(shown(main, CaseChildFragment.class));
    }

    private IRecyclerView tab(int id) {
        main.findViewById(id).performClick();
        TestSupport.waitForNetwork();
        // The list is looked up again after each click because the visible CaseChildFragment
        // changes with the tab.
        return list(shown(main, CaseChildFragment.class));
    }

    /**
     * Counts the stub cases whose doctorId equals the argument; a record without doctorId would
     * throw a NullPointerException at getAsString.
     */
    private static int casesOf(String doctorId) {
        int n = 0;
        for (com.google.gson.JsonElement e : StubServer.list("cases")) {
            n += doctorId.equals(e.getAsJsonObject().get("doctorId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void anExpertPagesThroughThreeTabs() throws Exception {
        IRecyclerView toHandle = open("expert", "expert123");
        View bar = shown(main, CaseFragment.class).getView();
        // The expert's bar shows authoLayout and hides the doctor search title; the doctor test
        // checks the reverse.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.authoLayout).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.doctorSearchTitle).getVisibility());
        // to handle: the cases whose submitted plan waits for this expert, each marked, uploader shown
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows(toHandle); i++) {
            View row = row(toHandle, i);
            numbers.add(text(row, R.id.idText));
            // Index 2 of getCompoundDrawables is the right-hand drawable, so non-null means the
            // case number carries a marker.
            assertNotNull(((TextView) row.findViewById(R.id.idText)).getCompoundDrawables()[2]);
            assertEquals(View.VISIBLE, row.findViewById(R.id.doctorUpLayout).getVisibility());
        }
        assertTrue(numbers.toString(), numbers.containsAll(java.util.Arrays.asList("(ZJ80001)", "(ZJ80002)", "(ZJ80005)")));
        assertTrue(!numbers.contains("(ZJ80003)"));
        assertEquals("没有更多了", footer(toHandle));

        IRecyclerView all = tab(R.id.rb1);
        // The first page of the all tab holds 20 rows, and the loading footer means more pages
        // remain.
        assertEquals(20, rows(all));
        assertEquals("正在加载...", footer(all));
        loadAll(all);
        // After paging to the end, every stub case is listed.
        assertEquals(StubServer.list("cases").size(), rows(all));
        assertEquals("没有更多了", footer(all));

        IRecyclerView mine = tab(R.id.rb2);
        loadAll(mine);
        // guided cases only (80019-80022 have another expert); his own case has no uploader row
        assertEquals(-1, find(mine, R.id.idText, "(ZJ80020)"));
        View own = row(mine, find(mine, R.id.idText, "(ZJ80024)"));
        assertEquals(View.GONE, own.findViewById(R.id.doctorUpLayout).getVisibility());
        assertEquals(null, ((TextView) own.findViewById(R.id.idText)).getCompoundDrawables()[2]);

        // Switching back to the first tab must yield the very same list instance, not a rebuilt
        // one.
        assertSame(all, tab(R.id.rb1));
    }

    @Test
    public void aDoctorSeesHisCasesRefreshesAndOpensOne() throws Exception {
        IRecyclerView mine = open("doctor", "doctor123");
        View bar = shown(main, CaseFragment.class).getView();
        assertEquals(View.GONE, bar.findViewById(R.id.authoLayout).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.doctorSearchTitle).getVisibility());
        assertEquals(20, rows(mine));
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.doctorUpLayout).getVisibility());
        loadAll(mine);
        assertEquals(casesOf("20002"), rows(mine));
        assertEquals("没有更多了", footer(mine));

        // a refresh starts again from the newest case
        JsonObject added = StubServer.find("cases", "diagnosisId", "80003").deepCopy();
        added.addProperty("diagnosisId", "80099");
        added.addProperty("patientName", "新病例");
        added.addProperty("modifyTime", System.currentTimeMillis());
        StubServer.list("cases").add(added);
        // A refresh reloads from the first page, so the list shrinks back to 20 rows.
        mine.setRefreshing(true);
        TestSupport.waitForNetwork();
        assertEquals(20, rows(mine));
        assertEquals("新病例", text(row(mine, 0), R.id.nameText));
        loadAll(mine);
        assertEquals(casesOf("20002"), rows(mine));

        // Clicking a row stores its bean under "cases_detail" and starts CasesDetailsActivity with
        // enter_type 1.
        row(mine, 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CasesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("enter_type", 0));
        assertEquals(text(row(mine, 1), R.id.nameText), ((CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean)
                MyApp.getFromTransfer("cases_detail")).getPatientName());

        bar.findViewById(R.id.doctorSearchTitle).performClick();
        assertEquals(CaseSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPageStopsTheSpinnerAndLetsTheListAskAgain() throws Exception {
        open("expert", "expert123");
        IRecyclerView all = tab(R.id.rb1);
        // With hospital set to "102_1021" the next page adds nothing, yet loading again with
        // "101_1011" succeeds, so the failure did not leave the list stuck.
        hospital("102_1021");
        loadMore(all);
        assertEquals(20, rows(all));
        hospital("101_1011");
        loadMore(all);
        assertTrue(rows(all) > 20);

        // a refused refresh ends, so the next pull loads again
        hospital("102_1021");
        // A refresh under the failing setting ends with the failure footer, and a second refresh
        // after restoring "101_1011" loads 20 rows again.
        all.setRefreshing(true);
        TestSupport.waitForNetwork();
        assertEquals("加载失败", footer(all));
        hospital("101_1011");
        all.setRefreshing(true);
        TestSupport.waitForNetwork();
        assertEquals(20, rows(all));
        assertEquals("正在加载...", footer(all));
    }

    @Test
    public void aRefreshThatFindsNoCasesEmptiesTheList() throws Exception {
        IRecyclerView mine = open("doctor", "doctor123");
        assertEquals(20, rows(mine));
        for (com.google.gson.JsonElement e : StubServer.list("cases")) {
            // Every case is moved to doctor 20001, so the signed-in doctor has none and a refresh
            // leaves 0 rows with the empty-list footer.
            e.getAsJsonObject().addProperty("doctorId", "20001");
        }
        mine.setRefreshing(true);
        TestSupport.waitForNetwork();
        assertEquals(0, rows(mine));
        assertEquals("暂无病例", footer(mine));
    }
}
