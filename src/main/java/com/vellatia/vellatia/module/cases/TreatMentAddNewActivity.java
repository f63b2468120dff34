/*
 * Lets the user write a new treatment plan for a diagnosis, then either save it or submit it for
 * simulation after a confirmation dialog. Both buttons pass onClick's length checks into
 * requestAddDiagnosisPlan, which records the chosen action in curActionId and posts the text to an
 * endpoint picked by the caseVersion extra. onRequestSuccess reads curActionId back to choose its
 * message. On the v2 endpoint the server can instead require payment: OrderPayActivity is then
 * started, and its result in onActivityResult decides whether the order id is handed back to the
 * caller.
 */
package com.vellatia.vellatia.module.cases;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.PostTreatItem;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataInfoDao;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataNewInfoDao;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataNewV2InfoDao;
import com.vellatia.vellatia.module.order.OrderPayActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;

import okhttp3.Call;

public class TreatMentAddNewActivity extends BaseActivity implements View.OnClickListener, TC_RequestListener {
    public final static String DIAGNOSISID = "diagnosisId";
    public final static String CASEVERSION = "caseVersion";
    /**
     * Action ids sent in PostTreatItem and remembered in curActionId. REQUEST_ORDERPAY is a
     * separate request code for startActivityForResult, even though it shares the value 1.
     */
    private final static int TREAT_SAVE = 1;
    private final static int TREAT_UPLOAD = 2;
    private final static int REQUEST_ORDERPAY = 1;
    /**
     * orderId is kept from the v2 response so onActivityResult can return it after payment.
     */
    private String diagnosisId, orderId;
    /**
     * Defaults to 0 when the extra is absent, which routes the request to v1 with the oldest
     * response class.
     */
    private int caseversion;
    private long curActionId;
    private EditText contentEdit;
    private TextView proposedNewText, submitSimulationText;
    /**
     * Set once any request succeeds and cleared on a network error; while true, back navigation
     * leaves without the unsaved-content prompt.
     */
    private boolean isHasFixed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treat_ment_add_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves at once when the trimmed text is empty or a request has already
                // succeeded. Otherwise the user must confirm in a dialog, and its cancel button
                // does nothing.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    finish();
                } else {
                    if (isHasFixed) {
                        finish();
                    } else {
                        TC_DialogUtil.showMsgDialog(TreatMentAddNewActivity.this, R.string.string_null, R.string.treat_msg_no_upload, R.string.strings_comm_confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, R.string.strings_comm_cancel, null, null);
                    }
                }
            }
        });
        diagnosisId = getIntent().getStringExtra(DIAGNOSISID);
        caseversion = getIntent().getIntExtra(CASEVERSION,0);
        init();
    }

    private void init() {
        contentEdit = findViewById(R.id.contentEdit);
        proposedNewText = findViewById(R.id.proposedNewText);
        submitSimulationText = findViewById(R.id.submitSimulationText);
        proposedNewText.setOnClickListener(this);
        submitSimulationText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share these checks on the trimmed text: empty, or longer than 1000
        // characters, shows a message and sends nothing. The limit counts the text before newlines
        // become \r\n, so the sent content can be longer; for example, 1000 characters containing
        // 10 line breaks are sent as 1010.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            TC_DialogUtil.showMsgDialog(this, "治疗方案内容不能为空");
            return;
        } else if (contentEdit.getText().toString().trim().length() > 1000) {
            TC_DialogUtil.showMsgDialog(this, "治疗方案内容超过字数限制");
            return;
        }
        switch (v.getId()) {
            case R.id.proposedNewText:
                requestAddDiagnosisPlan(TREAT_SAVE);
                break;
            case R.id.submitSimulationText:
                // Submitting asks for confirmation first; only the positive button sends the
                // request, using TREAT_UPLOAD.
                TC_DialogUtil.showMsgDialog(this, R.string.string_null, R.string.treat_msg_no_edit_upload, R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 提交模拟
                        requestAddDiagnosisPlan(TREAT_UPLOAD);
                    }
                }, R.string.strings_comm_cancel, null, null);
                break;
        }
    }

    /**
     * Chooses the endpoint and response class from caseversion: 5 or more posts to v2 and parses
     * TreatMentDataNewV2InfoDao; 3 and 4 post to v1 and parse TreatMentDataNewInfoDao; anything
     * below 3 posts to v1 and parses TreatMentDataInfoDao. For example, caseversion 4 goes to
     * restful/v1 under REQUEST_ADDDIAGNOSISPLANENEW. The request id passed here is what
     * onRequestSuccess branches on.
     */
    public void requestAddDiagnosisPlan(long actionId) {
        // Stored before the request so the asynchronous success callback knows which button
        // started it.
        curActionId = actionId;
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        // No plan id is sent, whereas the edit screen passes an existing one. Line breaks are
        // converted to \r\n before Gson serialises the item.
        PostTreatItem posttreatItem = new PostTreatItem(diagnosisId, null, actionId, contentEdit.getText().toString().replace("\n", "\r\n"));
        String json = new Gson().toJson(posttreatItem);
        if(caseversion >= 5){
            String url = MyApp.BASE_URL + "restful/v2/addDiagnosisPlan.htm";
            TC_Request.Request_Post(TreatMentAddNewActivity.this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW_V2, url, json, TreatMentDataNewV2InfoDao.class, TreatMentAddNewActivity.this);
        }else{
            String url = MyApp.BASE_URL + "restful/v1/addDiagnosisPlan.htm";
            if(caseversion >= 3){
                TC_Request.Request_Post(TreatMentAddNewActivity.this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW, url, json, TreatMentDataNewInfoDao.class, TreatMentAddNewActivity.this);
            }else{
                TC_Request.Request_Post(TreatMentAddNewActivity.this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANE, url, json, TreatMentDataInfoDao.class, TreatMentAddNewActivity.this);
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Set for every successful response, including the v2 case that leads on to payment, so
        // back navigation from this point no longer prompts.
        isHasFixed = true;
        // Both v1 request ids show a message for the remembered action, set RESULT_OK and finish;
        // the response object is not inspected.
        if (TC_RequestId.REQUEST_ADDDIAGNOSISPLANE == requestID || TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW == requestID) {
            if (curActionId == TREAT_SAVE) {
                TC_DialogUtil.showMsgDialog(this, "保存成功");
                setResult(RESULT_OK);
                finish();
            } else if (curActionId == TREAT_UPLOAD) {
                TC_DialogUtil.showMsgDialog(this, "提交成功");
                setResult(RESULT_OK);
                finish();
            }
        } else if (TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW_V2 == requestID){
            TreatMentDataNewV2InfoDao treatMentDataNewV2InfoDao = (TreatMentDataNewV2InfoDao) obj;
            // A flag of 0 is handled like a v1 success. Any other value opens OrderPayActivity
            // with the fee and order id from the response and waits for its result, leaving this
            // screen open.
            if (treatMentDataNewV2InfoDao.getData().getFlag() == 0) {
                if (curActionId == TREAT_SAVE) {
                    TC_DialogUtil.showMsgDialog(this, "保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (curActionId == TREAT_UPLOAD) {
                    TC_DialogUtil.showMsgDialog(this, "提交成功");
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, OrderPayActivity.class);
                intent.putExtra("payMoney", treatMentDataNewV2InfoDao.getData().getProductFee());
                intent.putExtra("enter_from_treatment", true);
                orderId = treatMentDataNewV2InfoDao.getData().getOrderId();
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, REQUEST_ORDERPAY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment returns the orderId to the caller,
        // and a cancelled payment keeps this screen open.
        if (REQUEST_ORDERPAY == requestCode && RESULT_OK == resultCode) {
            Intent intent = new Intent();
            intent.putExtra("orderId", orderId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Clearing the flag makes back navigation ask again before leaving; onRequestFail below
        // reports the server's message and leaves the flag as it was.
        isHasFixed = false;
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String info, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, info);
    }
}
