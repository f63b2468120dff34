/*
 * Shows one doctor's profile as read-only rows. onCreate reads the doctor id and entry type from
 * the intent, binds the views, then sends a GET whose URL depends on that entry type. The success
 * callback stores the parsed DoctorInfoBean, and fillData copies its fields into InfoItemView
 * rows, sorts annex records into two lists, and builds the detailed experience section by hand
 * inside experienceLayoutTwo. Tapping detialText switches between a summary mode, which shows only
 * the first study record, and a detail mode, which shows the base-info blocks and the full
 * experience lists. Umeng page statistics start in onResume and stop in onPause.
 */
package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;
import com.vellatia.vellatia.module.my.InfoItemView;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UploadDoctorInfoActivity extends BaseActivity implements View.OnClickListener, TC_RequestListener {

    private InfoItemView studyTimeItem;
    private InfoItemView studyNameItem;
    private TextView detialText;
    /**
     * False while the summary mode is shown, which is also the starting state; onClick flips it on
     * each tap.
     */
    private boolean isDetial;
    private LinearLayout baseInfoTopOneLayout;
    private LinearLayout baseInfoTopTwoLayout;
    private InfoItemView invisalignItem;
    private InfoItemView fixedApplianceItem;
    private InfoItemView oralYearItem;
    private InfoItemView orthodonticYearItem;
    private InfoItemView doctorContentItem;
    private InfoItemView workContentItem;
    private InfoItemView nowWorkItem;
    private InfoItemView emailItem;
    private InfoItemView weChhatItem;
    private InfoItemView telItem;
    private InfoItemView birthItem;
    private InfoItemView sexItem;
    private InfoItemView nameItem;
    private String doctorId;
    private DoctorInfoBean doctorInfoBean;
    private InfoItemView educationItem;
    private LinearLayout experienceLayoutOne;
    private LinearLayout experienceLayoutTwo;
    /**
     * Type "1" annexes go here and type "2" annexes go into annexsList2. fillData fills both
     * lists, and setStudyExperienceLayout reads them, so they must be filled first.
     */
    private List<DoctorInfoBean.DataBean.AnnexsBean> annexsList1 = new ArrayList<>();
    private List<DoctorInfoBean.DataBean.AnnexsBean> annexsList2 = new ArrayList<>();
    public static final String DOCTORID = "doctorId";
    /**
     * When the intent has no ENTER_TYPE extra this falls back to CasesDetailsActivity.CASE; a
     * value matching neither CASE nor EOT leaves the request URL empty.
     */
    private int type;//进入类型，1或2，决定请求的接口地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_doctor_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doctorId = getIntent().getStringExtra(DOCTORID);
        type = getIntent().getIntExtra(CasesDetailsActivity.ENTER_TYPE, CasesDetailsActivity.CASE);
        // Views must be bound before the request starts, because the success callback writes into
        // them through fillData.
        init();
        requestUploadDoctorInfo();
        closeKeyboard();
    }

    /**
     * Only detialText gets a click listener; all other views are filled from data.
     */
    public void init() {
        detialText = findViewById(R.id.detialText);
        nameItem = findViewById(R.id.nameItem);
        sexItem = findViewById(R.id.sexItem);
        birthItem = findViewById(R.id.birthItem);
        telItem = findViewById(R.id.telItem);
        weChhatItem = findViewById(R.id.weChhatItem);
        emailItem = findViewById(R.id.emailItem);
        nowWorkItem = findViewById(R.id.nowWorkItem);
        workContentItem = findViewById(R.id.workContentItem);
        doctorContentItem = findViewById(R.id.doctorContentItem);
        orthodonticYearItem = findViewById(R.id.orthodonticYearItem);
        oralYearItem = findViewById(R.id.oralYearItem);
        baseInfoTopOneLayout = findViewById(R.id.baseInfoTopOneLayout);
        baseInfoTopTwoLayout = findViewById(R.id.baseInfoTopTwoLayout);
        educationItem = findViewById(R.id.educationItem);
        studyNameItem = findViewById(R.id.studyNameItem);
        studyTimeItem = findViewById(R.id.studyTimeItem);
        experienceLayoutOne = findViewById(R.id.experienceLayoutOne);
        experienceLayoutTwo = findViewById(R.id.experienceLayoutTwo);
        fixedApplianceItem = findViewById(R.id.fixedApplianceItem);
        invisalignItem = findViewById(R.id.invisalignItem);
        detialText.setOnClickListener(this);
    }

    /**
     * Requires doctorInfoBean and its getData() to be non-null. Every text field goes through
     * fillContent, so a missing value shows as an empty row rather than "null". The two year rows
     * always get the "(年)" suffix, even when the value is empty.
     */
    public void fillData() {
        nameItem.setContent(fillContent(doctorInfoBean.getData().getDoctorName()));
        sexItem.setContent(fillContent(doctorInfoBean.getData().getDoctorSex()));
        // A profile without a birth date reads as 0 and shows an empty row.
        birthItem.setContent(doctorInfoBean.getData().getDoctorBirth() == 0 ? "" : TC_DateUtils.stampToDate(doctorInfoBean.getData().getDoctorBirth()));
        telItem.setContent(fillContent(doctorInfoBean.getData().getDoctorMobile()));
        weChhatItem.setContent(fillContent(doctorInfoBean.getData().getDoctorWechar()));
        emailItem.setContent(fillContent(doctorInfoBean.getData().getDoctorEmail()));
        nowWorkItem.setContent(fillContent(doctorInfoBean.getData().getDoctorWorkUnit()));
        workContentItem.setContent(fillContent(doctorInfoBean.getData().getDoctorWorkType()));
        doctorContentItem.setContent(fillContent(doctorInfoBean.getData().getDoctorType()));
        orthodonticYearItem.setContent(fillContent(doctorInfoBean.getData().getDoctorOrthYear()) + "(年)");
        oralYearItem.setContent(fillContent(doctorInfoBean.getData().getDoctorOralYear()) + "(年)");
        educationItem.setContent(fillContent(doctorInfoBean.getData().getDoctorEducation()));
        // Annexes whose type is neither "1" nor "2" are dropped, and their order within each list
        // follows the server order.
        if (doctorInfoBean.getData().getAnnexs() != null && doctorInfoBean.getData().getAnnexs().size() > 0) {
            for (DoctorInfoBean.DataBean.AnnexsBean dao : doctorInfoBean.getData().getAnnexs()) {
                if (dao.getAnnexType().equals("1")) {//1进修经历
                    annexsList1.add(dao);
                } else if (dao.getAnnexType().equals("2")) {//2正畸培训班
                    annexsList2.add(dao);
                }
            }
        }
        // The summary rows show only the first type-1 annex; the full list appears only in the
        // detail section.
        if (annexsList1.size() > 0) {
            studyNameItem.setContent(fillContent(annexsList1.get(0).getAnnexContent()));
            studyTimeItem.setContent(annexsList1.get(0).getAnnexPeriod());
        }else{
            studyNameItem.setContent("");
            studyTimeItem.setContent("");
        }

        // Long name lists are truncated to two names: for ["A","B","C"] the row reads "A、B...";
        // for ["A","B"] it reads "A、B"; for ["A"] it reads "A"; and for an empty list it is blank.
        // getFixedListName is called again for each check and each get.
        if (doctorInfoBean.getData().getFixedListName(this).size() > 2) {
            fixedApplianceItem.setContent(doctorInfoBean.getData().getFixedListName(this).get(0) + "、" + doctorInfoBean.getData().getFixedListName(this).get(1) + "...");
        } else if (doctorInfoBean.getData().getFixedListName(this).size() >= 2) {
            fixedApplianceItem.setContent(doctorInfoBean.getData().getFixedListName(this).get(0) + "、" + doctorInfoBean.getData().getFixedListName(this).get(1));
        } else if (doctorInfoBean.getData().getFixedListName(this).size() == 1) {
            fixedApplianceItem.setContent(doctorInfoBean.getData().getFixedListName(this).get(0));
        }else{
            fixedApplianceItem.setContent("");
        }

        // Same truncation rule as the fixed-appliance row, applied to getHbdListName.
        if (doctorInfoBean.getData().getHbdListName(this).size() > 2) {
            invisalignItem.setContent(doctorInfoBean.getData().getHbdListName(this).get(0) + "、" + doctorInfoBean.getData().getHbdListName(this).get(1) + "...");
        } else if (doctorInfoBean.getData().getHbdListName(this).size() >= 2) {
            invisalignItem.setContent(doctorInfoBean.getData().getHbdListName(this).get(0) + "、" + doctorInfoBean.getData().getHbdListName(this).get(1));
        } else if (doctorInfoBean.getData().getHbdListName(this).size() == 1) {
            invisalignItem.setContent(doctorInfoBean.getData().getHbdListName(this).get(0));
        }else{
            invisalignItem.setContent("");
        }

        // The detail section is built once here and then hidden, so the page opens in summary
        // mode, matching isDetial starting as false.
        setStudyExperienceLayout();
        experienceLayoutTwo.setVisibility(View.GONE);
    }

    public void requestUploadDoctorInfo() {
        // The guard checks the app-wide doctor id, not the doctorId extra. When the app-wide id is
        // empty, no dialog is shown, no request is sent, and the rows stay unfilled.
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String url = "";
            if (type == CasesDetailsActivity.CASE) {
                url = MyApp.BASE_URL + "diagnosis/restful/doctor/v3/get-doctor-Info.htm?doctorId=" + doctorId;
            } else if (type == CasesDetailsActivity.EOT) {
                url = MyApp.BASE_URL + "eot/diagnosis/restful/doctor/v1/get-doctor-Info.htm?doctorId=" + doctorId;
            }

            // The response body is parsed into DoctorInfoBean and delivered back to this
            // activity's listener methods, with REQUEST_DOCTOR_INFO as the id.
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_DOCTOR_INFO, url, DoctorInfoBean.class, this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        if (TC_RequestId.REQUEST_DOCTOR_INFO == requestID) {
            if (obj != null) {
                doctorInfoBean = (DoctorInfoBean) obj;
                fillData();
                // The progress dialog is closed only after fillData has finished filling the rows.
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // A transport error shows a fixed string resource, while onRequestFail below shows the
        // message text passed in.
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    @Override
    public void onClick(View view) {
        // detialText is the only view registered with this listener.
        switch (view.getId()) {
            case R.id.detialText:
                // The two branches are mirror images. Entering detail mode shows both base-info
                // blocks and the hand-built experienceLayoutTwo, and hides experienceLayoutOne and
                // the two summary study rows. The button label then names the mode a further tap
                // returns to.
                if (!isDetial) {
                    detialText.setText("概况");
                    baseInfoTopOneLayout.setVisibility(View.VISIBLE);
                    baseInfoTopTwoLayout.setVisibility(View.VISIBLE);
                    experienceLayoutOne.setVisibility(View.GONE);
                    experienceLayoutTwo.setVisibility(View.VISIBLE);
                    studyNameItem.setVisibility(View.GONE);
                    studyTimeItem.setVisibility(View.GONE);
                    isDetial = !isDetial;
                } else {
                    detialText.setText("详情");
                    baseInfoTopOneLayout.setVisibility(View.GONE);
                    baseInfoTopTwoLayout.setVisibility(View.GONE);
                    experienceLayoutOne.setVisibility(View.VISIBLE);
                    experienceLayoutTwo.setVisibility(View.GONE);
                    studyNameItem.setVisibility(View.VISIBLE);
                    studyTimeItem.setVisibility(View.VISIBLE);
                    isDetial = !isDetial;
                }
                break;
        }
    }

    /**
     * Appends, in order, to experienceLayoutTwo: a divider; a study heading; one InfoItemView per
     * type-1 annex, with the content as title and the period as value; a second divider; a
     * training heading; and one single-line TextView per type-2 annex. The annex lists must
     * already be filled. An empty list leaves its heading with no rows under it.
     */
    public void setStudyExperienceLayout() {
        //进修经历
        View studyExperienceLine = new View(this);
        // The divider is 0.5dp tall and stretches across the whole width.
        studyExperienceLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TC_UnitsConvertUtil.dip2px(this, 0.5f)));
        studyExperienceLine.setBackgroundColor(getResources().getColor(R.color.gray_item_select));
        studyExperienceLine.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), 0, 0, 0);
        experienceLayoutTwo.addView(studyExperienceLine);

        TextView studyExperienceTv = new TextView(this);
        studyExperienceTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        studyExperienceTv.setTextColor(getResources().getColor(R.color.black));
        studyExperienceTv.setText("进修经历");
        studyExperienceTv.setTextSize(TC_UnitsConvertUtil.sp2px(18, 1));
        studyExperienceTv.setBackgroundColor(getResources().getColor(R.color.white));
        studyExperienceTv.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), TC_UnitsConvertUtil.dip2px(this, 10), 0, 0);
        experienceLayoutTwo.addView(studyExperienceTv);
        if (annexsList1.size() > 0) {
            for (int i = 0; i < annexsList1.size(); i++) {
                InfoItemView studyExperienceItem = new InfoItemView(this);
                studyExperienceItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                studyExperienceItem.setSmailPadding();
                studyExperienceItem.setTitleTextColor(R.color.colorPrimary);
                studyExperienceItem.setContentTextColor(R.color.colorPrimary);
                // A null or empty content becomes "" so the title never shows "null".
                studyExperienceItem.setTitle(TextUtils.isEmpty(annexsList1.get(i).getAnnexContent()) ? "" : annexsList1.get(i).getAnnexContent());
                studyExperienceItem.setContent(annexsList1.get(i).getAnnexPeriod());
                experienceLayoutTwo.addView(studyExperienceItem);
            }
        }

        View orthodonticTrainingLine = new View(this);
        orthodonticTrainingLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TC_UnitsConvertUtil.dip2px(this, 0.5f)));
        orthodonticTrainingLine.setBackgroundColor(getResources().getColor(R.color.gray_item_select));
        orthodonticTrainingLine.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), 0, 0, 0);
        experienceLayoutTwo.addView(orthodonticTrainingLine);

        //正畸培训班
        TextView orthodonticTrainingTv = new TextView(this);
        orthodonticTrainingTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        orthodonticTrainingTv.setTextColor(getResources().getColor(R.color.black));
        orthodonticTrainingTv.setTextSize(TC_UnitsConvertUtil.sp2px(18, 1));
        orthodonticTrainingTv.setBackgroundColor(getResources().getColor(R.color.white));
        orthodonticTrainingTv.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), TC_UnitsConvertUtil.dip2px(this, 10), 0, 0);
        orthodonticTrainingTv.setText("正畸培训班");
        experienceLayoutTwo.addView(orthodonticTrainingTv);

        if (annexsList2.size() > 0) {
            for (int i = 0; i < annexsList2.size(); i++) {
                TextView orthodonticTrainingItem = new TextView(this);
                orthodonticTrainingItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                orthodonticTrainingItem.setBackgroundColor(getResources().getColor(R.color.white));
                orthodonticTrainingItem.setText(annexsList2.get(i).getAnnexContent());
                orthodonticTrainingItem.setTextSize(TC_UnitsConvertUtil.sp2px(18, 1));
                orthodonticTrainingItem.setTextColor(getResources().getColor(R.color.colorPrimary));
                orthodonticTrainingItem.setSingleLine(true);
                // Long training names are cut to one line and end with an ellipsis.
                orthodonticTrainingItem.setEllipsize(TextUtils.TruncateAt.END);

                // Only the last row gets a 10dp bottom padding, so the final entry does not touch
                // whatever follows the section; the other rows get top padding only.
                if (i == (annexsList2.size() - 1)) {
                    orthodonticTrainingItem.setPadding(TC_UnitsConvertUtil.dip2px(this, 20)
                            , TC_UnitsConvertUtil.dip2px(this, 10), 0, TC_UnitsConvertUtil.dip2px(this, 10));
                } else {
                    orthodonticTrainingItem.setPadding(TC_UnitsConvertUtil.dip2px(this, 20)
                            , TC_UnitsConvertUtil.dip2px(this, 10), 0, 0);
                }
                experienceLayoutTwo.addView(orthodonticTrainingItem);
            }
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both map to "" and any other string is
     * returned unchanged.
     */
    private String fillContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            return content;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause,
        // so the time on this page is recorded as one span.
        MobclickAgent.onPageStart("UploadDoctorInfo");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UploadDoctorInfo");
        MobclickAgent.onPause(this);
    }
}
