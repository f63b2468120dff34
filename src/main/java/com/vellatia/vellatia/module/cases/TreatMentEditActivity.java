/*
 * Edits an existing treatment plan. The text from the CONTENT extra is placed in the editor, and
 * the save button applies the same empty and 1000-character checks as TreatMentAddNewActivity.
 * requestSaveDiagnosisPlan posts the text together with the PLANID extra, so the request refers to
 * that plan. Any successful response sets RESULT_OK and closes the screen, while errors and
 * failures keep it open and show a message.
 */
package com.vellatia.vellatia.module.cases;

import android.content.DialogInterface;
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
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;

import okhttp3.Call;

public class TreatMentEditActivity extends BaseActivity implements TC_RequestListener {
    public final static String DIAGNOSISID = "diagnosisId";
    public final static String CONTENT = "content";
    public final static String PLANID = "planId";
    public final static String CASEVERSION = "caseVersion";
    private String diagnosisId;
    private String content, caseVersion;
    private String planId;
    private EditText contentEdit;
    private TextView saveTextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treat_ment_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Back always asks for confirmation, whether or not the text was changed; only the
        // positive button closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TC_DialogUtil.showMsgDialog(TreatMentEditActivity.this, R.string.string_null, R.string.treat_msg_no_upload, R.string.strings_comm_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, R.string.strings_comm_cancel, null, null);
            }
        });
        diagnosisId = getIntent().getStringExtra(DIAGNOSISID);
        content = getIntent().getStringExtra(CONTENT);
        planId = getIntent().getStringExtra(PLANID);
        // The case version is read as a string extra here, whereas TreatMentAddNewActivity reads
        // it as an int. When the extra is missing it is null, and requestSaveDiagnosisPlan then throws
        // on equals().
        caseVersion = getIntent().getStringExtra(CASEVERSION);
        init();
    }

    private void init() {
        contentEdit = findViewById(R.id.contentEdit);
        // Prefills the editor with the received plan text; a missing CONTENT extra leaves it
        // empty.
        contentEdit.setText(content);
        saveTextBtn = findViewById(R.id.saveTextBtn);
        saveTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text that is empty or over 1000 characters shows a message and sends
                // nothing. The count is taken before newlines become \r\n.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    TC_DialogUtil.showMsgDialog(TreatMentEditActivity.this, "治疗方案内容不能为空");
                    return;
                } else if (contentEdit.getText().toString().trim().length() > 1000) {
                    TC_DialogUtil.showMsgDialog(TreatMentEditActivity.this, "治疗方案内容超过字数限制");
                    return;
                }
                requestSaveDiagnosisPlan();
            }
        });
    }

    /**
     * Always posts to the v1 endpoint under REQUEST_ADDDIAGNOSISPLANENEW with action id 1, the
     * value TreatMentAddNewActivity uses for saving. Only the class the response is parsed into
     * varies.
     */
    public void requestSaveDiagnosisPlan() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/v1/addDiagnosisPlan.htm";
        // Unlike the add screen, the existing planId is sent, and line breaks are converted to
        // \r\n before Gson serialises the item.
        PostTreatItem posttreatItem = new PostTreatItem(diagnosisId, planId, 1L, contentEdit.getText().toString().replace("\n", "\r\n"));
        String json = new Gson().toJson(posttreatItem);
        // Only the exact string "3" selects TreatMentDataNewInfoDao; any other value, such as "4"
        // or "5", is parsed as TreatMentDataInfoDao.
        if (caseVersion.equals("3")) {
            TC_Request.Request_Post(TreatMentEditActivity.this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW, url, json, TreatMentDataNewInfoDao.class, TreatMentEditActivity.this);
        } else {
            TC_Request.Request_Post(TreatMentEditActivity.this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW, url, json, TreatMentDataInfoDao.class, TreatMentEditActivity.this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Neither the request id nor the response object is examined; every success counts as
        // saved.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String info, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, info);
    }

}
