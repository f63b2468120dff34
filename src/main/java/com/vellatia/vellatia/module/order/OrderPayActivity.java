/*
 * Lets the user pick Alipay or WeChat and pays an order whose id and amount come from intent
 * extras. The pay button registers a finish receiver, then posts a payment confirmation to one of
 * two endpoints. onRequestSuccess then either reports that the order can no longer be paid or
 * starts the chosen channel with the payload the server returned. Alipay runs on a worker thread
 * once the phone-state permission is held. Its result comes back through mHandler, which
 * broadcasts ACTION_NAME so orderBroadcastReceiver sets RESULT_OK and finishes. For WeChat, this
 * class only builds the request and sends it through the WeChat SDK.
 */
package com.vellatia.vellatia.module.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.order.bean.PayConfirmBean;
import com.vellatia.vellatia.module.order.bean.PostConfirmPay;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 订单支付的页面
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener,
        TC_RequestListener, EasyPermissions.PermissionCallbacks{
    /**
     * PAYMONEY and ORDERID carry the amount and the order; ENTER_TYPE and ENTER_FROM_TREATMENT
     * change where the request goes and when the screen closes.
     */
    public static final String PAYMONEY = "payMoney";
    public static final String ORDERID = "orderId";
    public static final String ENTER_TYPE= "enter_type";
    /**
     * When ENTER_TYPE equals this value, a status that cannot be paid keeps the screen open
     * instead of finishing it.
     */
    public static final String ENTER_CONFIRM= "enter_confirm";
    /**
     * Boolean extra; true sends the confirmation to the v1 endpoint under request id 41.
     */
    public static final String ENTER_FROM_TREATMENT= "enter_from_treatment";

    /**
     * SDK_PAY_FLAG marks the Alipay result message; RC_READ_PHONE ties the permission request to
     * its callbacks and the settings dialog.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int RC_READ_PHONE = 123;

    private RelativeLayout zhifubaoLayout, wechatLayout;
    private ImageView zhifubaoImg, wechatImg;
    private TextView priceText;
    private Button payBtn;

    private boolean isZhiChecked;
    private double payMoney;
    private String orderId, enterType;
    private boolean isFromTreatMent;
    /**
     * 1 means Alipay and 0 means WeChat; it starts at 1 to match the Alipay row that init marks as
     * checked.
     */
    private long payType = 1;

    IWXAPI api;      //微信API
    /**
     * Kept in a field so onPermissionsGranted can start the Alipay payment after the permission
     * prompt returns.
     */
    String orderInfo;       //支付宝订单信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by back still reports RESULT_OK, so the detail screen reloads the order
                // even when nothing was paid.
                setResult(RESULT_OK);
                finish();
            }
        });
        // A missing amount gives 0.
        payMoney = getIntent().getDoubleExtra(PAYMONEY, 0);
        orderId = getIntent().getStringExtra(ORDERID);
        enterType = getIntent().getStringExtra(ENTER_TYPE);
        isFromTreatMent = getIntent().getBooleanExtra(ENTER_FROM_TREATMENT, false);
        init();
    }

    private void init() {
        priceText = findViewById(R.id.priceText);
        zhifubaoLayout = findViewById(R.id.zhifubaoLayout);
        wechatLayout = findViewById(R.id.wechatLayout);
        zhifubaoImg = findViewById(R.id.zhifubaoImg);
        wechatImg = findViewById(R.id.wechatImg);
        payBtn = findViewById(R.id.payBtn);

        zhifubaoLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);

        isZhiChecked = true;
        // Shows the double in its default string form; for example, 99.5 displays as "￥99.5".
        priceText.setText("￥"+payMoney);
    }

    @Override
    public void onClick(View v) {
        // Tapping a row selects its channel; tapping the selected row keeps it.
        if(v.getId() == R.id.zhifubaoLayout || v.getId() == R.id.wechatLayout){
            if(v.getId() == R.id.wechatLayout) {
                zhifubaoImg.setImageResource(R.mipmap.pay_unselected);
                wechatImg.setImageResource(R.mipmap.pay_selected);
                isZhiChecked = false;

                payType = 0;
            }else{
                zhifubaoImg.setImageResource(R.mipmap.pay_selected);
                wechatImg.setImageResource(R.mipmap.pay_unselected);
                isZhiChecked = true;

                payType = 1;
            }
        }else if(v.getId() == R.id.payBtn){
            // Registered before the request so the broadcast sent after Alipay finishes is caught;
            // the flag inside keeps repeated taps from registering twice.
            registerBoradcastReceiver();
            if(isFromTreatMent) {
                requestPayConfirmTreatment();
            }else {
                requestPayConfirm();
            }
        }
    }

    /**
     * 确定支付的网络请求
     */
    public void requestPayConfirm(){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/orderInfo/confirm-payment.htm";
        // The payType chosen by the rows is sent, and the server replies with the payload for
        // that channel.
        PostConfirmPay postConfirmPay = new PostConfirmPay(orderId, payType, 1);
        String content =new Gson().toJson(postConfirmPay);
        // Request id 30 marks this endpoint and 41 the treatment one; onRequestSuccess handles
        // both the same way.
        TC_Request.Request_Post(this, 30, url, content, PayConfirmBean.class, this);
    }

    /**
     * 确定支付的网络请求
     */
    public void requestPayConfirmTreatment(){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        // Same body as requestPayConfirm, sent to a different path.
        String url = MyApp.BASE_URL + "restful/v1/confirm-payment.htm";
        PostConfirmPay postConfirmPay = new PostConfirmPay(orderId, payType, 1);
        String content =new Gson().toJson(postConfirmPay);
        TC_Request.Request_Post(this, 41, url, content, PayConfirmBean.class, this);
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if(30 == requestID || 41 == requestID) {
            PayConfirmBean payConfirmData = (PayConfirmBean) obj;
            Log.e("onRequestSuccess", "");

            // Statuses 1, 2 and 4 cannot be paid here, so a toast says the operation failed and
            // asks the user to check the order details.
            if(payConfirmData.getData().getOrderStatus() == 1 || payConfirmData.getData().getOrderStatus() == 2
                    || payConfirmData.getData().getOrderStatus() == 4){
                Toast.makeText(this, "操作失败，请查看订单详情~", Toast.LENGTH_SHORT).show();
                // Closes with RESULT_OK unless the screen was entered with ENTER_CONFIRM, in which
                // case it stays open.
                if(TextUtils.isEmpty(enterType) || !enterType.equals(ENTER_CONFIRM)){
                    setResult(RESULT_OK);
                    finish();
                }
            }else if(payConfirmData.getData().getOrderStatus() == 0 || payConfirmData.getData().getOrderStatus() == 3){
                // The channel comes from payType as it stands when the reply arrives.
                if (payType == 1) {
                    PayConfirmBean.DataBean.AlipayAppPayBean alipayAppPay = payConfirmData.getData().getAlipayAppPay();
                    orderInfo = alipayAppPay.getRequest_url();

                    // Alipay needs READ_PHONE_STATE first; if it is missing, EasyPermissions asks
                    // for it and onPermissionsGranted continues with the stored orderInfo.
                    String[] perms = {Manifest.permission.READ_PHONE_STATE};
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        PayZhifubao(orderInfo);
                    } else {
                        EasyPermissions.requestPermissions(this, "支付宝需要获取读写手机权限",
                                RC_READ_PHONE, perms);
                    }

                } else if (payType == 0) {
                    PayConfirmBean.DataBean.WeChatAppPayBean weChatAppPay = payConfirmData.getData().getWeChatAppPay();
                    String APP_ID = weChatAppPay.getAppid();
                    // The app id is stored on the application object so other code can read it.
                    MyApp.getMyApplication().setWXAPPID(APP_ID);

                    api = WXAPIFactory.createWXAPI(this, APP_ID);

                    // Every field of the request is copied from the server's reply; sendReq hands
                    // it to the WeChat app.
                    PayReq payReq = new PayReq();
                    payReq.appId = weChatAppPay.getAppid();
                    payReq.partnerId = weChatAppPay.getPartnerid();
                    payReq.prepayId = weChatAppPay.getPrepayid();
                    payReq.packageValue = weChatAppPay.getPackageTemp();
                    payReq.nonceStr = weChatAppPay.getNoncestr();
                    payReq.timeStamp = weChatAppPay.getTimestamp();
                    payReq.sign = weChatAppPay.getSign();

                    api.sendReq(payReq);
                }
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_READ_PHONE){
            PayZhifubao(orderInfo);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if(requestCode == RC_READ_PHONE){
            // Only a permanent denial opens the settings dialog under RC_READ_PHONE; an ordinary
            // denial does nothing, so the user must tap pay again.
            if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
                new AppSettingsDialog.Builder(this,"dsadsa")
                        .setTitle("提示")
                        .setPositiveButton("设置")
                        .setNegativeButton("取消" , null)
                        .setRequestCode(RC_READ_PHONE)
                        .build()
                        .show();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.e("resultStatus>>>>>" , resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    // Sent after both success and failure, so the registered receiver closes the
                    // screen with RESULT_OK either way.
                    Intent mIntent = new Intent(ACTION_NAME);
                    sendBroadcast(mIntent);

                    break;
                }
                default:
                    break;
            }
        };
    };

    /** 支付宝支付
     * */
    private void PayZhifubao(final String orderInfo){
        /**
         * orderInfo的获取必须来自服务端；
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // rather than the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result map is posted to mHandler so the UI work returns to the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public BroadcastReceiver orderBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only on ACTION_NAME, setting RESULT_OK first so the caller reloads.
            if(intent.getAction().equals(ACTION_NAME)){
                OrderPayActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };
    public static final String ACTION_NAME = "ActivityFinish";
    /**
     * True while orderBroadcastReceiver is registered; it prevents a second registration and
     * unregistering a receiver that was never registered, which would throw
     * IllegalArgumentException.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    public void registerBoradcastReceiver(){
        if(!mReceiverTag){
            IntentFilter myIntentFilter = new IntentFilter();

            mReceiverTag = true;
            myIntentFilter.addAction(ACTION_NAME);
            registerReceiver(orderBroadcastReceiver, myIntentFilter);
        }

    }

    @Override
    protected void onDestroy() {
        //注销广播
        if(mReceiverTag){
            // Cleared before unregistering, so the receiver is released at most once per
            // registration.
            mReceiverTag = false;
            unregisterReceiver(orderBroadcastReceiver);
        }
        super.onDestroy();
    }
}
