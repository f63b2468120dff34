/*
 * Shows one patient case, either an ordinary case or an EOT case as chosen by the ENTER_TYPE
 * extra, and sends taps on its header and section rows to the matching screens. onCreate takes the
 * case record from MyApp's transfer store, fills the header from it, and builds the section rows
 * in contentLayout. Each row's tag is its label text, which both onClick and the response handler
 * match against. The service-product request starts at creation; for EOT its success chains the
 * diagnosis-info request, whose audit flags mark rows and feed later intents. An OK result from an
 * EOT sub-screen repeats that info request and passes RESULT_OK on to this screen's caller.
 */
package com.vellatia.vellatia.module.cases;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.module.cases.bean.EotDetailDao;
import com.vellatia.vellatia.module.cases.bean.EotInfoDao;
import com.vellatia.vellatia.module.cases.bean.ServiceDao;
import com.vellatia.vellatia.module.my.BaseInfoActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.CircleTransform;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.widget.TC_ItemContentView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

import static com.vellatia.vellatia.module.cases.CasesDetailsActivity.ITEMCONTENT.*;

/**
 * Handles clicks from the header and every drawn row, and the network callbacks, which tell
 * responses apart by request id.
 */
public class CasesDetailsActivity extends BaseActivity implements View.OnClickListener,TC_RequestListener {
    /**
     * Values of the ENTER_TYPE extra; any other value skips both branches in onCreate, leaving
     * both records null and drawing no rows.
     */
    public final static int CASE = 1;
    public final static int EOT = 2;
    public final static String ENTER_TYPE = "enter_type";
    /**
     * Keys into MyApp's transfer store, used both to read the record here and to hand it on to the
     * patient-info screens.
     */
    public final static String EOT_DETAIL = "rectification_detail";
    public final static String CASES_DETAIL = "cases_detail";
    private RelativeLayout topLayout;
    private ImageView iconView;
    private LinearLayout infoLayout,myOrderLayout,treatmentLayout,uploadDoctorLayout,treatmentProgressLayout;
    private TextView myNameText, myHospitalText, experienceText, treatmentText, commonOrthodonticText, settingText,treatmentProgressText;
    private LinearLayout contentLayout;
    private int type;
    /**
     * Set only in CASE mode, while eotData is set only in EOT mode; every method branches on type
     * to pick the one that is filled.
     */
    private CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean casesDataInfoDao;
    private EotInfoDao.DataBean eotData;
    /**
     * Also used for the case treatment and case progress screens; onActivityResult acts only on
     * REQUEST_CODE_REFERSH, so results under this code are ignored.
     */
    private final int REQUEST_CODE_BASEINFO = 11;
    private final int REQUEST_CODE_REFERSH = 12;
    /**
     * Stays null until the EOT diagnosis-info response arrives; the TREATMENT click falls back to
     * 0 while it is null.
     */
    private EotDetailDao eotDetailDao;
    /**
     * Null until the service-product request succeeds; the MYSERVICE click hands on whatever it
     * holds at that moment.
     */
    private ServiceDao serviceDao;
    private boolean isEotExpert;
    /**
     * Mirrors the latest ProgressNeedAudit flag and is forwarded to the EOT progress list; false
     * until a response sets it.
     */
    private boolean isNeedExamineProgress;
    private static final int RC_LOCATION_CONTACTS_PERM = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cases_details);
        Toolbar tb = findViewById(R.id.toolbar);
        tb.setTitle("");
        setSupportActionBar(tb);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        // A missing extra defaults to CASE mode.
        type = getIntent().getIntExtra(ENTER_TYPE, CASE);
        if (type == CASE) {
            casesDataInfoDao = (CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean) MyApp.getFromTransfer(CASES_DETAIL);
            // The request starts before the rows are drawn; the success handler finds the service
            // row by searching contentLayout, so the row is updated only if it has been added by
            // then.
            requestDiagnosisProductCase();
            initCaseDataView();
        } else if (type == EOT) {
            eotData = (EotInfoDao.DataBean) MyApp.getFromTransfer(EOT_DETAIL);
            requestDiagnosisProductRectification();
            initRectificationDataView();
        }
    }

    /**
     * Only the header is found here; the section rows are created in code by drawContent.
     */
    private void initView() {
        topLayout = findViewById(R.id.topLayout);
        iconView = findViewById(R.id.icon2);
        infoLayout = findViewById(R.id.infoLayout);
        myNameText = findViewById(R.id.myNameText);
        myHospitalText = findViewById(R.id.myHospitalText);
        contentLayout = findViewById(R.id.contentLayout);
        // The PAINTINFO tag is what routes header taps to the patient-info screen in onClick.
        topLayout.setTag("PAINTINFO");
        topLayout.setOnClickListener(this);
        myNameText.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Fills the header for CASE mode, then picks the row set. The doctor list has five rows, from
     * service products to treatment progress. The expert list is the same with UPLOADDOCTOR put
     * first. For example, doctor type 2 with own id "A" viewing a case whose doctor is "B" gets
     * six rows; the same expert viewing their own case gets five.
     */
    public void initCaseDataView() {
        if (casesDataInfoDao != null) {
            Glide.with(this).load(casesDataInfoDao.getFrontUrl()).placeholder(R.mipmap.default_icon_circle).error(R.mipmap.default_icon_circle).
                    transform(new CircleTransform(this)).into(iconView);
            myNameText.setText(casesDataInfoDao.getPatientName());
            // The second header line is sex and case number, separated by three spaces.
            myHospitalText.setText(casesDataInfoDao.getSex() + "   " + casesDataInfoDao.getCaseNo());
        }
        List<ITEMCONTENT> doctorList = new ArrayList<>();
        doctorList.add(MYSERVICE);
        doctorList.add(CLINICALDATA);
        doctorList.add(INFOANALYSIS);
        doctorList.add(TREATMENT);
        doctorList.add(TREATMENTPROGRESS);
        List<ITEMCONTENT> expertList = new ArrayList<>();
        expertList.addAll(doctorList);
        expertList.add(0, UPLOADDOCTOR);
        if (MyApp.getMyApplication().getDoctorType() != 2) {//不是专家显示医生账号
            drawContent(doctorList);
        } else {
            // Compared with the logged-in doctor's id, so an expert sees the extra submit row only
            // on cases owned by another doctor.
            if (MyApp.getMyApplication().getDoctorId().equals(casesDataInfoDao.getDoctorId())) {
                drawContent(doctorList);
            } else {
                drawContent(expertList);
            }

        }
    }

    /**
     * Fills the header and picks the rows for EOT mode with the same rule as initCaseDataView, and
     * also records in isEotExpert whether the logged-in doctor type is 2.
     */
    public void initRectificationDataView() {
        if (eotData != null)
        {
            Glide.with(this).load(eotData.getFrontUrl()).placeholder(R.mipmap.default_icon_circle).error(R.mipmap.default_icon_circle).
                    transform(new CircleTransform(this)).into(iconView);
            myNameText.setText(eotData.getPatientName());
            if (type==CASE){
                myHospitalText.setText(eotData.getSex() + "   " + eotData.getCaseNo());
            }else if (type==EOT){
                // TextUtils.isEmpty treats both null and "" as empty, so the guiding-expert line
                // is added only when a name is present.
                if (TextUtils.isEmpty(eotData.getExpertName())){
                    myHospitalText.setText(eotData.getSex() + "   " + eotData.getCaseNo());
                }else {
                    myHospitalText.setText(eotData.getSex() + "   " + eotData.getCaseNo()+"\n指导专家："+eotData.getExpertName());
                }

            }
        }
        List<ITEMCONTENT> doctorList = new ArrayList<>();
        doctorList.add(MYSERVICE);
        doctorList.add(CLINICALDATA);
        doctorList.add(INFOANALYSIS);
        doctorList.add(TREATMENT);
        doctorList.add(TREATMENTPROGRESS);
        List<ITEMCONTENT> expertList = new ArrayList<>();
        expertList.addAll(doctorList);
        expertList.add(0, UPLOADDOCTOR);
        if (MyApp.getMyApplication().getDoctorType() != 2) {//不是专家显示医生账号
            drawContent(doctorList);
            isEotExpert=false;
        } else {
            isEotExpert=true;
            if (MyApp.getMyApplication().getDoctorId().equals(eotData.getDoctorId())) {
                drawContent(doctorList);
            } else {
                drawContent(expertList);
            }

        }
    }

    /**
     * Shows the progress dialog, which every response callback dismisses, then GETs the case's
     * service products; the reply comes back under REQUEST_MYSERVICE, parsed as ServiceDao.
     */
    public void requestDiagnosisProductCase() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this,false);
        String url = MyApp.BASE_URL + "restful/v1/getDiagnosisProduct.htm?diagnosisId=" + casesDataInfoDao.getDiagnosisId();
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_MYSERVICE, url, ServiceDao.class, this);
    }
    /**
     * Same as the case request but against the EOT endpoint, under REQUEST_MYSERVICE_EOT, so the
     * success handler knows to chain the diagnosis-info request.
     */
    public void requestDiagnosisProductRectification() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this,false);
        String url = MyApp.BASE_URL + "eot/restful/v1/getEotDiagnosisProduct.htm?diagnosisId=" + eotData.getDiagnosisId();
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_MYSERVICE_EOT, url, ServiceDao.class, this);
    }
    /**
     * Fetches the EOT audit flags, parsed as EotDetailDao; it is called after the service reply in
     * EOT mode and again after an OK REQUEST_CODE_REFERSH result.
     */
    public void requestGetEotDiagnosisInfo() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this,false);
        String url = MyApp.BASE_URL + "eot/restful/v1/getEotDiagnosisInfo.htm?diagnosisId=" + eotData.getDiagnosisId();
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETEOTDIAGNOSISINFO, url, EotDetailDao.class, this);
    }

    /**
     * Appends one row per item in list order without removing existing children. Each row gets its
     * label as both text and tag, and this activity as its click listener.
     */
    public void drawContent(List<ITEMCONTENT> itemList) {
        for (ITEMCONTENT item : itemList) {
            TC_ItemContentView itemTextView = new TC_ItemContentView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemTextView.setLayoutParams(params);
            itemTextView.setItemText(item.name);
            // Only the UPLOADDOCTOR row shows a second text, the doctor name from whichever record
            // matches the mode.
            if ("提交医生信息".equals(item.name)) {
                if (type == CASE) {
                    itemTextView.setItemTex2(casesDataInfoDao.getDoctorName());
                } else if (type == EOT) {
                    itemTextView.setItemTex2(eotData.getDoctorName());
                }
            }
            itemTextView.setDrawableLeft(item.drawableLeft);
            itemTextView.setOnClickListener(this);
            itemTextView.setTag(item.name);
            contentLayout.addView(itemTextView);


        }

    }


    /**
     * Dispatches on the view's tag: PAINTINFO for the header, and a label text for each row drawn
     * by drawContent.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag().equals("INFOLAYOUT")) {
            Intent intent = new Intent(this, BaseInfoActivity.class);
            startActivityForResult(intent, REQUEST_CODE_BASEINFO);
        } else if (v.getTag().equals("PAINTINFO")) {
            // Puts the record back under the same key so the patient-info screen can read it the
            // way onCreate did.
            if (type == CASE) {
                Intent intent = new Intent(this, PatientInfoActivity.class);
                MyApp.putToTransfer(CASES_DETAIL,casesDataInfoDao);
                startActivity(intent);
            }else if (type==EOT){
                Intent intent = new Intent(this, EotPatientInfoActivity.class);
                MyApp.putToTransfer(EOT_DETAIL,eotData);
                startActivity(intent);
            }

        } else if (v.getTag().equals(UPLOADDOCTOR.name)) {
            Intent intent = new Intent(this, UploadDoctorInfoActivity.class);
            if (type==CASE){
                intent.putExtra(ENTER_TYPE,CASE);
                intent.putExtra("doctorId",casesDataInfoDao.getDoctorId());
            }else if (type==EOT){
                intent.putExtra(ENTER_TYPE,EOT);
                intent.putExtra("doctorId",eotData.getDoctorId());
            }
            startActivity(intent);
        } else if (v.getTag().equals(CLINICALDATA.name)) {
            if (type==CASE) {
                // OrthodontPro 0 opens the clinical-data screen and 1 or 2 opens the
                // clinical-document screen; any other value makes the tap do nothing.
                if (casesDataInfoDao.getOrthodontPro()==0){
                    Intent intent = new Intent(this, ClinicalDataActivity.class);
                    intent.putExtra("diagnosisId", casesDataInfoDao.getDiagnosisId());
                    startActivity(intent);
                }else if (casesDataInfoDao.getOrthodontPro()==1||casesDataInfoDao.getOrthodontPro()==2){
                    Intent intent = new Intent(this, ClinicalDoucmentActivity.class);
                    intent.putExtra("diagnosisId", casesDataInfoDao.getDiagnosisId());
                    startActivity(intent);
                }
            } else if (type==EOT){
                Intent intent = new Intent(this, EotClinicalDataActivity.class);
                intent.putExtra("diagnosisId", eotData.getDiagnosisId());
                startActivity(intent);
            }
        } else if (v.getTag().equals(INFOANALYSIS.name)) {
            // Both storage permissions must be held. Otherwise EasyPermissions asks for them under
            // RC_LOCATION_CONTACTS_PERM, and this tap opens nothing.
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE };
            if (EasyPermissions.hasPermissions(this, perms)) {
                Intent intent = new Intent(this, DataAnalysisActivity.class);
                if (type==CASE) {
                    intent.putExtra(ENTER_TYPE,CASE);
                    intent.putExtra("diagnosisId",casesDataInfoDao.getDiagnosisId());
                } else if (type==EOT){
                    intent.putExtra(ENTER_TYPE,EOT);
                    intent.putExtra("diagnosisId",eotData.getDiagnosisId());
                }
                startActivity(intent);
            } else {
                EasyPermissions.requestPermissions(this, "资料文件需要读取本地权限",
                        RC_LOCATION_CONTACTS_PERM, perms);
            }
        } else if (v.getTag().equals(TREATMENT.name)) {
            if (type==CASE){
                Intent intent = new Intent(this, TreatMentListActivity.class);
                intent.putExtra("diagnosisId",casesDataInfoDao.getDiagnosisId());
                intent.putExtra("doctorId",casesDataInfoDao.getDoctorId());
                // dictStatusId is sent as a long and caseVersion as a String, so the receiving
                // screen must read them with those types.
                intent.putExtra("dictStatusId",(long)casesDataInfoDao.getDictStatusId());
                intent.putExtra("caseVersion",String.valueOf(casesDataInfoDao.getCaseVersion()));
                startActivityForResult(intent, REQUEST_CODE_BASEINFO);
            }else if (type==EOT){
                Intent intent = new Intent(this, EotTreatMentActivity.class);
                intent.putExtra("doctorId",eotData.getDoctorId());
                intent.putExtra("diagnosisId",eotData.getDiagnosisId());
                // The EOT treatment screen reads its audit flag from eotDetailDao, which is filled
                // by the id 51 response; while that has not arrived the flag is 0, its default.
                intent.putExtra("PlanNeedAudit",eotDetailDao==null?0:eotDetailDao.getData().getPlanNeedAudit());
                // This request code makes onActivityResult refresh the audit flags when the screen
                // returns RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE_REFERSH);
            }
        } else if (v.getTag().equals(TREATMENTPROGRESS.name)) {
            Intent intent = new Intent(this, TreatMentProgressListActivity.class);
            if (type==CASE){
                intent.putExtra(ENTER_TYPE, CASE);
                intent.putExtra("doctorId",casesDataInfoDao.getDoctorId());
                intent.putExtra("diagnosisId",casesDataInfoDao.getDiagnosisId());
                startActivityForResult(intent, REQUEST_CODE_BASEINFO);
            }else if (type==EOT){
                intent.putExtra(ENTER_TYPE, EOT);
                intent.putExtra("doctorId",eotData.getDoctorId());
                intent.putExtra("diagnosisId",eotData.getDiagnosisId());
                // Reflects the last diagnosis-info response, and is false if none has arrived yet.
                intent.putExtra("isNeedExamineProgress",isNeedExamineProgress);
                startActivityForResult(intent, REQUEST_CODE_REFERSH);
            }
        }else if (v.getTag().equals(MYSERVICE.name)){
            // Passes the product data through the transfer store; it is null if the product
            // request has not succeeded.
            MyApp.putToTransfer(ServiceProductActivity.SERVICEDATA,serviceDao);
            Intent intent = new Intent(this, ServiceProductActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestSuccess(int id, Object obj) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (id == TC_RequestId.REQUEST_MYSERVICE || id == TC_RequestId.REQUEST_MYSERVICE_EOT) {
            serviceDao = (ServiceDao) obj;
            // Joins product names with commas and no trailing comma. For example, names P, Q and R
            // loop with index 0 and 1 adding "P," and "Q,", then index 2 adding "R", which gives
            // "P,Q,R". An empty list leaves "".
            String serviceParams = "";
            for (int index = 0; index < serviceDao.getData().size(); index++) {
                if (index != serviceDao.getData().size() - 1) {
                    serviceParams += serviceDao.getData().get(index).getProductName() + ",";
                } else {
                    serviceParams += serviceDao.getData().get(index).getProductName();
                }
            }
            for (int i=0;i<contentLayout.getChildCount();i++){
                View view=contentLayout.getChildAt(i);
                if (view instanceof TC_ItemContentView){
                    // This literal must equal MYSERVICE's label, since rows are tagged with their
                    // labels.
                    if (view.getTag().equals("服务产品")){
                        TC_ItemContentView itemView=(TC_ItemContentView)view;
                        itemView.setItemTex2(serviceParams);
                    }
                }
            }
            // In EOT mode the info request starts only after the product request succeeds, so the
            // two never run at the same time.
            if (type==EOT){
                requestGetEotDiagnosisInfo();
            }
        } else if (id == TC_RequestId.REQUEST_GETEOTDIAGNOSISINFO) {
            eotDetailDao = (EotDetailDao) obj;
            // A PlanNeedAudit of 1 shows the red marker on the treatment row, and any other value
            // clears it. The literal tag must equal TREATMENT's label.
            if (eotDetailDao.getData().getPlanNeedAudit()==1){
                for (int i=0;i<contentLayout.getChildCount();i++){
                    View view=contentLayout.getChildAt(i);
                    if (view instanceof TC_ItemContentView){
                        if (view.getTag().equals("治疗方案")){
                            TC_ItemContentView itemView=(TC_ItemContentView)view;
                            itemView.setRedImage(true);
                        }
                    }
                }
            }else{
                for (int i=0;i<contentLayout.getChildCount();i++){
                    View view=contentLayout.getChildAt(i);
                    if (view instanceof TC_ItemContentView){
                        if (view.getTag().equals("治疗方案")){
                            TC_ItemContentView itemView=(TC_ItemContentView)view;
                            itemView.setRedImage(false);
                        }
                    }
                }
            }
            // The same rule applies to the progress row. isNeedExamineProgress is only written
            // inside the loop, so it changes only when a progress row exists.
            if (eotDetailDao.getData().getProgressNeedAudit()==1){
                for (int i=0;i<contentLayout.getChildCount();i++){
                    View view=contentLayout.getChildAt(i);
                    if (view instanceof TC_ItemContentView){
                        if (view.getTag().equals("治疗进展")){
                            TC_ItemContentView itemView=(TC_ItemContentView)view;
                            itemView.setRedImage(true);
                            isNeedExamineProgress=true;
                        }
                    }
                }
            }else{
                for (int i=0;i<contentLayout.getChildCount();i++){
                    View view=contentLayout.getChildAt(i);
                    if (view instanceof TC_ItemContentView){
                        if (view.getTag().equals("治疗进展")){
                            TC_ItemContentView itemView=(TC_ItemContentView)view;
                            itemView.setRedImage(false);
                            isNeedExamineProgress=false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }


    /**
     * The section rows: each label is both the displayed text and the row's tag, so the label
     * literals compared in drawContent and onRequestSuccess must stay equal to these.
     */
    public enum ITEMCONTENT {
        UPLOADDOCTOR("提交医生信息", R.mipmap.my_upload_doctor),
        CLINICALDATA("临床资料", R.mipmap.my_clinical_data),
        INFOANALYSIS("资料分析", R.mipmap.my_info_analysis),
        TREATMENT("治疗方案", R.mipmap.my_treatment),
        TREATMENTPROGRESS("治疗进展", R.mipmap.my_treatment_progress),
        MYSERVICE("服务产品", R.mipmap.my_service);

        private String name;
        private int drawableLeft;

        ITEMCONTENT(String name, int drawableLeft) {
            this.name = name;
            this.drawableLeft = drawableLeft;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_REFERSH ==requestCode&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            requestGetEotDiagnosisInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("caseDetail");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("caseDetail");
        MobclickAgent.onPause(this);
    }
}
