/*
 * Shows one treatment plan of a diagnosis with its review status, the doctor's plan text and any
 * expert advice, and lets the viewer act on it. onCreate reads the plan beans and ids from MyApp's
 * transfer store and binds the views in init; fillData then sets which sections, labels and
 * buttons are visible from the plan status, the needAudit flag, the caller's doctor id and the
 * logged-in doctor type. The two bottom buttons carry a tag set by fillData: "edit" tags lead to
 * delete and submit requests for the owning doctor, and "original" tags lead to expert action
 * requests whose code depends on caseVersion. Each request reports back through onRequestSuccess,
 * onRequestError or onRequestFail, keyed by request id. After the edit screen returns OK, the plan
 * list is fetched again, the doctor and expert plans are rebuilt and fillData runs again; a submit
 * that needs a fee opens payment, and its OK result is passed back with the order id.
 */
package com.vellatia.vellatia.module.cases;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.base.BaseBean;
import com.vellatia.vellatia.module.cases.bean.PostTreatItem;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataInfoDao;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataNewInfoDao;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataNewV2InfoDao;
import com.vellatia.vellatia.module.order.OrderPayActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_TextSwitch;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.BlueVerticalLineTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 方案详情
 */
public class TreatMentNewDetialActivity extends BaseActivity implements View.OnClickListener, TC_RequestListener {

    /**
     * Request code for OrderPayActivity; onActivityResult matches it to hand the stored orderId
     * back to the caller.
     */
    private static final int REQUEST_ORDERPAY = 1;
    /**
     * 诊疗ID
     */
    public static final String DIAGNOSISID = "diagnosisId";
    /**
     * 诊疗版本
     */
    public static final String CASEVERSION = "caseVersion";
    /**
     * 方案状态
     */
    public static final String DICTSTATUSID = "dictStatusId";
    /**
     * 医生id
     */
    public static final String DOCTORID = "doctorId";
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 项目编辑
     */
    private TextView editTextBtn;

    /**
     * 诊断详情
     */
    private TextView treatDetailTitle;
    /**
     * 医生编辑方案
     */
    private BlueVerticalLineTextView doctorProgramTitle;
    /**
     * 医生方案
     */
    private LinearLayout doctorProgramLayout;
    /**
     * 诊疗详情内容
     */
    private TextView doctorProgramContent;

    /**
     * 专家建议
     */
    private LinearLayout expertAdviceLayout;
    /**
     * 专家建议
     */
    private BlueVerticalLineTextView expertAdviceTitle;
    /**
     * 展示指导内容的布局
     */
    private LinearLayout expertAdviceContentLayout;
    /**
     * 指导内容
     */
    private TextView expertAdviceContent;
    /**
     * 指导的输入框
     */
    private EditText expertAdviceContentEdit;

    /**
     * 底部的布局
     */
    private LinearLayout bottomLayout;
    /**
     * 提议新方案
     */
    private TextView proposedNewText;
    /**
     * 提交模拟方案
     */
    private TextView submitSimulationText;

    /**
     * 医生是否展开数据
     */
    private boolean isDoctorOpen;
    /**
     * 专家是否展开数据
     */
    private boolean isExpertOpen;

    /**
     * Transfer keys for the doctor's plan bean and the expert's plan bean; only the doctor's plan
     * is required, because fillData reads it without a null check.
     */
    public static final String TREATDATADOCTOR = "treatDataDoctor";
    public static final String TREATDATAEXPERT = "treatDataExpert";
    /**
     * Plan shown on screen; fillData dereferences its audit plan directly, so it must be non-null.
     * After a re-fetch it is replaced by the matching bean from the rebuilt list.
     */
    private TreatMentDataNewInfoDao.DataBean.PlansListBean treatMentDataDoctor;
    /**
     * Expert plan linked to the doctor's plan, or null; when null, the advice text falls back to
     * the doctor plan's comment and modify time.
     */
    private TreatMentDataNewInfoDao.DataBean.PlansListBean treatMentDataExpert;
    private String diagnosisId;
    /**
     * Status passed in by the caller, kept apart from the plan's own status; 101 forces the saved
     * icon and label, and 140, 101 or 104 hide the owner's edit actions.
     */
    private long dictStatusId;
    /**
     * Picks endpoints, reply types and action codes: at 5 or more submit uses the v2 endpoint, at
     * 4 or more the expert action codes change, and at 3 or more the v1 submit expects the newer
     * reply type.
     */
    private int caseVersion;
    /**
     * Set by every fillData call from the doctor plan's item id; it is sent with each request and
     * used to find the same plan again after a re-fetch.
     */
    private String planId;
    private String doctorId;
    /**
     * Stored when payment is opened so onActivityResult can return it once payment reports OK.
     */
    private String orderId;

    /**
     * Tags on the two bottom buttons; onClick compares them with equals to decide whether a tap
     * deletes or submits the owner's plan or sends an expert action.
     */
    private static final String TAG_EDIT = "edit";
    private static final String TAG_ORIGINAL = "original";
    /**
     * Last plan reply from the server, and below it the list rebuilt from that reply's planType 1
     * plans, each carrying its linked expert plan's status.
     */
    private TreatMentDataNewInfoDao treatMentDataNewInfoDao;
    private List<TreatMentDataNewInfoDao.DataBean.PlansListBean> treatMentNewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treat_ment_new_detial);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Leaving with text still in the advice box asks for confirmation first; an empty or blank
        // box finishes at once. onKeyDown applies the same rule to the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(expertAdviceContentEdit.getText().toString().trim())) {
                    finish();
                } else {
                    TC_DialogUtil.showMsgDialog(TreatMentNewDetialActivity.this, R.string.string_null,
                            R.string.treat_msg_no_upload,
                            R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, R.string.strings_comm_cancel, null, null);
                }
            }
        });
        // Transfer values must be stored by the caller before this screen starts. The int and long
        // casts unbox, so a null CASEVERSION or DICTSTATUSID throws NullPointerException here.
        treatMentDataDoctor = (TreatMentDataNewInfoDao.DataBean.PlansListBean) MyApp.getFromTransfer(TREATDATADOCTOR);
        treatMentDataExpert = (TreatMentDataNewInfoDao.DataBean.PlansListBean) MyApp.getFromTransfer(TREATDATAEXPERT);
        diagnosisId = (String) MyApp.getFromTransfer(DIAGNOSISID);
        caseVersion = (int) MyApp.getFromTransfer(CASEVERSION);
        doctorId = (String) MyApp.getFromTransfer(DOCTORID);
        dictStatusId = ((long) MyApp.getFromTransfer(DICTSTATUSID));
        // init must run before fillData, since fillData writes to the views that init looks up.
        init();
        fillData();
    }

    /**
     * 调整界面
     */
    private void init() {
        titleText = findViewById(R.id.titleText);
        editTextBtn = findViewById(R.id.editTextBtn);
        editTextBtn.setOnClickListener(this);
        treatDetailTitle = findViewById(R.id.treatDetailTitle);

        doctorProgramTitle = findViewById(R.id.doctorProgramTitle);
        doctorProgramLayout = findViewById(R.id.doctorProgramLayout);
        doctorProgramContent = findViewById(R.id.doctorProgramContent);
        expertAdviceLayout = findViewById(R.id.expertAdviceLayout);
        expertAdviceTitle = findViewById(R.id.expertAdviceTitle);
        expertAdviceContentLayout = findViewById(R.id.expertAdviceContentLayout);
        expertAdviceContent = findViewById(R.id.expertAdviceContent);
        expertAdviceContentEdit = findViewById(R.id.expertAdviceContentEdit);

        doctorProgramTitle.setOnClickListener(this);
        expertAdviceTitle.setOnClickListener(this);

        bottomLayout = findViewById(R.id.bottomLayout);
        proposedNewText = findViewById(R.id.proposedNewText);
        submitSimulationText = findViewById(R.id.submitSimulationText);
        proposedNewText.setOnClickListener(this);
        submitSimulationText.setOnClickListener(this);

        // Both buttons start as expert action buttons; fillData switches them to edit tags only
        // for the plan's owning doctor.
        proposedNewText.setTag(TAG_ORIGINAL);
        submitSimulationText.setTag(TAG_ORIGINAL);
    }

    /**
     * 填充内容
     */
    public void fillData() {
        // Plan name as the screen title.
        titleText.setText(treatMentDataDoctor.getAuditPlans().getPlanName());
        Drawable drawable;

        // Status icon and colour are chosen in order. A null plan status or caller status 101
        // gives the saved look; plan status 142, 145 or 147 gives uploaded; 143 or 144 gives
        // simulation uploaded; 146 gives expert guidance; any other value gives saved. For
        // example, status 145 takes the second branch. The null test comes first because the later
        // comparisons unbox the status.
        if (treatMentDataDoctor.getAuditPlans().getDictStatusId() == null || dictStatusId == 101) {
            drawable = getResources().getDrawable(R.mipmap.treat_project_has_saved);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_saved));
        } else if (treatMentDataDoctor.getAuditPlans().getDictStatusId() == 142 || treatMentDataDoctor.getAuditPlans().getDictStatusId() == 145 || treatMentDataDoctor.getAuditPlans().getDictStatusId() == 147) {
            drawable = getResources().getDrawable(R.mipmap.treat_project_has_uploaded);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_has_upload));
        } else if (treatMentDataDoctor.getAuditPlans().getDictStatusId() == 143 || treatMentDataDoctor.getAuditPlans().getDictStatusId() == 144) {
            drawable = getResources().getDrawable(R.mipmap.treat_simulation_has_uploaded);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_simulation_has_uploaded_color));
        } else if (treatMentDataDoctor.getAuditPlans().getDictStatusId() == 146) {
            drawable = getResources().getDrawable(R.mipmap.treat_expert_guidance);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_to_be_add));
        } else {
            drawable = getResources().getDrawable(R.mipmap.treat_project_has_saved);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_saved));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so a 30dp square is set
        // first; without bounds the icon would not appear.
        drawable.setBounds(0, 0,
                TC_UnitsConvertUtil.dip2px(this, 30),
                TC_UnitsConvertUtil.dip2px(this, 30));
        treatDetailTitle.setCompoundDrawables(drawable, null, null, null);
        treatDetailTitle.setText(treatMentDataDoctor.getAuditPlans().getDictStatusName());

        // Status 101 from the caller replaces the server's status name set just above.
        if (dictStatusId == 101) {
            treatDetailTitle.setText("方案已保存");
        }

        // planId is taken afresh on each call, so after a re-fetch it follows the doctor plan that
        // was found again.
        planId = treatMentDataDoctor.getAuditPlans().getItemId();

        //如果是待审核，不需要显示指导内容
        if (treatMentDataDoctor.getAuditPlans().getDictStatusId() == null) {
            expertAdviceLayout.setVisibility(View.GONE);
            expertAdviceContentLayout.setVisibility(View.GONE);
            expertAdviceContent.setVisibility(View.GONE);
            expertAdviceContentEdit.setVisibility(View.GONE);
            // The owner's delete and submit bar appears only when the caller's doctorId equals the
            // logged-in doctor's id and the caller status is not 140, 101 or 104; for example,
            // caller status 104 hides both the bar and the edit button. doctorId must be non-null
            // here.
            if (doctorId.equals(MyApp.getMyApplication().getDoctorId()) && dictStatusId != 140 && dictStatusId != 101 && dictStatusId != 104) {
                bottomLayout.setVisibility(View.VISIBLE);
                editTextBtn.setVisibility(View.VISIBLE);
                proposedNewText.setText("删除");
                submitSimulationText.setText("提交");
                proposedNewText.setTag(TAG_EDIT);
                submitSimulationText.setTag(TAG_EDIT);
            } else {
                editTextBtn.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            //设置“编辑”和底部布局
            editTextBtn.setVisibility(View.GONE);
            // With needAudit 0 there is nothing to act on, so the bar and advice box are hidden.
            // Advice is shown read-only only for plan status 146, 145 or 147: the expert plan's
            // value with its create time and the label "(专家建议方案)", or else the doctor plan's
            // comment with its modify time and the label "(同意)".
            if (treatMentDataDoctor.getNeedAudit() == 0) {
                bottomLayout.setVisibility(View.GONE);
                expertAdviceLayout.setVisibility(View.GONE);
                expertAdviceContentLayout.setVisibility(View.GONE);
                expertAdviceContent.setVisibility(View.GONE);
                expertAdviceContentEdit.setVisibility(View.GONE);
                if (treatMentDataDoctor.getAuditPlans().getDictStatusId() == null) {
                    expertAdviceLayout.setVisibility(View.GONE);
                } else {
                    if (treatMentDataDoctor.getAuditPlans().getDictStatusId() == 146
                            || treatMentDataDoctor.getAuditPlans().getDictStatusId() == 145
                            || treatMentDataDoctor.getAuditPlans().getDictStatusId() == 147) {
                        expertAdviceLayout.setVisibility(View.VISIBLE);
                        expertAdviceContentLayout.setVisibility(View.VISIBLE);
                        expertAdviceContent.setVisibility(View.VISIBLE);

                        //如果存在专家结果，则这展示专家建议
                        if (treatMentDataExpert != null) {
                            expertAdviceContent.setText(TC_TextSwitch.textValue2Text(treatMentDataExpert.getAuditPlans().getItemValue() + " (" + TC_DateUtils.stampToDate(treatMentDataExpert.getAuditPlans().getCreateTime()) + ")"));
                            expertAdviceTitle.setOrangeText("(专家建议方案)");
                        } else {
                            expertAdviceContent.setText(TC_TextSwitch.textValue2Text(treatMentDataDoctor.getAuditPlans().getComment() + " (" + TC_DateUtils.stampToDate(treatMentDataDoctor.getAuditPlans().getModifyTime()) + ")"));
                            expertAdviceTitle.setOrangeText("(同意)");
                        }
                    }
                }
            } else if (treatMentDataDoctor.getNeedAudit() == 1) {
                // With needAudit 1 the reviewer writes advice in the edit box, and the bottom bar
                // keeps its original tags, so its buttons send expert actions with that text. Any
                // other needAudit value leaves visibility as set earlier.
                expertAdviceLayout.setVisibility(View.VISIBLE);
                expertAdviceContentLayout.setVisibility(View.VISIBLE);
                expertAdviceContent.setVisibility(View.GONE);
                expertAdviceContentEdit.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                expertAdviceTitle.setOrangeText("(未指导)");
            }

        }

        //判定是否打开内容
        if (MyApp.getMyApplication().getDoctorType() == 2) {
            isDoctorOpen = true;
            doctorProgramTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
            doctorProgramLayout.setVisibility(View.VISIBLE);
            isExpertOpen = true;
            expertAdviceTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
            expertAdviceContentLayout.setVisibility(View.VISIBLE);
        } else {
            if (treatMentDataDoctor.getAuditPlans().getDictStatusId() == null) {
                isDoctorOpen = true;
                doctorProgramTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
                doctorProgramLayout.setVisibility(View.VISIBLE);
                isExpertOpen = true;
                expertAdviceTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
                expertAdviceContentLayout.setVisibility(View.VISIBLE);
            } else {
                isDoctorOpen = false;
                doctorProgramTitle.setRightArrowResource(R.mipmap.blue_arrow_down);
                doctorProgramLayout.setVisibility(View.GONE);
                isExpertOpen = false;
                expertAdviceTitle.setRightArrowResource(R.mipmap.blue_arrow_down);
                expertAdviceContentLayout.setVisibility(View.GONE);
            }
        }
        // Doctor text is the item value followed by its create time in brackets, passed through
        // TC_TextSwitch.textValue2Text.
        doctorProgramContent.setText(TC_TextSwitch.textValue2Text(treatMentDataDoctor.getAuditPlans().getItemValue() + " (" + TC_DateUtils.stampToDate(treatMentDataDoctor.getAuditPlans().getCreateTime()) + ")"));

        // Runs for every status, so an expert plan's text is set even when the needAudit branch
        // above skipped the advice section.
        if (treatMentDataExpert != null) {
            expertAdviceContent.setText(TC_TextSwitch.textValue2Text(treatMentDataExpert.getAuditPlans().getItemValue() + " (" + TC_DateUtils.stampToDate(treatMentDataExpert.getAuditPlans().getCreateTime()) + ")"));
        }
    }

    /**
     * 进行专家操作
     */
    public void requestExpertAction(long dicCode) {
        // The progress dialog opened here is dismissed in whichever callback the request ends in.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/v2/expertAction.htm";
        // Newlines in the typed advice are sent as CRLF. The plan, the diagnosis and the action
        // code go as a JSON PostTreatItem, and the reply is only checked as a BaseBean.
        PostTreatItem postTreatItem = new PostTreatItem(diagnosisId, planId, dicCode, expertAdviceContentEdit.getText().toString().replace("\n", "\r\n"));
        String json = new Gson().toJson(postTreatItem);
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_EXPERTACTION, url, json, BaseBean.class, this);
    }

    /**
     * 删除医生的方案
     */
    public void requestDeleteDiagnosisPlan() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/v1/deleteDiagnosisPlan.htm";
        // Deletion sends only the diagnosis and plan ids; on success the screen shows a message
        // and closes with RESULT_OK.
        PostTreatItem postTreatItem = new PostTreatItem(diagnosisId, planId);
        String json = new Gson().toJson(postTreatItem);
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_DELETEDIAGNOSISPLAN, url, json, BaseBean.class, this);
    }


    /**
     * 提交模拟方案
     */
    public void requestSubmitDiagnosisPlan() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url ;
        // Submits the doctor plan's own text with newlines as CRLF and code 2.
        PostTreatItem postTreatItem = new PostTreatItem(diagnosisId, planId, 2l, treatMentDataDoctor.getAuditPlans().getItemValue().toString().replace("\n", "\r\n"));
        String json = new Gson().toJson(postTreatItem);
        // caseVersion selects endpoint and reply type: for example, 6 or 5 goes to the v2 endpoint
        // with the V2 reply; 4 or 3 goes to v1 with the newer reply, which success handles by
        // refreshing; 2 or lower goes to v1 with the oldest reply type.
        if (caseVersion >= 5) {
            url = MyApp.BASE_URL + "restful/v2/addDiagnosisPlan.htm";
            TC_Request.Request_Post(this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW_V2, url, json, TreatMentDataNewV2InfoDao.class, this);
        } else {
            url = MyApp.BASE_URL + "restful/v1/addDiagnosisPlan.htm";
            if (caseVersion >= 3) {
                TC_Request.Request_Post(this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW, url, json, TreatMentDataNewInfoDao.class, this);
            } else {
                TC_Request.Request_Post(this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANE, url, json, TreatMentDataInfoDao.class, this);
            }
        }

    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Dismissed first, so every branch below, including the early return, runs without the
        // progress dialog.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (TC_RequestId.REQUEST_EXPERTACTION == requestID) {

            TC_DialogUtil.showMsgDialog(TreatMentNewDetialActivity.this, "审核成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TreatMentNewDetialActivity.this.setResult(RESULT_OK);
                    TreatMentNewDetialActivity.this.finish();
                }
            }, null);
        } else if (TC_RequestId.REQUEST_DELETEDIAGNOSISPLAN == requestID) {
            TC_DialogUtil.showMsgDialog(TreatMentNewDetialActivity.this, "删除成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TreatMentNewDetialActivity.this.setResult(RESULT_OK);
                    TreatMentNewDetialActivity.this.finish();
                }
            }, null);
        } else if (TC_RequestId.REQUEST_GETTREATPLAN_NEW == requestID || TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW == requestID) {
            treatMentDataNewInfoDao = (TreatMentDataNewInfoDao) obj;
            // An empty or missing plan list leaves the screen and both plan fields unchanged.
            if (treatMentDataNewInfoDao.getData().getPlansList() == null || treatMentDataNewInfoDao.getData().getPlansList().size() == 0) {
                return;
            }
            treatMentNewList = new ArrayList<>();
            //遍历所有的方案，做成新的集合，并且赋值相关属性
            List<TreatMentDataNewInfoDao.DataBean.PlansListBean> plansList = treatMentDataNewInfoDao.getData().getPlansList();
            // Only planType 1 plans go into the new list. For each one, every relation whose
            // clinical id matches points to an expert plan, and that expert plan's status name and
            // id are copied onto the clinical plan so it shows the review result.
            for (TreatMentDataNewInfoDao.DataBean.PlansListBean plansListBean : plansList) {
                if (plansListBean.getPlanType() == 1) {
                    //临床方案的id
                    String clinicalPlanId = plansListBean.getAuditPlans().getItemId();
                    //首先查询对应的专家方案的id
                    if (treatMentDataNewInfoDao.getData().getPlanRelations() != null && treatMentDataNewInfoDao.getData().getPlanRelations().size() > 0) {
                        List<TreatMentDataNewInfoDao.DataBean.PlanRelationsBean> planRelations = treatMentDataNewInfoDao.getData().getPlanRelations();
                        for (TreatMentDataNewInfoDao.DataBean.PlanRelationsBean planRelation : planRelations) {
                            if (clinicalPlanId.equals(planRelation.getClinicalPlanId())) {
                                //找到了专家方案的id
                                String expertsPlanId = planRelation.getExpertsPlanId();
                                for (TreatMentDataNewInfoDao.DataBean.PlansListBean expertPlan : plansList) {
                                    if (expertPlan.getAuditPlans().getItemId().equals(expertsPlanId)) {
                                        plansListBean.getAuditPlans().setDictStatusName(expertPlan.getAuditPlans().getDictStatusName());
                                        plansListBean.getAuditPlans().setDictStatusId(expertPlan.getAuditPlans().getDictStatusId());
                                    }
                                }
                            }
                        }
                    }
                    treatMentNewList.add(plansListBean);
                }
            }
            // The plan whose item id equals planId becomes the doctor plan; if none matches, the
            // previous bean stays.
            for (int i = 0; i < treatMentNewList.size(); i++) {
                TreatMentDataNewInfoDao.DataBean.PlansListBean plansListBean = treatMentNewList.get(i);
                if (planId.equals(plansListBean.getAuditPlans().getItemId())) {
                    treatMentDataDoctor = plansListBean;
                }
            }
            //查找专家方案
            if (treatMentDataNewInfoDao.getData().getPlanRelations() != null && treatMentDataNewInfoDao.getData().getPlanRelations().size() > 0) {
                List<TreatMentDataNewInfoDao.DataBean.PlanRelationsBean> planRelations = treatMentDataNewInfoDao.getData().getPlanRelations();
                for (TreatMentDataNewInfoDao.DataBean.PlanRelationsBean planRelationsBean : planRelations) {
                    if (planId.equals(planRelationsBean.getClinicalPlanId())) {
                        String expertsPlanId = planRelationsBean.getExpertsPlanId();
                        for (TreatMentDataNewInfoDao.DataBean.PlansListBean plansListBean : plansList) {
                            if (plansListBean.getAuditPlans().getItemId().equals(expertsPlanId)) {
                                treatMentDataExpert = plansListBean;
                            }
                        }
                    }
                }
            }
            // Refilling applies the copied expert status, so visibility, labels and buttons follow
            // the new review state.
            fillData();
            //将刷新过后的值传回列表界面
            this.setResult(RESULT_OK);
        } else if (TC_RequestId.REQUEST_ADDDIAGNOSISPLANE == requestID || TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW_V2 == requestID) {
            // 35 is the v1 submit, whose old-format reply this screen cannot show, so it ends like
            // a v2 submit with flag 0.
            TreatMentDataNewV2InfoDao treatMentDataNewV2InfoDao = TC_RequestId.REQUEST_ADDDIAGNOSISPLANE == requestID ? null : (TreatMentDataNewV2InfoDao) obj;
            // Flag 0 means the submission is complete; the screen closes once the message is
            // confirmed. Any other flag means a fee is due, so the user is sent to payment with
            // the fee and orderId. The orderId is kept in a field so onActivityResult can return it.
            if (TC_RequestId.REQUEST_ADDDIAGNOSISPLANE == requestID || treatMentDataNewV2InfoDao.getData().getFlag() == 0) {
                setResult(RESULT_OK);
                TC_DialogUtil.showMsgDialog(TreatMentNewDetialActivity.this, "提交成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null);
            } else {
                // Payment gets the fee, a flag saying it came from treatment, and the order id;
                // its result comes back through onActivityResult with REQUEST_ORDERPAY.
                Intent intent = new Intent(TreatMentNewDetialActivity.this, OrderPayActivity.class);
                intent.putExtra("payMoney", treatMentDataNewV2InfoDao.getData().getProductFee());
                intent.putExtra("enter_from_treatment", true);
                orderId = treatMentDataNewV2InfoDao.getData().getOrderId();
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, REQUEST_ORDERPAY);
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Any network error on any request shows a retry message; confirming it closes the screen
        // with RESULT_OK, so the caller reloads.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(TreatMentNewDetialActivity.this, R.string.net_error_try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TreatMentNewDetialActivity.this.setResult(RESULT_OK);
                TreatMentNewDetialActivity.this.finish();
            }
        }, null);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        // A server-side failure shows the server's message and closes with RESULT_OK in the same
        // way.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(TreatMentNewDetialActivity.this, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TreatMentNewDetialActivity.this.setResult(RESULT_OK);
                TreatMentNewDetialActivity.this.finish();
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctorProgramTitle:
                // The section is hidden or shown according to the current flag, and the flag is
                // flipped afterwards, so the next tap reverses this one.
                if (isDoctorOpen) {
                    doctorProgramTitle.setRightArrowResource(R.mipmap.blue_arrow_down);
                    doctorProgramLayout.setVisibility(View.GONE);
                } else {
                    doctorProgramTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
                    doctorProgramLayout.setVisibility(View.VISIBLE);
                }
                isDoctorOpen = !isDoctorOpen;
                break;

            case R.id.expertAdviceTitle:
                if (isExpertOpen) {
                    expertAdviceTitle.setRightArrowResource(R.mipmap.blue_arrow_down);
                    expertAdviceContentLayout.setVisibility(View.GONE);
                } else {
                    expertAdviceTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
                    expertAdviceContentLayout.setVisibility(View.VISIBLE);
                }
                isExpertOpen = !isExpertOpen;
                break;

            case R.id.proposedNewText://删除方案或提议新方案
                // With the edit tag this button deletes the plan after a confirmation naming it.
                // With the original tag it sends expert action 341 when caseVersion is 4 or more,
                // otherwise 328, together with the advice text.
                if (TAG_EDIT.equals(v.getTag())) {
                    TC_DialogUtil.showMsgDialog(this, "删除" + treatMentDataDoctor.getAuditPlans().getPlanName() + "?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestDeleteDiagnosisPlan();
                        }
                    }, null);
                } else if (TAG_ORIGINAL.equals(v.getTag())) {
                    if (caseVersion >= 4) {
                        requestExpertAction(341);
                    } else {
                        requestExpertAction(328);
                    }
                }
                break;

            case R.id.submitSimulationText://提交模拟方案
                // With the edit tag this button submits the owner's plan after a confirmation.
                // With the original tag it sends expert action 342 when caseVersion is 4 or more,
                // otherwise 327.
                if (TAG_EDIT.equals(v.getTag())) {
                    TC_DialogUtil.showMsgDialog(this, R.string.string_null, R.string.treat_msg_no_edit_upload, R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestSubmitDiagnosisPlan();
                        }
                    }, R.string.strings_comm_cancel, null, null);
                } else if (TAG_ORIGINAL.equals(v.getTag())) {
                    if (caseVersion >= 4) {
                        requestExpertAction(342);
                    } else {
                        requestExpertAction(327);
                    }
                }
                break;

            case R.id.editTextBtn://“项目编辑”的按钮
                // Opens the editor with the plan text and ids; request code 200 makes
                // onActivityResult re-fetch the plans when editing returns OK. caseVersion is
                // passed as the String "3".
                Intent intent = new Intent(TreatMentNewDetialActivity.this, TreatMentEditActivity.class);
                intent.putExtra("content", treatMentDataDoctor.getAuditPlans().getItemValue());
                intent.putExtra("diagnosisId", diagnosisId);
                intent.putExtra("planId", treatMentDataDoctor.getAuditPlans().getItemId());
                intent.putExtra("caseVersion", "3");
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, not auto-repeats, and it is always consumed; typed
        // advice makes the screen ask before it closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (TextUtils.isEmpty(expertAdviceContentEdit.getText().toString().trim())) {
                finish();
            } else {
                TC_DialogUtil.showMsgDialog(this, R.string.string_null, R.string.treat_msg_no_upload, R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, R.string.strings_comm_cancel, null, null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing under "TreatMentDetail", paired with the page end in onPause.
        MobclickAgent.onPageStart("TreatMentDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TreatMentDetail");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit triggers a re-fetch. A successful payment returns the stored orderId
        // and closes the screen. Any other result is ignored.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            requestGetTreatPlan();
        } else if (REQUEST_ORDERPAY == requestCode && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("orderId", orderId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 请求数据
     */
    public void requestGetTreatPlan() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        // diagnosisId goes in the query string. The reply is parsed as TreatMentDataNewInfoDao and
        // handled by the rebuild branch of onRequestSuccess.
        String url = MyApp.BASE_URL + "restful/v2/getTreatPlan.htm?diagnosisId=" + diagnosisId;
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETTREATPLAN_NEW, url, TreatMentDataNewInfoDao.class, this);
    }
}
