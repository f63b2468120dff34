/*
 * Robolectric tests of the EOT case lists an expert sees on the cases screen, run against the stub
 * server. setUp signs in, turns on the EOT flag, builds the activity, opens the rectification tab
 * and waits for the first load, so each test starts on the shown child list. Tests read rows and
 * footer text through ListSupport and edit stub server records in place. They then trigger a tab
 * switch, a refresh or an activity result and check how the list follows the server.
 */
package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.EotInfoDao;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EotListTest {

    /**
     * The cases activity built in setUp; each test reaches the lists through its currently shown
     * fragments.
     */
    private CasesMainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("expert", "expert123");
        // Set before buildActivity, so the flag is already in place while the activity is created
        // and set up.
        MyApp.getMyApplication().setHasEot(true);
        main = Robolectric.buildActivity(CasesMainActivity.class).setup().get();
        main.findViewById(R.id.rectificationBtn).performClick();
        // Waits for the request the tab click starts, so the first page is in the list when a test
        // begins.
        TestSupport.waitForNetwork();
    }

    /**
     * Clicks a button in the shown EotFragment's bar, waits for the load, and returns the list of
     * whichever EotChildFragment is then not hidden.
     */
    private IRecyclerView tab(int id) {
        shown(main, EotFragment.class).getView().findViewById(id).performClick();
        TestSupport.waitForNetwork();
        return list(shown(main, EotChildFragment.class));
    }

    @Test
    public void theAllTabPagesToTheEnd() {
        IRecyclerView all = tab(R.id.rb1);
        // The first page holds 20 rows, and the footer still shows the loading text because more
        // pages remain.
        assertEquals(20, rows(all));
        assertEquals("正在加载...", footer(all));
        // loadAll scrolls to the end up to 10 times while the footer shows the loading text, so
        // afterwards the row count must equal the whole stub list and the footer shows the no-more
        // text.
        loadAll(all);
        assertEquals(StubServer.list("eotCases").size(), rows(all));
        assertEquals("没有更多了", footer(all));
        // The rb2 tab builds a different child list, in which the row for case EOT80002 must be
        // found.
        assertTrue(find(tab(R.id.rb2), R.id.idText, "(EOT80002)") >= 0);

        shown(main, EotFragment.class).getView().findViewById(R.id.searchImage).performClick();
        // The key is spelled "serachType" as the app writes it; the default of 0 would fail the
        // check for 3.
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("serachType", 0));
    }

    @Test
    public void aReviewedCaseLeavesTheToHandleListOnReturn() {
        View bar = shown(main, EotFragment.class).getView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.authoLayout).getVisibility());
        IRecyclerView toHandle = list(shown(main, EotChildFragment.class));
        int index = find(toHandle, R.id.idText, "(EOT80001)");
        View row = row(toHandle, index);
        // Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right, bottom
        // order.
        assertNotNull(((TextView) row.findViewById(R.id.idText)).getCompoundDrawables()[2]);
        assertEquals("李晓梅", ListSupport.text(row, R.id.doctorUpContent));
        // Row count before the review, compared after the reload.
        int before = rows(toHandle);

        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CasesDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("enter_type", 0));
        // The tapped case reaches the detail through MyApp's transfer store, not the intent; its
        // diagnosisId 80101 ties the row to the stub record edited below.
        assertEquals("80101", ((EotInfoDao.DataBean) MyApp.getFromTransfer("rectification_detail")).getDiagnosisId());

        // the expert answers the plan in the detail, which comes back with RESULT_OK
        JsonObject eot = StubServer.find("eotCases", "diagnosisId", "80101");
        // Setting needAudit to 0 on the stub record is what takes the case off the to-handle list
        // once it reloads.
        eot.addProperty("needAudit", 0);
        eot.addProperty("comment", "矫治方案已指导");
        // RESULT_OK for the detail intent makes the list reload, after which it has one row fewer,
        // EOT80001 is gone and the footer shows the no-more text.
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, null);
        TestSupport.waitForNetwork();
        assertEquals(before - 1, rows(toHandle));
        assertEquals(-1, find(toHandle, R.id.idText, "(EOT80001)"));
        assertEquals("没有更多了", footer(toHandle));
    }

    @Test
    public void aRefusedRefreshEndsAndTheNextPullLoadsAgain() {
        IRecyclerView toHandle = list(shown(main, EotChildFragment.class));
        int before = rows(toHandle);
        // A hid cookie for hospital 102 is refused for the expert, so the refresh ends with the
        // load-failed footer.
        hospital("102_1021");
        toHandle.setRefreshing(true);
        TestSupport.waitForNetwork();
        assertEquals("加载失败", footer(toHandle));
        // With 101 restored, a second pull must reload the same rows, showing that a failed
        // refresh does not block the next one.
        hospital("101_1011");
        toHandle.setRefreshing(true);
        TestSupport.waitForNetwork();
        assertEquals(before, rows(toHandle));
        assertEquals("没有更多了", footer(toHandle));
    }

    @Test
    public void aRefreshThatFindsNothingToHandleEmptiesTheList() {
        IRecyclerView toHandle = list(shown(main, EotChildFragment.class));
        assertTrue(rows(toHandle) > 0);
        // Every stub EOT case is marked as not needing audit, so the refresh returns nothing, rows
        // drop to 0 and the footer shows the empty-list text.
        for (com.google.gson.JsonElement e : StubServer.list("eotCases")) {
            e.getAsJsonObject().addProperty("needAudit", 0);
        }
        toHandle.setRefreshing(true);
        TestSupport.waitForNetwork();
        assertEquals(0, rows(toHandle));
        assertEquals("暂无病例", footer(toHandle));
    }
}
