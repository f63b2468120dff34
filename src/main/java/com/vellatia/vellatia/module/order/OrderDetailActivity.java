/*
 * Shows one order fetched from the server by the id passed in the ORDERID extra, and offers the
 * next action its status allows. onCreate binds the views and requests the detail. Every response
 * goes through onRequestSuccess, whether it comes from the first load, a cancel or a reload for a
 * new order id. That method caches the response in orderDetailDao and redraws the buttons and
 * fields from it. onClick reads that cached response, so buttons only get listeners once a
 * response has arrived. The pay and confirm screens report back through onActivityResult, which
 * triggers a reload, and cancel or reload-by-new-id results are handed to the caller through
 * setResult.
 */
package com.vellatia.vellatia.module.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.order.bean.OrderDetailDao;
import com.vellatia.vellatia.module.order.bean.PostOrderCancel;
import com.vellatia.vellatia.module.train.TrainDetailsActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_Log;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;

import okhttp3.Call;

/**
 * 订单详情的界面
 */
public class OrderDetailActivity extends BaseActivity implements TC_RequestListener, View.OnClickListener {
    /**
     * Extra key for the order id: read in onCreate, written into the result intent, and read back
     * from the confirm screen's returned data.
     */
    public static final String ORDERID = "orderId";
    private String orderId;
    private boolean isDataChanged;

    private RelativeLayout twoBtnInnerLayout;
    private ImageView imgIcon;
    private TextView orderState, courseName, teacherName, orderNum, orderTime, nameText, telText, priceText, payPriceText;
    private TextView leftTime;
    private Button leftBtn, rightBtn, singleBtn;

    /**
     * Last response from any of the three detail requests; onClick reads its status and fields, so
     * it stays null until the first success.
     */
    private OrderDetailDao orderDetailDao;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult to pick which reload
     * to run.
     */
    private static final int REQUEST_ORDERPAY = 1;              //订单支付
    private static final int REQUEST_ORDERCONFIRM = 2;              //订单填写

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read once here; requestDetailInfo and requestCancelOrder both send this field's value.
        orderId = getIntent().getStringExtra(ORDERID);
        init();

        // Sent after init so the callback finds every view already bound.
        requestDetailInfo();
    }

    private void init() {
        imgIcon = findViewById(R.id.imgIcon);
        orderState = findViewById(R.id.orderState);
        courseName = findViewById(R.id.courseName);
        teacherName = findViewById(R.id.teacherName);
        orderNum = findViewById(R.id.orderNum);
        orderTime = findViewById(R.id.orderTime);
        nameText = findViewById(R.id.nameText);
        telText = findViewById(R.id.telText);
        priceText = findViewById(R.id.priceText);
        payPriceText = findViewById(R.id.payPriceText);
        twoBtnInnerLayout = findViewById(R.id.twoBtnLayout);
        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);
        singleBtn = findViewById(R.id.singleBtn);
        leftTime = findViewById(R.id.leftTime);
    }

    /**
     * 请求订单详情信息
     */
    public void requestDetailInfo(){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        // The id goes into the query string as it stands.
        String url = MyApp.BASE_URL + "restful/orderInfo/get-one-order-info.htm?orderId="+orderId;
        // The reply is parsed into OrderDetailDao and delivered to onRequestSuccess under
        // REQUEST_ORDER_DETAIL.
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_ORDER_DETAIL, url, OrderDetailDao.class, this);
    }

    /**
     * 按指定订单号再次请求订单详情信息
     */
    public void requestDetailInfoAgain(String orderId){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/orderInfo/get-one-order-info.htm?orderId="+orderId;
        // Differs from requestDetailInfo only in taking the id as a parameter and in its request
        // id, which makes onRequestSuccess also pass the result back to the caller.
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_ORDER_DETAIL_AGAIN, url, OrderDetailDao.class, this);
    }
    /**
     * 请求取消订单
     */
    public void requestCancelOrder(){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/orderInfo/cancel-order-status.htm";
        // The body is the JSON form of PostOrderCancel for the current orderId; the reply is
        // parsed as the same OrderDetailDao as a detail load, so the screen redraws from it.
        String content  =new Gson().toJson(new PostOrderCancel(orderId));
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_CANCELORDERSTATUS, url, content, OrderDetailDao.class, this);
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Dismissed before the id check, so the dialog closes for any request id.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if(TC_RequestId.REQUEST_ORDER_DETAIL == requestID || TC_RequestId.REQUEST_CANCELORDERSTATUS == requestID || TC_RequestId.REQUEST_ORDER_DETAIL_AGAIN == requestID) {
            orderDetailDao = (OrderDetailDao) obj;

            // Status 0 shows the cancel (left) and pay (right) pair plus a countdown; any other
            // status shows the single button instead.
            if(orderDetailDao.getData().getOrderStatus() == 0){
                twoBtnInnerLayout.setVisibility(View.VISIBLE);
                singleBtn.setVisibility(View.GONE);

                // Hours left is 48 minus the whole hours between order time and server time; for
                // example, 5.7 hours elapsed floors to 5, giving 43.
                int leftTimeInt = 48 - (int)Math.floor(TC_DateUtils.calculateDifferentHour(orderDetailDao.getData().getOrderTime(),
                        orderDetailDao.getData().getSystemTime()));
                leftTime.setText("! 剩"+leftTimeInt+"小时订单自动关闭");

                leftBtn.setOnClickListener(this);
                rightBtn.setOnClickListener(this);

            }else{
                twoBtnInnerLayout.setVisibility(View.GONE);
                singleBtn.setVisibility(View.VISIBLE);
                // Labels are "buy again" for statuses 1 and 2, "pay again" for 3 and "view course
                // details" for 4; other nonzero statuses leave the label unchanged.
                if(1 == orderDetailDao.getData().getOrderStatus() || 2 == orderDetailDao.getData().getOrderStatus()) {
                    singleBtn.setText("再次购买");

                } else if(3 == orderDetailDao.getData().getOrderStatus()) {
                    singleBtn.setText("重新支付");

                } else if(4 == orderDetailDao.getData().getOrderStatus()) {
                    singleBtn.setText("查看课程详情");
                    // If the reply to a cancel already shows status 4, the cancel did not take
                    // effect, so a toast asks the user to check the order.
                    if(TC_RequestId.REQUEST_CANCELORDERSTATUS == requestID) Toast.makeText(this, "操作失败，请查看订单详情", Toast.LENGTH_SHORT).show();

                }
                singleBtn.setOnClickListener(this);
            }

            // default_load is shown while the picture loads and if it fails.
            Glide.with(this)
                    .load(orderDetailDao.getData().getCoursePicture())
                    .placeholder(R.mipmap.default_load).error(R.mipmap.default_load)
                    .into(imgIcon);
            courseName.setText(orderDetailDao.getData().getCourseName());
            teacherName.setText("讲师："+orderDetailDao.getData().getTeacherName());
            orderState.setText(orderDetailDao.getData().getOrderStatu());
            orderNum.setText(orderDetailDao.getData().getOrderId());
            orderTime.setText(TC_DateUtils.stampToDateTime(orderDetailDao.getData().getOrderTime()));
            nameText.setText(orderDetailDao.getData().getDoctorName());
            telText.setText(orderDetailDao.getData().getDoctorMobile());
            priceText.setText(orderDetailDao.getData().getOrderPrice()+"元");
            payPriceText.setText(orderDetailDao.getData().getActualMoney()+"元");

            // Only a cancel or a reload by a new id sets a result; the plain reload after paying
            // does not. The caller reads ORDERID and FIXED_ORDER_STATUS from it.
            if(TC_RequestId.REQUEST_CANCELORDERSTATUS == requestID || TC_RequestId.REQUEST_ORDER_DETAIL_AGAIN == requestID){
                isDataChanged = true;
                Intent intent = new Intent();
                intent.putExtra(ORDERID, orderDetailDao.getData().getOrderId());
                intent.putExtra(MyOrderListActivity.FIXED_ORDER_STATUS, orderDetailDao.getData().getOrderStatus());
                // setResult only records the intent; the caller receives it when this screen
                // finishes, and a later call replaces it.
                setResult(RESULT_OK, intent);
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_Log.e("onError", e.toString());
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Transport errors show a generic retry message, while onRequestFail shows the server's
        // own message.
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.leftBtn){
            // The left button asks for confirmation first; requestCancelOrder runs only on the
            // confirm choice, and cancelling the dialog does nothing.
            TC_DialogUtil.showMsgDialog(this, R.string.string_null, R.string.del_order,
                    R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCancelOrder();
                        }
                    }, R.string.strings_comm_cancel, null, null);
        }else if(v.getId() == R.id.rightBtn){
            // The right button pays the actual amount for the current order; the pay screen's
            // RESULT_OK leads to a reload in onActivityResult.
            Intent intent = new Intent(this, OrderPayActivity.class);
            intent.putExtra(OrderPayActivity.PAYMONEY, orderDetailDao.getData().getActualMoney());
            intent.putExtra(OrderPayActivity.ORDERID, orderDetailDao.getData().getOrderId());
            startActivityForResult(intent, REQUEST_ORDERPAY);
        }else if(v.getId() == R.id.singleBtn){
            // Branches on the same status values that set the label in onRequestSuccess, so the
            // action matches the text shown.
            if(1 == orderDetailDao.getData().getOrderStatus() || 2 == orderDetailDao.getData().getOrderStatus()) {
                // "Buy again" opens the confirm screen with the course data, passing the actual
                // paid amount as a string price.
                Intent intent = new Intent(this, OrderConfirmActivity.class);
                intent.putExtra(OrderConfirmActivity.COURSENAME, orderDetailDao.getData().getCourseName());
                intent.putExtra(OrderConfirmActivity.TEACHERNAME, orderDetailDao.getData().getTeacherName());
                intent.putExtra(OrderConfirmActivity.COURSEID, orderDetailDao.getData().getCourseId());
                intent.putExtra(OrderConfirmActivity.ORDERPRICE, String.valueOf(orderDetailDao.getData().getActualMoney()));
                startActivityForResult(intent, REQUEST_ORDERCONFIRM);

            } else if(3 == orderDetailDao.getData().getOrderStatus()) {
                Intent intent = new Intent(this, OrderPayActivity.class);
                intent.putExtra(OrderPayActivity.PAYMONEY, orderDetailDao.getData().getActualMoney());
                intent.putExtra(OrderPayActivity.ORDERID, orderDetailDao.getData().getOrderId());
                startActivityForResult(intent, REQUEST_ORDERPAY);

            } else if(4 == orderDetailDao.getData().getOrderStatus()) {
                // Status 4 only opens the course content, not for a result, so returning from it
                // triggers no reload.
                Intent intent = new Intent(this, TrainDetailsActivity.class);
                intent.putExtra("contentUrl", orderDetailDao.getData().getCourseContentUrl());
                startActivity(intent);

            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay screen returns RESULT_OK even when left by the toolbar back button, so the same
        // order is reloaded.
        if(REQUEST_ORDERPAY == requestCode && resultCode == RESULT_OK){
            requestDetailInfo();
        }else if(REQUEST_ORDERCONFIRM == requestCode && resultCode == RESULT_OK){
            // The confirm screen returns a new order id under ORDERID; that id is loaded and then
            // passed back to this screen's caller.
            requestDetailInfoAgain(data.getStringExtra(ORDERID));
        }
    }
}
