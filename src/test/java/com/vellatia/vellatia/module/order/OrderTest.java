/*
 * Covers the order flows end to end against the stub server: the paged order list, the order
 * detail and its cancel, buy-again and view-course actions, and the confirm screen that creates a
 * new order and hands off to payment. Results travel back between screens through receiveResult
 * with the intents the tests captured, so each screen's result handling is exercised the way the
 * app chains them. Before each test, the doctor account is signed in.
 */
package com.vellatia.vellatia.module.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.module.cases.CaseSearchActivity;
import com.vellatia.vellatia.module.train.TrainDetailsActivity;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    /**
     * Builds the detail screen for the intent and waits for its load to finish, so callers can
     * read its fields right away.
     */
    private static OrderDetailActivity detail(Intent intent) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestSupport.waitForNetwork();
        return detail;
    }

    /**
     * A shortcut for opening the detail of one order id.
     */
    private static OrderDetailActivity detail(String orderId) {
        return detail(new Intent().putExtra("orderId", orderId));
    }

    /** The latest message dialog's text; its positive button closes it. */
    private static String message() {
        // Only the newest dialog counts, so each check must read its message before another dialog
        // opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
        // Clicking the positive button closes the dialog, and for the cancel prompt that same
        // click confirms the cancel.
        dialog.findViewById(R.id.positiveButton).performClick();
        return text;
    }

    @Test
    public void theListPagesToTheEndAndCancellingInTheDetailUpdatesItsRow() {
        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        TestSupport.waitForNetwork();
        IRecyclerView orders = list.findViewById(R.id.iRecyclerView);
        // The first page shows 20 rows, and the footer says more are loading. One load-more adds
        // the 3 remaining orders, which makes 23, and the footer switches to the end text.
        assertEquals(20, rows(orders));
        assertEquals("正在加载...", footer(orders));
        loadMore(orders);
        assertEquals(23, rows(orders));
        assertEquals("没有更多了", footer(orders));
        View first = row(orders, 0);
        assertEquals("正畸基础：直丝弓矫治技术", text(first, R.id.orderName));
        assertEquals("￥199.00", text(first, R.id.priceText));
        assertEquals("待支付", text(first, R.id.orderState));
        // A paid order is told apart by its order_successful text color as well as its label.
        assertEquals(list.getResources().getColor(R.color.order_successful),
                ((TextView) row(orders, 2).findViewById(R.id.orderState)).getCurrentTextColor());
        assertEquals("已支付", text(row(orders, 2), R.id.orderState));

        list.findViewById(R.id.searchImage).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(CaseSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is shared, and type 2 is what this list passes for order search.
        assertEquals(2, search.getIntExtra("serachType", 0));

        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The first row is order D800001, which is pending payment, so its detail shows the
        // two-button bar.
        assertEquals("D800001", open.getStringExtra("orderId"));
        OrderDetailActivity detail = detail(open);
        assertEquals("待支付", text(detail.getWindow().getDecorView(), R.id.orderState));
        // The remaining time comes from the stub order's data. This order shows 43 hours.
        assertEquals("! 剩43小时订单自动关闭", text(detail.getWindow().getDecorView(), R.id.leftTime));
        assertEquals("讲师：张教授", text(detail.getWindow().getDecorView(), R.id.teacherName));
        assertEquals("199.0元", text(detail.getWindow().getDecorView(), R.id.payPriceText));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.twoBtnLayout).getVisibility());

        // The left button asks for confirmation, and the cancel request goes out only after
        // message() clicks the positive button.
        detail.findViewById(R.id.leftBtn).performClick();
        assertEquals("确定取消该订单吗？", message());
        TestSupport.waitForNetwork();
        assertEquals("已取消", text(detail.getWindow().getDecorView(), R.id.orderState));
        // Once cancelled, the two-button bar is hidden and a single buy-again button takes its
        // place.
        assertEquals(View.GONE, detail.findViewById(R.id.twoBtnLayout).getVisibility());
        assertEquals("再次购买", text(detail.getWindow().getDecorView(), R.id.singleBtn));
        // RESULT_OK tells the list to refresh that row, and the list proves it reads the result
        // intent once it is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("已取消", text(row(orders, 0), R.id.orderState));
    }

    @Test
    public void aRefreshThatFindsNoOrdersTellsTheListItsRowsAreGone() {
        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        TestSupport.waitForNetwork();
        IRecyclerView orders = list.findViewById(R.id.iRecyclerView);
        // The size is read again on every pass, so this removes every stored order before the
        // refresh runs.
        while (StubServer.list("orders").size() > 0) {
            StubServer.list("orders").remove(0);
        }
        // An empty refresh must still notify the list, so that its 0 rows replace the old ones.
        assertTrue(refreshTellsTheList(orders));
        assertEquals(0, rows(orders));
    }

    @Test
    public void aClosedOrderIsBoughtAgainThroughTheConfirmScreen() {
        // D800004 is a closed order, and its single button leads to buying the same course again.
        OrderDetailActivity detail = detail("D800004");
        assertEquals("已关闭", text(detail.getWindow().getDecorView(), R.id.orderState));
        detail.findViewById(R.id.singleBtn).performClick();
        Intent confirmIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        assertEquals("C9004", confirmIntent.getStringExtra("courseId"));
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent).setup().get();
        assertEquals("￥399.0", text(confirm.getWindow().getDecorView(), R.id.priceText));
        EditText name = confirm.findViewById(R.id.nameEdit);
        EditText phone = confirm.findViewById(R.id.phoneEdit);
        // The confirm screen fills in the name and phone from the signed-in doctor's profile.
        assertEquals("李晓梅", name.getText().toString());
        assertEquals("13900139002", phone.getText().toString());

        // Each entry holds a name, a phone and the message the form must show. The cases are a
        // blank name, a name too long, an empty phone and a short phone.
        String[][] refused = {{" ", "13900139002", "姓名不能为空"}, {"李晓梅李晓梅李晓梅李晓梅李晓梅李晓梅李晓梅", "13900139002", "用户名格式不正确"},
                {"李晓梅", "", "手机号不能为空"}, {"李晓梅", "12345", "手机号格式有误"}};
        // Each rejected submit opens a message dialog, and message() closes it, so the next
        // entry's dialog becomes the latest one.
        for (String[] entry : refused) {
            name.setText(entry[0]);
            phone.setText(entry[1]);
            confirm.findViewById(R.id.upOrderBtn).performClick();
            assertEquals(entry[2], message());
        }
        name.setText("李晓梅");
        phone.setText("13900139002");
        confirm.findViewById(R.id.upOrderBtn).performClick();
        // A valid submit creates the order on the server and then starts payment with its amount,
        // entry type and new orderId.
        TestSupport.waitForNetwork();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(399.0, pay.getDoubleExtra("payMoney", 0), 0);
        assertEquals("enter_confirm", pay.getStringExtra("enter_type"));
        String orderId = pay.getStringExtra("orderId");
        // The stub server now holds the new order with status 0, which the detail screen shows as
        // pending payment.
        assertEquals(0, StubServer.find("orders", "orderId", orderId).get("orderStatus").getAsInt());

        // back from paying: the confirm screen hands the new order to the detail, which shows it
        shadowOf(confirm).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals(orderId, shadowOf(confirm).getResultIntent().getStringExtra("orderId"));
        // The detail screen reloads itself for the new orderId it gets back, which is why it needs
        // another network wait.
        shadowOf(detail).receiveResult(confirmIntent, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        TestSupport.waitForNetwork();
        assertEquals(orderId, text(detail.getWindow().getDecorView(), R.id.orderNum));
        assertEquals("待支付", text(detail.getWindow().getDecorView(), R.id.orderState));
    }

    @Test
    public void aPaidOrderOpensItsCourseAndAnUnknownOneIsRefused() {
        // D800002 is paid, so its single button opens the course page and not the buy-again flow.
        OrderDetailActivity paid = detail("D800002");
        assertEquals("查看课程详情", text(paid.getWindow().getDecorView(), R.id.singleBtn));
        paid.findViewById(R.id.singleBtn).performClick();
        Intent course = shadowOf(paid).getNextStartedActivity();
        assertEquals(TrainDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("http://localhost/training/course/C9002.htm", course.getStringExtra("contentUrl"));

        // An id the server does not know gives an error dialog and not a detail screen.
        detail("D000000");
        assertEquals("订单不存在", message());
    }
}
