/*
 * Shows one patient record read-only. onCreate wires the toolbar's back arrow to finish and binds
 * the item views in init. It then casts the object MyApp.getFromTransfer returns for
 * CasesDetailsActivity.EOT_DETAIL and fills the views in initEot. init must run before initEot,
 * since initEot writes into the views that init looks up.
 */
package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.EotInfoDao;
import com.vellatia.vellatia.module.my.InfoItemView;
import com.vellatia.vellatia.util.TC_AreaMap;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_TextSwitch;

/**
 * Description: 病例管理-->矫治器
 */
public class EotPatientInfoActivity extends BaseActivity {

    /**
     * Each InfoItemView shows one labelled value through setContent.
     */
    private InfoItemView nameItem, patintIdItem, sexItem, birthItem, telItem, uploadDrItem,dateItem,expertItem;
    private InfoItemView nowAddItem;
    private LinearLayout uploadDoctorLayout;

    /**
     * May be null; initEot then hides the uploader row and leaves every item at its layout
     * default.
     */
    private EotInfoDao.DataBean eotInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eot_patient_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EotPatientInfoActivity.this.finish();
            }
        });

        init();
        eotInfoDao = (EotInfoDao.DataBean) MyApp.getFromTransfer(CasesDetailsActivity.EOT_DETAIL);
        initEot();
    }

    public void init(){
        nameItem = findViewById(R.id.nameItem);
        patintIdItem = findViewById(R.id.patintIdItem);
        sexItem = findViewById(R.id.sexItem);
        birthItem = findViewById(R.id.birthItem);
        telItem = findViewById(R.id.telItem);
        uploadDrItem = findViewById(R.id.uploadDrItem);
        dateItem=findViewById(R.id.dateItem);
        expertItem=findViewById(R.id.expertItem);
        nowAddItem = findViewById(R.id.nowAddItem);
        uploadDoctorLayout = findViewById(R.id.uploadDoctorLayout);
    }

    public void initEot(){
        // The uploader row appears only for doctor type 2, and only when the record exists and was
        // uploaded by a different doctor than the logged-in one.
        if (2L == MyApp.getMyApplication().getDoctorType()) {
            if (eotInfoDao == null || MyApp.getMyApplication().getDoctorId().equals(eotInfoDao.getDoctorId())) {
                uploadDoctorLayout.setVisibility(View.GONE);
            } else {
                uploadDoctorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            uploadDoctorLayout.setVisibility(View.GONE);
        }
        if (eotInfoDao != null){
            nameItem.setContent(eotInfoDao.getPatientName());
            patintIdItem.setContent(eotInfoDao.getCaseNo());
            sexItem.setContent(eotInfoDao.getSex());
            // Birth and first-visit values arrive as strings, are parsed to long stamps and are
            // formatted by TC_DateUtils.
            birthItem.setContent(TC_DateUtils.stampToDate(Long.valueOf(eotInfoDao.getBirth())));
            telItem.setContent(eotInfoDao.getMobile());
            uploadDrItem.setContent(eotInfoDao.getDoctorName());
            dateItem.setContent(TC_DateUtils.stampToDate(Long.valueOf(eotInfoDao.getFirstEotDate())));
            expertItem.setContent(eotInfoDao.getExpertName());
            //地址名称
            try {
                String mapName ;
                String address;
                // An empty area code or appended area contributes an empty string, so either part
                // may appear alone.
                if (TextUtils.isEmpty(eotInfoDao.getAreaCode()))
                    mapName = "";
                else
                    mapName = TC_AreaMap.getAreaName(eotInfoDao.getAreaCode(), this);

                if (TextUtils.isEmpty(eotInfoDao.getAppendArea()))
                    address = "";
                else
                    address = TC_TextSwitch.textValue2Text(eotInfoDao.getAppendArea());

                // Example: a 6-character area name plus a 10-character appended address gives 16
                // characters, which is cut to the first 12 followed by "...".
                address = mapName + address;
                if (address.length() > 12) {
                    address = address.substring(0, 12) + "...";
                }
                nowAddItem.setContent(address);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
