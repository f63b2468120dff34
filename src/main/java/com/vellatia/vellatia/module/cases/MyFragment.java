/*
 * Shows one of two screens, chosen by an argument read in onCreate before onViewCreated uses it: a
 * patient case header with case actions, or the signed-in doctor's profile with account actions.
 * In case mode the case bean is read from the MyApp transfer store under
 * CasesDetailsActivity.CASES_DETAIL, so a caller has to store it there before the view is created;
 * in profile mode the doctor's info is fetched over the network and drawn in onRequestSuccess.
 * Both modes build their rows from ITEMCONTENT constants through drawContent, tagging each row
 * with its label. onClick uses that tag to decide which activity to open. The analysis screen is
 * gated by storage permissions through EasyPermissions, whose callbacks finish the navigation once
 * access is granted.
 */
package com.vellatia.vellatia.module.cases;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseFragment;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;
import com.vellatia.vellatia.module.my.BaseInfoActivity;
import com.vellatia.vellatia.module.my.CommonOrthActivity;
import com.vellatia.vellatia.module.my.TrainingExperienceActivity;
import com.vellatia.vellatia.module.order.MyOrderListActivity;
import com.vellatia.vellatia.module.setting.SettingActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.CircleTransform;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ImageUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_SharedPreferences;
import com.vellatia.vellatia.widget.TC_ItemContentView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人信息为MINE,病例详情为CASES
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, TC_RequestListener, EasyPermissions.PermissionCallbacks {

    private LinearLayout infoLayout,uploadDoctorLayout,myOrderLayout;
    private ImageView iconView;
    private TextView myNameText, myHospitalText, meTitle;
    /**
     * Container that drawContent appends the generated rows to.
     */
    LinearLayout contentLayout;
    /**
     * The value 1 is shared with the treatment screens' startActivityForResult calls, so
     * onActivityResult refreshes doctor info only in profile mode.
     */
    private final int REQUEST_CODE_BASEINFO = 1;
    /**
     * Request id passed to TC_Request and checked in onRequestSuccess, so that only the
     * doctor-info response updates the header.
     */
    private static final int REQUEST_DOCTOR_INFO = 400;
    private DoctorInfoBean doctorInfoBean;
    /**
     * Case shown in case mode; it stays null in profile mode, or when nothing was stored under
     * CASES_DETAIL.
     */
    private CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean casesDataInfoDao;

    /**
     * Request code that links the storage permission request to onPermissionsGranted and
     * onPermissionsDenied.
     */
    private static final int RC_LOCATION_CONTACTS_PERM = 124;

    /**
     * Stays 0, which is ENTER_TYPE_CASE, when the fragment has no arguments, so a fragment created
     * without newInstance opens in case mode.
     */
    private int type;
    private static final String ENTER_TYPE = "enter_type";
    public static final int ENTER_TYPE_CASE = 0;
    public static final int ENTER_TYPE_MINE = 1;

    /**
     * The mode goes into the arguments Bundle rather than a field, so it is read again in onCreate
     * when the framework recreates the fragment.
     */
    public static MyFragment newInstance(int type) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putInt(ENTER_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ENTER_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        meTitle = view.findViewById(R.id.meTitle);
        iconView = view.findViewById(R.id.icon);
        infoLayout = view.findViewById(R.id.infoLayout);
        myNameText = view.findViewById(R.id.myNameText);
        myHospitalText = view.findViewById(R.id.myHospitalText);
        contentLayout = view.findViewById(R.id.contentLayout);
        // Any type other than 0 or 1 builds neither screen and leaves contentLayout empty.
        if (type == ENTER_TYPE_CASE) {
            initCases();
        } else if (ENTER_TYPE_MINE == type) {
            initMine();
        }
    }

    public void initCases() {
        meTitle.setVisibility(View.GONE);
        // The transfer store returns a plain object that is cast back to the case bean; a
        // different type stored under that key would throw ClassCastException here.
        casesDataInfoDao = (CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean) MyApp.getFromTransfer(CasesDetailsActivity.CASES_DETAIL);
        myNameText.setTextColor(getResources().getColor(R.color.black));
        if (casesDataInfoDao != null) {
            Glide.with(getActivity())
                    .load(casesDataInfoDao.getFrontUrl())
                    .placeholder(R.mipmap.default_icon_circle)
                    .error(R.mipmap.default_icon_circle)
                    .transform(new CircleTransform(getActivity()))
                    .into(iconView);
            myNameText.setText(casesDataInfoDao.getPatientName());
            // Builds "<sex> | <caseNo>" as one line under the patient name.
            SpannableStringBuilder builder = new SpannableStringBuilder(casesDataInfoDao.getSex() + " | " + casesDataInfoDao.getCaseNo());
            ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray));
            ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
            // Colors the fixed offsets 2 to 3 blue; for example, with a one-character sex value in
            // "M | 1234", index 2 is the '|' and index 3 the space after it.
            builder.setSpan(blueColorSpan, 2, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            myHospitalText.setText(builder);
        }

        List<ITEMCONTENT> itemTextList = new ArrayList<>();
        //条目显示逻辑
        itemTextList.add(ITEMCONTENT.PAINTINFO);
        itemTextList.add(ITEMCONTENT.CLINICALDATA);
        itemTextList.add(ITEMCONTENT.INFOANALYSIS);
        itemTextList.add(ITEMCONTENT.TREATMENT);
        itemTextList.add(ITEMCONTENT.TREATMENTPROGRESS);
        // The expert list copies the base list and inserts UPLOADDOCTOR at index 1, giving the
        // order PAINTINFO, UPLOADDOCTOR, CLINICALDATA, INFOANALYSIS, TREATMENT, TREATMENTPROGRESS.
        List<ITEMCONTENT> expertItemTextList = new ArrayList<>();
        expertItemTextList.addAll(itemTextList);
        expertItemTextList.add(1,ITEMCONTENT.UPLOADDOCTOR);
        // Only doctor type 2 viewing a case that belongs to another doctor gets the extra "submit
        // doctor info" entry.
        if (MyApp.getMyApplication().getDoctorType() != 2 || casesDataInfoDao == null) {
            drawContent(itemTextList);
        } else {
            // Compares the signed-in doctor's id with the case's doctor id; a matching id means
            // the doctor owns the case and gets the plain list.
            if (MyApp.getMyApplication().getDoctorId().equals(casesDataInfoDao.getDoctorId())) {
                drawContent(itemTextList);
            } else {
                drawContent(expertItemTextList);
            }
        }

    }


    public void initMine() {
        // The header shares the fragment's click listener, and its string tag is what onClick uses
        // to tell it apart from the generated rows.
        infoLayout.setOnClickListener(this);
        infoLayout.setTag("INFOLAYOUT");
        // The fetch is only started here; its result arrives later in onRequestSuccess, so the
        // cached icon set below is shown first and may then be replaced by the server image.
        requestDoctorInfo();
        //有无头像的问题
        if (TC_SharedPreferences.getBitmapFromSharedPreferences(getActivity(), "doctorIcon") != null) {
            Bitmap icon = TC_SharedPreferences.getBitmapFromSharedPreferences(getActivity(), "doctorIcon");
            Bitmap bitmap = TC_ImageUtil.getRoundedCornerBitmap(icon);
            iconView.setImageBitmap(bitmap);
        }

        List<ITEMCONTENT> itemTextList = new ArrayList<>();
        itemTextList.add(ITEMCONTENT.TRAINEXPRESS);
        itemTextList.add(ITEMCONTENT.COMMONORTHODONTICS);
        itemTextList.add(ITEMCONTENT.MYORDER);
        itemTextList.add(ITEMCONTENT.SETTING);
        drawContent(itemTextList);

    }

    /**
     * Appends one TC_ItemContentView per entry, in list order, without clearing contentLayout, so
     * each call adds to the rows that are already there.
     */
    public void drawContent(List<ITEMCONTENT> itemTextList) {
        for (ITEMCONTENT itemContent : itemTextList) {
            TC_ItemContentView itemContentView = new TC_ItemContentView(getActivity());
            itemContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemContentView.setItemText(itemContent.name);
            itemContentView.setDrawableLeft(itemContent.drawableLeft);
            itemContentView.setOnClickListener(this);
            // The row's tag is the entry's display label, which onClick compares against, so
            // labels must stay distinct across ITEMCONTENT.
            itemContentView.setTag(itemContent.name);
            contentLayout.addView(itemContentView);
        }
    }

    /**
     * The order of checks matters: the header and patient-info rows are handled first, and then
     * the null-case guard stops every other case row from dereferencing a missing bean. Profile
     * rows pass that guard because type is ENTER_TYPE_MINE.
     */
    @Override
    public void onClick(View view) {
        //个人中心相关逻辑
        if (view.getTag().equals("INFOLAYOUT")) {
            Intent intent = new Intent(getActivity(), BaseInfoActivity.class);
            startActivityForResult(intent, REQUEST_CODE_BASEINFO);
        } else if (view.getTag().equals(ITEMCONTENT.PAINTINFO.name)) {
            MyApp.putToTransfer(CasesDetailsActivity.CASES_DETAIL, casesDataInfoDao);
            Intent intent = new Intent(getActivity(), PatientInfoActivity.class);
            startActivity(intent);
        } else if (type == ENTER_TYPE_CASE && casesDataInfoDao == null) {
            // without a case bean the other case rows have nothing to open
        } else if (view.getTag().equals(ITEMCONTENT.UPLOADDOCTOR.name)) {
            Intent intent = new Intent(getActivity(), UploadDoctorInfoActivity.class);
            intent.putExtra("doctorId", casesDataInfoDao.getDoctorId());
            startActivity(intent);
        } else if (view.getTag().equals(ITEMCONTENT.CLINICALDATA.name)) {
            // orthodontPro 0 opens ClinicalDataActivity, and 1 or 2 opens
            // ClinicalDoucmentActivity; any other value does nothing.
            if (casesDataInfoDao.getOrthodontPro()==0){

                Intent intent = new Intent(getActivity(), ClinicalDataActivity.class);
                intent.putExtra("diagnosisId", casesDataInfoDao.getDiagnosisId());
                startActivity(intent);

            }else if (casesDataInfoDao.getOrthodontPro()==1||casesDataInfoDao.getOrthodontPro()==2){
                Intent intent = new Intent(getActivity(), ClinicalDoucmentActivity.class);
                intent.putExtra("diagnosisId", casesDataInfoDao.getDiagnosisId());
                startActivity(intent);

        }} else if (view.getTag().equals(ITEMCONTENT.INFOANALYSIS.name)) {
            // Both external-storage permissions must be held. If either is missing, permission is
            // requested and the same navigation is repeated in onPermissionsGranted once it is
            // given.
            String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(getActivity(), perm)) {
                Intent intent = new Intent(getActivity(), DataAnalysisActivity.class);
                intent.putExtra("diagnosisId", casesDataInfoDao.getDiagnosisId());
                startActivity(intent);
            } else {
                EasyPermissions.requestPermissions(getActivity(), "资料文件需要读取本地权限", RC_LOCATION_CONTACTS_PERM, perm);
            }
        } else if (view.getTag().equals(ITEMCONTENT.TREATMENT.name)) {
            Intent intent = new Intent(getActivity(), TreatMentListActivity.class);
            intent.putExtra("diagnosisId", casesDataInfoDao.getDiagnosisId());
            intent.putExtra("doctorId", casesDataInfoDao.getDoctorId());
            intent.putExtra("dictStatusId", casesDataInfoDao.getDictStatusId());
            intent.putExtra("caseVersion", String.valueOf(casesDataInfoDao.getCaseVersion()));
            // Reuses request code 1, so returning from here also reaches onActivityResult, where
            // the type check keeps case mode from reloading doctor info.
            startActivityForResult(intent, REQUEST_CODE_BASEINFO);
        } else if (view.getTag().equals(ITEMCONTENT.TREATMENTPROGRESS.name)) {
            Intent intent = new Intent(getActivity(), TreatMentProgressListActivity.class);
            intent.putExtra("diagnosisId", casesDataInfoDao.getDiagnosisId());
            startActivityForResult(intent, REQUEST_CODE_BASEINFO);
        } else if (view.getTag().equals(ITEMCONTENT.TRAINEXPRESS.name)) {
            Intent intent = new Intent(getActivity(), TrainingExperienceActivity.class);
            startActivity(intent);
        } else if (view.getTag().equals(ITEMCONTENT.COMMONORTHODONTICS.name)) {
            Intent intent = new Intent(getActivity(),CommonOrthActivity.class);
            startActivity(intent);

        } else if (view.getTag().equals(ITEMCONTENT.MYORDER.name)) {
            Intent intent = new Intent(getActivity(),MyOrderListActivity.class);
            startActivity(intent);

        }  else if (view.getTag().equals(ITEMCONTENT.SETTING.name)) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers the base-info, treatment and treatment-progress screens; only the
        // profile shows the signed-in doctor's info.
        if (type == ENTER_TYPE_MINE && requestCode == REQUEST_CODE_BASEINFO && resultCode == Activity.RESULT_OK) {
            requestDoctorInfo();
        }
    }

    /**
     * Does nothing when the signed-in doctor id is empty or null; otherwise it shows a progress
     * dialog and issues a GET whose body is parsed as DoctorInfoBean and delivered to this
     * fragment's callbacks with id 400.
     */
    public void requestDoctorInfo() {
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(getActivity(), true);
            String url = MyApp.BASE_URL + "diagnosis/restful/doctor/v3/get-doctor-Info.htm?doctorId=" + MyApp.getMyApplication().getDoctorId();
            TC_Request.Request_Get(getActivity(), REQUEST_DOCTOR_INFO, url, DoctorInfoBean.class, this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // The progress dialog is dismissed on every callback path: here for a success, and in
        // onRequestError and onRequestFail for failures.
        if (REQUEST_DOCTOR_INFO == requestID) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            if (obj != null) {
                doctorInfoBean = (DoctorInfoBean) obj;
                if (doctorInfoBean != null) {
                    myNameText.setText(doctorInfoBean.getData().getDoctorName());
                    // An empty work unit removes the edit icon and leaves whatever text
                    // myHospitalText already had.
                    if (TextUtils.isEmpty(doctorInfoBean.getData().getDoctorWorkUnit())) {
                        myHospitalText.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable rightImg = getActivity().getResources().getDrawable(R.mipmap.my_hpspital_edit);
                        // setCompoundDrawables draws with the bounds already set on the drawable,
                        // so the bounds are set to its minimum size first.
                        rightImg.setBounds(0, 0, rightImg.getMinimumWidth(), rightImg.getMinimumHeight());
                        myHospitalText.setCompoundDrawables(null, null, rightImg, null);
                        myHospitalText.setText(doctorInfoBean.getData().getDoctorWorkUnit());
                    }
                    // Only a non-empty file URL replaces the icon, so the cached bitmap set in
                    // initMine stays when the server has no image.
                    if (!TextUtils.isEmpty(doctorInfoBean.getData().getFileUrl())) {
                        Glide.with(getActivity())
                                .load(doctorInfoBean.getData().getFileUrl())
                                .placeholder(R.mipmap.default_icon_circle)
                                .error(R.mipmap.default_icon_circle)
                                .transform(new CircleTransform(getActivity()))
                                .into(iconView);
                    }
                }
            }
        }
    }

    /**
     * A transport error shows a fixed retry message, while onRequestFail below shows the server's
     * own message.
     */
    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), msg);
    }

    /**
     * Completes the analysis navigation that onClick deferred while storage permission was
     * missing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_LOCATION_CONTACTS_PERM) {
            Intent intent = new Intent(getActivity(), DataAnalysisActivity.class);
            intent.putExtra("diagnosisId", casesDataInfoDao.getDiagnosisId());
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == RC_LOCATION_CONTACTS_PERM) {
            // A settings dialog that points the user to the app's settings is shown only when a
            // permission was permanently denied; an ordinary denial does nothing.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this, "")
                        .setTitle("提示")
                        .setPositiveButton("设置")
                        .setNegativeButton("取消", null).setRequestCode(RC_LOCATION_CONTACTS_PERM).build().show();
            }
        }
    }

    /**
     * Passes the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Each constant pairs the label shown on its row with the row's left icon; the label is also
     * the row's click tag.
     */
    public enum ITEMCONTENT {
        PAINTINFO("患者基本信息", R.mipmap.my_paint_info), UPLOADDOCTOR("提交医生信息", R.mipmap.my_upload_doctor), CLINICALDATA("临床资料", R.mipmap.my_clinical_data), INFOANALYSIS("资料分析", R.mipmap.my_info_analysis), TREATMENT("治疗方案", R.mipmap.my_treatment), TREATMENTPROGRESS("治疗进展", R.mipmap.my_treatment_progress), TRAINEXPRESS("培训经历", R.mipmap.my_train_express), COMMONORTHODONTICS("常用正畸技术", R.mipmap.my_common_orthodontics), MYORDER("我的订单", R.mipmap.my_order),SETTING("设置", R.mipmap.my_setting);
        private String name;
        private int drawableLeft;

        ITEMCONTENT(String name, int drawableLeft) {
            this.name = name;
            this.drawableLeft = drawableLeft;
        }
    }

}
