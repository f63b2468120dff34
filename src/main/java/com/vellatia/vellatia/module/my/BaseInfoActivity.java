/*
 * Lets the signed-in doctor view and edit their profile. onCreate binds the rows and fetches the
 * profile; on success the parsed data is kept in doctorInfo and shown. The sex, work type, doctor
 * type and birth date pickers write straight into doctorInfo, while the text rows are copied into
 * it only on save, after which the whole object is posted as JSON. A successful save sets
 * RESULT_OK and closes when the message dialog is confirmed. All three request callbacks dismiss
 * the progress dialog.
 */
package com.vellatia.vellatia.module.my;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.app.TC_RequestURLDefine;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.base.BaseBean;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ImageUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_SharedPreferences;

import java.util.Calendar;

import okhttp3.Call;

/**
 * 基本信息：当前医生的资料，保存后 RESULT_OK 返回
 */
public class BaseInfoActivity extends BaseActivity implements View.OnClickListener, TC_RequestListener {
    // 选中序号即提交的代码
    private static final String[] SEX_SELECT_ITEM = {"男", "女"};
    /**
     * Same rule as the sex options: the position of the choice is the code stored, so choosing the
     * second entry stores 1.
     */
    private static final String[] WORK_TYPE_SELECT_ITEM = {"民营", "公立"};
    private static final String[] DOCTOR_TYPE_SELECT_ITEM = {"正畸专科", "口腔全科"};

    private ImageView iconImage;
    /**
     * Text rows are read back on save through getContent; the sex, birth, work type and doctor
     * type rows are also click targets handled in onClick.
     */
    private InfoItemView nameItem, sexItem, birthItem, mobileItem, wechatItem, emailItem, workUnitItem,
            workTypeItem, doctorTypeItem, orthYearItem, oralYearItem;

    /** 加载到的资料；选择项直接改在这里，保存时整体提交 */
    private DoctorInfoBean.DataBean doctorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The views are bound before the request goes out, because its success callback writes
        // into them.
        init();
        requestDoctorInfo();
    }

    private void init() {
        iconImage = findViewById(R.id.iconImage);
        nameItem = findViewById(R.id.nameItem);
        sexItem = findViewById(R.id.sexItem);
        birthItem = findViewById(R.id.birthItem);
        mobileItem = findViewById(R.id.mobileItem);
        wechatItem = findViewById(R.id.wechatItem);
        emailItem = findViewById(R.id.emailItem);
        workUnitItem = findViewById(R.id.workUnitItem);
        workTypeItem = findViewById(R.id.workTypeItem);
        doctorTypeItem = findViewById(R.id.doctorTypeItem);
        orthYearItem = findViewById(R.id.orthYearItem);
        oralYearItem = findViewById(R.id.oralYearItem);

        findViewById(R.id.saveText).setOnClickListener(this);
        sexItem.setOnClickListener(this);
        birthItem.setOnClickListener(this);
        workTypeItem.setOnClickListener(this);
        doctorTypeItem.setOnClickListener(this);
    }

    public void requestDoctorInfo() {
        // Without a doctor id no request is sent and no progress dialog is shown, so doctorInfo
        // stays null and onClick ignores every tap.
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            // The doctor id goes in as the doctorId query parameter; the request id passed below
            // routes the reply to the first branch of onRequestSuccess.
            String url = MyApp.BASE_URL + TC_RequestURLDefine.Request_DoctorInfo + "?doctorId=" + MyApp.getMyApplication().getDoctorId();
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_DOCTOR_INFO, url, DoctorInfoBean.class, this);
        }
    }

    /**
     * Called only from onClick, after it has checked that doctorInfo is loaded and the name is not
     * blank.
     */
    public void requestUpdateDoctorInfo() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        // Text rows are trimmed and copied in here; the picker fields were already set when they
        // were chosen, so this completes the object before it is serialized.
        doctorInfo.setDoctorName(nameItem.getContent().trim());
        doctorInfo.setDoctorMobile(mobileItem.getContent().trim());
        doctorInfo.setDoctorWechar(wechatItem.getContent().trim());
        doctorInfo.setDoctorEmail(emailItem.getContent().trim());
        doctorInfo.setDoctorWorkUnit(workUnitItem.getContent().trim());
        doctorInfo.setDoctorOrthYear(orthYearItem.getContent().trim());
        doctorInfo.setDoctorOralYear(oralYearItem.getContent().trim());
        String url = MyApp.BASE_URL + TC_RequestURLDefine.Request_UpdateDoctorInfo;
        // The whole profile goes as one JSON body, unchanged fields included; the reply is parsed
        // only as a BaseBean and handled under REQUEST_DOCTOR_INFO_UPDATE.
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_DOCTOR_INFO_UPDATE, url, new Gson().toJson(doctorInfo), BaseBean.class, this);
    }

    private void showInfo(DoctorInfoBean.DataBean info) {
        nameItem.setContent(info.getDoctorName());
        sexItem.setContent(info.getDoctorSex());
        // A birth value of 0 means unset and shows as empty, rather than as the date for timestamp
        // 0.
        birthItem.setContent(info.getDoctorBirth() == 0 ? "" : TC_DateUtils.stampToDate(info.getDoctorBirth()));
        mobileItem.setContent(info.getDoctorMobile());
        wechatItem.setContent(info.getDoctorWechar());
        emailItem.setContent(info.getDoctorEmail());
        workUnitItem.setContent(info.getDoctorWorkUnit());
        workTypeItem.setContent(info.getDoctorWorkType());
        doctorTypeItem.setContent(info.getDoctorType());
        orthYearItem.setContent(info.getDoctorOrthYear());
        oralYearItem.setContent(info.getDoctorOralYear());
        // The avatar is fetched only when a URL is present; otherwise iconImage keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(info.getFileUrl())) {
            Glide.with(this).load(info.getFileUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The rounded copy is displayed, but the bitmap as loaded is the one saved.
                    iconImage.setImageBitmap(TC_ImageUtil.getRoundedCornerBitmap(bitmap));
                    // 我的页面先显示这里存下的头像
                    TC_SharedPreferences.saveBitmapToSharedPreferences(BaseInfoActivity.this, bitmap, "doctorIcon");
                }
            });
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // The progress dialog is closed first for either request id.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (TC_RequestId.REQUEST_DOCTOR_INFO == requestID) {
            // A null reply or null data leaves doctorInfo unset, so the screen stays empty and
            // can't be edited.
            if (obj != null && ((DoctorInfoBean) obj).getData() != null) {
                doctorInfo = ((DoctorInfoBean) obj).getData();
                showInfo(doctorInfo);
            }
        } else if (TC_RequestId.REQUEST_DOCTOR_INFO_UPDATE == requestID) {
            // The result is set before the dialog is shown, so it is already in place whenever the
            // activity finishes.
            setResult(RESULT_OK);
            // The activity closes only when the dialog's button is pressed.
            TC_DialogUtil.showMsgDialog(this, "修改成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }, null);
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    @Override
    public void onClick(View v) {
        // 资料未加载时不可编辑
        if (doctorInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.saveText:
                // A blank name blocks saving; all other fields may be empty.
                if (TextUtils.isEmpty(nameItem.getContent().trim())) {
                    TC_DialogUtil.showMsgDialog(this, R.string.base_info_name_empty);
                } else {
                    requestUpdateDoctorInfo();
                }
                break;
            case R.id.sexItem:
                showSelect(SEX_SELECT_ITEM, sexItem);
                break;
            case R.id.workTypeItem:
                showSelect(WORK_TYPE_SELECT_ITEM, workTypeItem);
                break;
            case R.id.doctorTypeItem:
                showSelect(DOCTOR_TYPE_SELECT_ITEM, doctorTypeItem);
                break;
            case R.id.birthItem:
                // The picker opens at the stored birth date, or at today when none is set.
                Calendar calendar = Calendar.getInstance();
                if (doctorInfo.getDoctorBirth() != 0) {
                    calendar.setTimeInMillis(doctorInfo.getDoctorBirth());
                }
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // clear() zeroes the time fields, so the stored value is midnight of the
                        // chosen day in the device time zone, and picking the same date twice
                        // gives the same millisecond value. month is zero-based in both DatePicker
                        // and Calendar, so it passes through unchanged.
                        Calendar birth = Calendar.getInstance();
                        birth.clear();
                        birth.set(year, month, day);
                        doctorInfo.setDoctorBirth(birth.getTimeInMillis());
                        birthItem.setContent(TC_DateUtils.stampToDate(birth.getTimeInMillis()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /** 底部选择框；选中项写入对应的代码 */
    private void showSelect(final String[] items, final InfoItemView item) {
        // A new popup is made on each tap, and the chosen position is written back both as display
        // text and as the numeric code.
        final InfoSelectPopupWindow popupWindow = new InfoSelectPopupWindow(this, items);
        popupWindow.setTopButtonClickListener(new InfoSelectPopupWindow.InfoTopButtonSelectListener() {
            @Override
            public void infoButtonSelect(int position) {
                item.setContent(items[position]);
                // The identity of the row picks the field: any row other than sex and work type is
                // treated as doctor type.
                if (item == sexItem) {
                    doctorInfo.setDoctorSex(position);
                } else if (item == workTypeItem) {
                    doctorInfo.setDoctorWorkType(position);
                } else {
                    doctorInfo.setDoctorType(position);
                }
                popupWindow.dismiss();
            }
        });
        // The popup is anchored to the page's content view.
        popupWindow.showPopupWindow(findViewById(R.id.content_base_info));
    }
}
