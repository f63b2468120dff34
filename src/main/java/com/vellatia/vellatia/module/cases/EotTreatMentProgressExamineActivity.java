/*
 * Lets an expert write a text comment on one treatment progress entry and post it to the server.
 * The entry's id comes from the launching Intent under PROGRESSID. The submit button checks the
 * text, asks for confirmation, then sends a JSON body built from the id and the text. On success a
 * dialog appears, and confirming it returns RESULT_OK to the caller and closes the screen. Leaving
 * through the toolbar's navigation button also needs a confirmation before the activity finishes.
 */
package com.vellatia.vellatia.module.cases;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.base.BaseBean;
import com.vellatia.vellatia.module.cases.bean.PostTreatEotItem;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;

import okhttp3.Call;

/**
 * 治疗方案病程专家编辑
 */

public class EotTreatMentProgressExamineActivity extends BaseActivity implements TC_RequestListener {

    private EditText editText;
    private Button submitBtn;
    /**
     * Read once in onCreate and sent unchanged; it is null if the caller put no extra under
     * PROGRESSID.
     */
    private String progressId;
    /**
     * Intent extra key that callers must use to pass the progress entry id.
     */
    public static final String PROGRESSID = "progressId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eot_treat_ment_progress_examine);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Back navigation does not finish at once: only the confirm button finishes, and cancel
        // keeps the typed text.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TC_DialogUtil.showMsgDialog(EotTreatMentProgressExamineActivity.this,R.string.string_null,R.string.treat_msg_no_upload,R.string.strings_comm_confirm,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                },R.string.strings_comm_cancel,null,null);
            }
        });
        // Read before init() so the id is already set by the time any submit can run.
        progressId = getIntent().getStringExtra(PROGRESSID);
        init();
    }

    private void init() {
        editText = findViewById(R.id.editText);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs on trimmed text, so input made only of spaces or newlines counts
                // as empty.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    TC_DialogUtil.showMsgDialog(EotTreatMentProgressExamineActivity.this, "治疗方案内容不能为空");
                } else if (editText.getText().toString().trim().length() > 1000) {
                    TC_DialogUtil.showMsgDialog(EotTreatMentProgressExamineActivity.this, "治疗方案内容超过字数限制");
                } else {
                    TC_DialogUtil.showMsgDialog(EotTreatMentProgressExamineActivity.this, R.string.string_null, R.string.treat_msg_eot_edit_upload, R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The request is sent only after the second dialog is confirmed;
                            // cancel sends nothing.
                            expertSubsequentComment();
                        }
                    }, R.string.strings_comm_cancel, null, null);

                }
            }
        });
    }

    public void expertSubsequentComment() {
        // The progress dialog opened here is dismissed in onRequestSuccess.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String requestUrl = MyApp.BASE_URL + "eot/restful/v1/expertSubsequentComment.htm";
        // Every "\n" becomes "\r\n" before serializing, so "a\nb" is sent as "a\r\nb"; the text is
        // not trimmed here.
        PostTreatEotItem postTreatItem = new PostTreatEotItem(progressId, editText.getText().toString().replace("\n", "\r\n"));
        String param = new Gson().toJson(postTreatItem);
        // The response is parsed as BaseBean, and the result callbacks come back to this activity.
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_EXPERTSUBSEQUENTCOMMENT, requestUrl, param, BaseBean.class, this);
    }

    @Override
    public void onRequestSuccess(int requestID, Object resultObj) {
        // The progress dialog is dismissed before the success dialog is shown, so the two are
        // never on screen together.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, "保存成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_OK);
                finish();
            }
        }, null);
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {

    }

    @Override
    public void onRequestError(Call call, Exception e, int requestID) {

    }
}
