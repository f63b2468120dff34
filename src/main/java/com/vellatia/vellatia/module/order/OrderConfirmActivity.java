/*
 * Confirms a course purchase: it shows the course, teacher and price passed in by the caller,
 * prefills the buyer's name and phone from the application, validates them and posts a new order
 * as JSON. A successful post opens the payment screen with the returned amount and order id. When
 * payment reports success, this screen hands the order id back to its own caller and closes. The
 * response bean is kept in a field because the payment result arrives later and needs its order
 * id.
 */
package com.vellatia.vellatia.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.order.bean.OrderDetailDao;
import com.vellatia.vellatia.module.order.bean.PostOrderUpload;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_TextSwitch;

import okhttp3.Call;

public class OrderConfirmActivity extends BaseActivity implements TC_RequestListener {

    private Button upOrderBtn;
    private TextView orderName ;
    private TextView teacherNameText;
    private TextView priceText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView payPriceText;

    /**
     * Extra keys a caller uses to pass course id, course name, teacher name and price as strings.
     * getIntentData reads them before init puts them on screen.
     */
    public final static String COURSEID = "courseId";
    public final static String COURSENAME = "courseName";
    public final static String TEACHERNAME = "teacherName";
    public final static String ORDERPRICE = "orderPrice";
    private String courseName ;
    private String teacherName ;
    private String orderPrice ;
    private String courseId;
    private static final int REQUEST_ORDERPAY = 1;

    /**
     * Set only by a successful add-order response. onActivityResult reads its order id, so it must
     * be filled before the payment result returns.
     */
    private OrderDetailDao bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getIntentData();
        init();
    }

    private void getIntentData() {
        courseName = getIntent().getStringExtra(COURSENAME);
        teacherName = getIntent().getStringExtra(TEACHERNAME);
        orderPrice = getIntent().getStringExtra(ORDERPRICE);
        courseId = getIntent().getStringExtra(COURSEID);
    }

    private void init() {
        orderName = findViewById(R.id.orderName);
        teacherNameText = findViewById(R.id.teacherName);
        priceText = findViewById(R.id.priceText);
        nameEdit = findViewById(R.id.nameEdit);
        phoneEdit= findViewById(R.id.phoneEdit);
        payPriceText= findViewById(R.id.payPriceText);
        upOrderBtn = findViewById(R.id.upOrderBtn);

        orderName.setText(courseName);
        teacherNameText.setText("讲师："+teacherName);
        priceText.setText("￥"+orderPrice);
        payPriceText.setText("￥"+orderPrice);
        // Prefills from the application's stored doctor name and mobile number; the user may edit
        // both before submitting.
        nameEdit.setText(MyApp.getMyApplication().getDoctorName());
        phoneEdit.setText(MyApp.getMyApplication().getDoctorMobile());

        upOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDataAndRequeset();
            }
        });

    }

    public void checkDataAndRequeset(){

        // Checks run in order on the trimmed text and stop at the first failure: empty name, name
        // over 20 characters, empty phone, then phone format. Example: a name of only spaces trims
        // to empty and shows the empty-name message, and a 21-character name shows the format
        // message.
        if(TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            TC_DialogUtil.showMsgDialog(this, "姓名不能为空");
        }else if(nameEdit.getText().toString().trim().length() >20){
            TC_DialogUtil.showMsgDialog(this, "用户名格式不正确");
        }else if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
            TC_DialogUtil.showMsgDialog(this, "手机号不能为空");
        }else if(!TC_TextSwitch.isMobileNO(phoneEdit.getText().toString().trim())){
            TC_DialogUtil.showMsgDialog(this, "手机号格式有误");
        }else{
            requestAddOrderInfo();
        }

    }


    public void requestAddOrderInfo(){

        // Shows the progress dialog first. The fail handler always closes it, while the success
        // and error handlers close it only for this request id.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL +"restful/orderInfo/add-order-info.htm";

        // Sends the trimmed field values with the course id and the application's doctor id; Gson
        // builds the JSON body from this object.
        PostOrderUpload item = new PostOrderUpload(courseId ,MyApp.getMyApplication().getDoctorId(),
                1L, phoneEdit.getText().toString().trim(), nameEdit.getText().toString().trim() );
        String content = new Gson().toJson(item);
        TC_Request.Request_Post(this,TC_RequestId.REQUEST_ADD_ORDERINFO, url, content, OrderDetailDao.class, this);
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        if(requestID ==TC_RequestId.REQUEST_ADD_ORDERINFO){
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            bean = (OrderDetailDao)obj;
            Intent intent = new Intent(this , OrderPayActivity.class);
            // Passes the server's actual amount, the order id and an entry-type marker to the
            // payment screen, whose result comes back under REQUEST_ORDERPAY.
            intent.putExtra("payMoney", bean.getData().getActualMoney());
            intent.putExtra("enter_type", "enter_confirm");
            intent.putExtra("orderId", bean.getData().getOrderId());
            startActivityForResult(intent, REQUEST_ORDERPAY);
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        if(id == TC_RequestId.REQUEST_ADD_ORDERINFO) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment result returns the order id with RESULT_OK; any other result
        // leaves this screen open.
        if(REQUEST_ORDERPAY == requestCode && resultCode == RESULT_OK){
            Intent intent = new Intent();
            intent.putExtra(MyOrderListActivity.FIXED_ORDER_ID ,bean.getData().getOrderId() );
            setResult(RESULT_OK,intent);
            finish();
        }
    }

}
