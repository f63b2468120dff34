/*
 * Shows the treatment plan of one diagnosis and, while the plan awaits audit, lets an expert
 * submit a written comment. The intent supplies diagnosisId, the case doctor's id and
 * planNeedAudit. getEotDiagnosisPlan loads the plan items, and onRequestSuccess shows item 207 as
 * the doctor's text and item 550 as the expert comment, read-only or editable depending on
 * planNeedAudit. After a confirmed submit and its success dialog, the screen sets RESULT_OK,
 * reloads the diagnosis info to refresh planNeedAudit, then reloads the plan. isExpertEdit decides
 * whether leaving by toolbar or back key first asks for confirmation.
 */
package com.vellatia.vellatia.module.cases;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseBean;
import com.vellatia.vellatia.module.cases.bean.EotDetailDao;
import com.vellatia.vellatia.module.cases.bean.EotTreatMentPlanDao;
import com.vellatia.vellatia.module.cases.bean.PostEotTreatItem;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_TextSwitch;

import okhttp3.Call;

/**
 * 矫治方向Activity
 */
public class EotTreatMentActivity extends AppCompatActivity implements TC_RequestListener {
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String DIAGNOSISID = "diagnosisId";
    public static final String DOCTORID = "doctorId";
    public static final String PLANNEEDAUDIT = "PlanNeedAudit";

    private String diagnosisId;
    private String doctorId;
    /**
     * Defaults to 0 when the extra is missing; it is overwritten after a successful submission.
     */
    private int planNeedAudit;
    /**
     * Becomes true only when a plan load finds item 550 with planNeedAudit 1, and false when a
     * read-only comment is shown.
     */
    private boolean isExpertEdit;

    private TextView doctorContent;
    private EditText expertEdit;

    private LinearLayout emptyLayout, doctorLayout, expertLayout;
    private RelativeLayout btnLayout;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eot_treat_ment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the comment is editable, leaving needs confirmation; cancelling keeps the
                // screen open.
                if (isExpertEdit) {
                    TC_DialogUtil.showMsgDialog(EotTreatMentActivity.this, R.string.string_null, R.string.treat_msg_no_upload, R.string.strings_comm_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, R.string.strings_comm_cancel, null, null);
                } else {
                    EotTreatMentActivity.this.finish();
                }
            }
        });
        diagnosisId = getIntent().getStringExtra(DIAGNOSISID);
        doctorId = getIntent().getStringExtra(DOCTORID);
        planNeedAudit = getIntent().getIntExtra(PLANNEEDAUDIT, 0);
        doctorContent = findViewById(R.id.doctorContent);
        doctorLayout = findViewById(R.id.doctorLayout);
        emptyLayout = findViewById(R.id.emptyLayout);
        expertLayout = findViewById(R.id.expertLayout);
        expertEdit = findViewById(R.id.expertEdit);
        btnLayout = findViewById(R.id.btnLayout);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation uses the trimmed text: blank input is rejected, and so is anything
                // over 1000 characters (for example, 1001 characters).
                if (TextUtils.isEmpty(expertEdit.getText().toString().trim())) {
                    TC_DialogUtil.showMsgDialog(EotTreatMentActivity.this, "请填写会诊建议");
                    return;
                }
                if (expertEdit.getText().toString().trim().length() > 1000) {
                    TC_DialogUtil.showMsgDialog(EotTreatMentActivity.this, "治疗方案内容超过字数限制");
                    return;
                }
                // Posting happens only after the user confirms this dialog.
                TC_DialogUtil.showMsgDialog(EotTreatMentActivity.this, R.string.string_null, R.string.treat_msg_no_edit_upload, R.string.strings_comm_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                expertFirstComment();
                            }
                        }, R.string.strings_comm_cancel, null, null);
            }
        });
        getEotDiagnosisPlan();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here in full, mirroring the toolbar arrow, so the superclass never sees
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExpertEdit) {
                TC_DialogUtil.showMsgDialog(EotTreatMentActivity.this, R.string.string_null, R.string.treat_msg_no_upload, R.string.strings_comm_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, R.string.strings_comm_cancel, null, null);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取诊疗计划
     */
    public void getEotDiagnosisPlan() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "eot/restful/v1/getEotDiagnosisPlan.htm?diagnosisId=" + diagnosisId;
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETEOTDIAGNOSISPLAN, url,
                EotTreatMentPlanDao.class, this);
    }

    /**
     * 提交专家会诊建议
     */
    public void expertFirstComment() {
        // Example: the input "a\nb" is posted untrimmed as "a\r\nb", wrapped with diagnosisId in
        // PostEotTreatItem and serialized by Gson.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "eot/restful/v1/expertFirstComment.htm";
        PostEotTreatItem postTreatItem = new PostEotTreatItem(diagnosisId, expertEdit.getText().toString().replace("\n", "\r\n"));
        String content = new Gson().toJson(postTreatItem);
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_EXPERTFIRSTCOMMENT, url, content,
                BaseBean.class, this);
    }

    /**
     * EOT-获取诊断
     */
    public void requestGetEotDiagnosisInfo() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, false);
        String url = MyApp.BASE_URL + "eot/restful/v1/getEotDiagnosisInfo.htm?diagnosisId=" + diagnosisId;
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETEOTDIAGNOSISINFO, url,
                EotDetailDao.class, this);
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Every success first closes the progress dialog before the per-request handling.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        switch (requestID) {
            case TC_RequestId.REQUEST_GETEOTDIAGNOSISPLAN:
                EotTreatMentPlanDao dao = (EotTreatMentPlanDao) obj;
                // Every plan item is scanned; the return inside the 207 case stops the scan and
                // skips any later 550 item.
                for (int i = 0; i < dao.getData().size(); i++) {
                    EotTreatMentPlanDao.DataBean data = dao.getData().get(i);
                    // An empty 207 value changes the layout only for the case's own doctor, who
                    // gets the empty view with the other sections hidden; other viewers fall
                    // through with the layout untouched.
                    if (data.getItemCode() == 207) {
                        if (TextUtils.isEmpty(data.getItemValue())) {
                            if (MyApp.getMyApplication().getDoctorId().equals(doctorId)) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                doctorLayout.setVisibility(View.GONE);
                                expertLayout.setVisibility(View.GONE);
                                return;
                            }
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            doctorLayout.setVisibility(View.VISIBLE);
                            doctorContent.setText(TC_TextSwitch.textValue2Text(data.getItemValue()));
                        }
                    } else if (data.getItemCode() == 550) {
                        // With planNeedAudit 0, a non-empty 550 value is shown locked with the
                        // submit button hidden, while an empty value changes nothing. With 1, the
                        // section is editable with the button shown, and any existing value is not
                        // copied into the edit box. Other values change nothing.
                        if (planNeedAudit == 0) {
                            if (!TextUtils.isEmpty(data.getItemValue())) {
                                expertLayout.setVisibility(View.VISIBLE);
                                btnLayout.setVisibility(View.GONE);
                                expertEdit.setText(TC_TextSwitch.textValue2Text(data.getItemValue()));
                                expertEdit.setEnabled(false);
                                expertEdit.setFocusable(false);
                                isExpertEdit = false;
                            }
                        } else if (planNeedAudit == 1) {
                            expertLayout.setVisibility(View.VISIBLE);
                            btnLayout.setVisibility(View.VISIBLE);
                            isExpertEdit = true;
                        }
                    }
                }
                break;
            case TC_RequestId.REQUEST_EXPERTFIRSTCOMMENT:
                // Only the dialog's OK button sets the result and starts the refresh, so the
                // screen reloads after the user acknowledges.
                TC_DialogUtil.showMsgDialog(this, "提交成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EotTreatMentActivity.this.setResult(RESULT_OK);
                        requestGetEotDiagnosisInfo();
                    }
                }, null);
                break;
            case TC_RequestId.REQUEST_GETEOTDIAGNOSISINFO:
                EotDetailDao eotDetailDao = (EotDetailDao) obj;
                // The refreshed flag is stored before the plan reloads; for example, if it comes
                // back 0 and item 550 now has text, the comment shows locked and isExpertEdit
                // turns false.
                planNeedAudit = eotDetailDao.getData().getPlanNeedAudit();
                getEotDiagnosisPlan();
                break;
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        // Failures only close the progress dialog and show the message; nothing is retried and the
        // screen state stays as it was.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestID) {
        // Network errors show a generic retry message in place of request details.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }
}
