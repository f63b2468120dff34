/*
 * Tests CaseSearchActivity in the four modes chosen by the "serachType" extra: 0 for cases, 1 for
 * courses, 2 for orders and 3 for EOT cases, as these tests use them. open signs in with the user
 * name plus "123" as password, builds the activity and caches its list. find types a query, taps
 * the search image and waits for the network, and tapRow clicks a row and returns the Intent it
 * started. search and list are set by open, so every test calls open first. server keeps the
 * StubServer from setUp so a test can stop it.
 */
package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.module.order.OrderDetailActivity;
import com.vellatia.vellatia.module.order.bean.OrderSimpleDao;
import com.vellatia.vellatia.module.train.TrainDetailsActivity;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaseSearchActivityTest {

    private CaseSearchActivity search;
    private IRecyclerView list;
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    private void open(String user, int type) throws Exception {
        TestSupport.signIn(user, user + "123");
        search = Robolectric.buildActivity(CaseSearchActivity.class, new Intent().putExtra("serachType", type)).setup().get();
        // The list is cached once; it is the same view for every query in a test.
        list = search.findViewById(R.id.iRecyclerView);
    }

    private void find(String query) {
        ((EditText) search.findViewById(R.id.searchEdit)).setText(query);
        search.findViewById(R.id.searchImage).performClick();
        TestSupport.waitForNetwork();
    }

    private Intent tapRow(int i) {
        row(list, i).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void casesByPatientNameOrNumber() throws Exception {
        open("expert", 0);
        EditText edit = search.findViewById(R.id.searchEdit);
        edit.setText("林雨桐");
        // The keyboard's search action runs the query just as tapping the search image does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitForNetwork();
        assertEquals(1, rows(list));
        assertEquals("(ZJ80002)", text(row(list, 0), R.id.idText));
        assertEquals("没有更多了", footer(list));
        Intent detail = tapRow(0);
        assertEquals(CasesDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Opened from search, the case detail gets no enter_type extra, unlike the list's 1.
        assertEquals(false, detail.hasExtra("enter_type"));

        find("ZJ8001");
        // A partial case number matches several cases, 10 here; a query with no match empties the
        // list and sets the no-case footer.
        assertEquals(10, rows(list));
        find("没有这个人");
        assertEquals(0, rows(list));
        assertEquals("无病例", footer(list));
    }

    @Test
    public void aBlankQueryDoesNothing() throws Exception {
        open("doctor", 0);
        // A whitespace-only query gives no rows, an empty footer, and no dialog at all.
        find("   ");
        assertEquals(0, rows(list));
        assertEquals("", footer(list));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void coursesOpenTheCourseOrTheTeacherPage() throws Exception {
        open("doctor", 1);
        assertEquals("请输入课程名/老师名", ((EditText) search.findViewById(R.id.searchEdit)).getHint().toString());
        find("隐形矫治");
        assertEquals(4, rows(list));
        assertEquals("隐形矫治临床精讲", text(row(list, 0), R.id.classNameText));
        Intent course = tapRow(0);
        assertEquals(TrainDetailsActivity.class.getName(), course.getComponent().getClassName());
        // A course row opens TrainDetailsActivity with a localhost course URL, while tapping the
        // teacher name inside the same row opens the teacher URL instead.
        assertEquals("http://localhost/training/course/C9002.htm", course.getStringExtra("contentUrl"));
        row(list, 0).findViewById(R.id.doctorNameText).performClick();
        assertEquals("http://localhost/training/teacher/P02.htm",
                shadowOf(search).getNextStartedActivity().getStringExtra("contentUrl"));
        find("没有这门课");
        assertEquals("您搜索的培训不存在", footer(list));
    }

    @Test
    public void ordersReportTheStatusChangedInTheirDetail() throws Exception {
        open("doctor", 2);
        find("头影");
        assertEquals(5, rows(list));
        find("没有这个订单");
        assertEquals("无订单列表数据", footer(list));
        find("直丝弓");
        // Picks the first row whose state reads "待支付" and opens its order detail.
        int i = ListSupport.find(list, R.id.orderState, "待支付");
        Intent detail = tapRow(i);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        String orderId = detail.getStringExtra("orderId");

        // The detail's RESULT_OK carries the new orderStatus 1, and the row's state text changes
        // to match. The cancel button then finishes with RESULT_OK and an "orderList" whose first
        // entry is this order with that status.
        shadowOf(search).receiveResult(detail, Activity.RESULT_OK,
                new Intent().putExtra("orderId", orderId).putExtra("orderStatus", 1L));
        assertEquals("已取消", text(row(list, i), R.id.orderState));
        search.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        List<OrderSimpleDao> changed = (List<OrderSimpleDao>) shadowOf(search).getResultIntent().getSerializableExtra("orderList");
        assertEquals(orderId, changed.get(0).orderId);
        assertEquals(1L, changed.get(0).orderStatus);
    }

    @Test
    public void eotCasesOpenTheEotDetail() throws Exception {
        open("expert", 3);
        find("EOT8000");
        assertEquals(9, rows(list));
        assertEquals("没有更多了", footer(list));
        // EOT results open the detail with enter_type 2.
        assertEquals(2, tapRow(0).getIntExtra("enter_type", 0));
        find("没有这个人");
        assertEquals("无病例", footer(list));
    }

    @Test
    public void aLostConnectionWhilePagingLetsTheNextScrollTryAgain() throws Exception {
        open("expert", 0);
        find("ZJ8");
        assertEquals(20, rows(list));
        // With the server stopped the next page fails and the 20 rows stay. After a fresh server
        // and a new sign-in, the next scroll loads the remaining 4 rows and reaches the end
        // footer.
        server.stop();
        loadMore(list);
        assertEquals(20, rows(list));
        TestSupport.startServer();
        TestSupport.signIn("expert", "expert123");
        loadMore(list);
        assertEquals(24, rows(list));
        assertEquals("没有更多了", footer(list));
    }
}
