/*
 * Shows the read-only personal details of the case stored in the MyApp transfer store under
 * CasesDetailsActivity.CASES_DETAIL, which MyFragment puts there right before opening this screen.
 * onCreate binds the views in init, then reads the bean, then fills the rows in initCase, so init
 * must run before initCase. onResume and onPause record this page with MobclickAgent analytics
 * under one page name.
 */
package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.module.my.InfoItemView;
import com.vellatia.vellatia.util.TC_AreaMap;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;

/**
 * 这个页面展示病例的真实名字 身份证 出身年月 电话 现住地址 上传医生 创建时间 编号
 */
public class PatientInfoActivity extends BaseActivity {
    /**
     * Each row is an InfoItemView that receives one case field through setContent in initCase.
     */
    private InfoItemView nameItem,patintIdItem,sexItem,birthItem,telItem,uploadDrItem,creatTimeItem,IDItem,nowAddItem;
    private CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean casesDataInfoDao;
    private LinearLayout uploadDoctorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        init();
        // Read after init and before initCase, because initCase needs both the bound views and the
        // bean.
        casesDataInfoDao = (CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean) MyApp.getFromTransfer(CasesDetailsActivity.CASES_DETAIL);
        initCase();
    }

    public void init(){
        nameItem = findViewById(R.id.nameItem);
        patintIdItem = findViewById(R.id.patintIdItem);
        sexItem = findViewById(R.id.sexItem);
        birthItem = findViewById(R.id.birthItem);
        telItem = findViewById(R.id.telItem);
        uploadDrItem = findViewById(R.id.uploadDrItem);
        creatTimeItem = findViewById(R.id.creatTimeItem);
        IDItem = findViewById(R.id.IDItem);
        nowAddItem = findViewById(R.id.nowAddItem);
        uploadDoctorLayout = findViewById(R.id.uploadDoctorLayout);
    }
    /**
     * The upload-doctor row is visible only for doctor type 2 viewing a case whose doctor id
     * differs from the signed-in doctor's, the same rule MyFragment uses for its extra row.
     */
    public void initCase(){
        // The visibility rules match MyFragment: the upload-doctor row shows only for doctor type
        // 2 on another doctor's case.
        if(2 == MyApp.getMyApplication().getDoctorType() && casesDataInfoDao!=null){
            if (MyApp.getMyApplication().getDoctorId().equals(casesDataInfoDao.getDoctorId())){
                uploadDoctorLayout.setVisibility(View.GONE);
            }else {
                uploadDoctorLayout.setVisibility(View.VISIBLE);
            }
        }else {
            uploadDoctorLayout.setVisibility(View.GONE);
        }
        // With no bean, the row visibility is still set above, but every content row keeps its
        // layout default.
        if (casesDataInfoDao!=null){
            nameItem.setContent(casesDataInfoDao.getPatientName());
            patintIdItem.setContent(casesDataInfoDao.getCaseNo());
            sexItem.setContent(casesDataInfoDao.getSex());
            // Birth and creation times are passed through Long.valueOf as timestamps and formatted
            // by TC_DateUtils.stampToDate.
            birthItem.setContent(TC_DateUtils.stampToDate(Long.valueOf(casesDataInfoDao.getBirth())));
            telItem.setContent(casesDataInfoDao.getMobile());
            uploadDrItem.setContent(casesDataInfoDao.getDoctorName());
            creatTimeItem.setContent(TC_DateUtils.stampToDate(Long.valueOf(casesDataInfoDao.getCreateTime())));
            IDItem.setContent(casesDataInfoDao.getIdCard());
            try {
                // TC_AreaMap turns the area code into a place name using this context; if it
                // throws IOException or JSONException, the stack trace is printed and the address
                // row is left unset.
                nowAddItem.setContent(TC_AreaMap.getAreaName(casesDataInfoDao.getAreaCode(),this));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics can
        // pair the start and end of each visit.
        MobclickAgent.onPageStart("patientInfo");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("patientInfo");
        MobclickAgent.onPause(this);
    }
}
