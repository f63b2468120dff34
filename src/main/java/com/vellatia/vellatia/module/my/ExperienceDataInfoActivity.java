/*
 * Adds, edits or deletes one entry of the doctor's training record. An entry is either further
 * study (type 1, a name plus a period) or an orthodontic class (type 2, a name only). The intent
 * extras TRAIN_TYPE and EDIT_TYPE choose the layout and the mode; in edit mode the entry itself
 * comes from MyApp's transfer slot under ANNEXSDAODATA. Saving checks the fields and then posts an
 * add or update request, while deleting asks for confirmation and then posts a delete. The add,
 * update and delete responses each end by closing the screen: with RESULT_OK after success, and
 * with RESULT_CANCELED after a network error or a server failure.
 */
package com.vellatia.vellatia.module.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.base.BaseBean;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;
import com.vellatia.vellatia.module.my.bean.PostAnnexItem;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;

import okhttp3.Call;

/*
 * 修改进修经历、正畸培训班经历
 */
public class ExperienceDataInfoActivity extends BaseActivity implements View.OnClickListener, TC_RequestListener {

    private TextView saveText;
    /**
     * One row holds the entry's name. The other holds its period and is hidden for orthodontic
     * classes.
     */
    private InfoItemView studyNameItem, studyTimeItem;
    private Button delBtn;

    /**
     * The entry being edited, which is null in new mode. Its annexId is what the update and delete
     * requests send.
     */
    private DoctorInfoBean.DataBean.AnnexsBean annexsDao;
    /**
     * Period code sent to the server. Picking from the popup replaces it with a two-digit month
     * count: 3 months gives "03", half a year gives "06", 1 year gives "12" and 2 years gives
     * "24". If nothing is picked, the default "3" is sent as is. When editing, it starts from the
     * loaded record's period.
     */
    private String  annexsTime="3";
    /**
     * Read from TRAIN_TYPE, defaulting to TRAIN_TYPE_STUDY. It is also sent to the server as the
     * annexType string, "1" or "2".
     */
    private int selectedTrainType;
    public static final String ANNEXSDAODATA="AnnexsDao";
    public static final String TRAIN_TYPE="TRAIN_TYPE";
    public static final String EDIT_TYPE="EDIT_TYPE";
    public static final int TRAIN_TYPE_STUDY=1;
    public static final int TRAIN_TYPE_ORTH=2;
    public static final int EDIT_TYPE_EDIT=1;
    public static final int EDIT_TYPE_NEW=0;
    /**
     * Read from EDIT_TYPE, defaulting to EDIT_TYPE_NEW. The init methods and the save branch treat
     * any value other than EDIT_TYPE_NEW as edit.
     */
    private  int selectedEditType;
    /**
     * Index positions here are shared with the code arrays in initStudy and in the popup handler.
     * Reordering one without the others would pair labels with the wrong period codes.
     */
    private static final String[] STUDY_TIME_SELECT_ITEM = {"3个月", "半年", "1年", "2年"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_study);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Missing extras give a new study entry.
        selectedTrainType=getIntent().getIntExtra(TRAIN_TYPE,TRAIN_TYPE_STUDY);
        selectedEditType=getIntent().getIntExtra(EDIT_TYPE,EDIT_TYPE_NEW);

        // Any train type other than TRAIN_TYPE_STUDY gets the orthodontic layout.
        if(TRAIN_TYPE_STUDY ==selectedTrainType){
            initStudy();
        }else{
            initOrthodontic();
        }
        // an entry to edit that is gone (the app was restarted) can be neither saved nor deleted
        if (EDIT_TYPE_EDIT == selectedEditType && annexsDao == null) {
            finish();
        }
    }

    public void initStudy() {
        saveText = findViewById(R.id.saveText);
        studyNameItem = findViewById(R.id.studyNameItem);
        studyTimeItem = findViewById(R.id.studyTimeItem);
        delBtn = findViewById(R.id.delBtn);

        studyTimeItem.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        saveText.setOnClickListener(this);
        if(EDIT_TYPE_NEW==selectedEditType){
            // A new entry has nothing to delete, so the delete button is hidden.
            delBtn.setVisibility(View.GONE);
        }else{
            // The record is read from the shared transfer slot, not from the intent. If it is
            // null, onCreate closes the screen.
            annexsDao= (DoctorInfoBean.DataBean.AnnexsBean) MyApp.getFromTransfer(ANNEXSDAODATA);

            //展示数据
            if(annexsDao!=null){
                studyNameItem.setContent(annexsDao.getAnnexContent());
                // The row shows the stored period text as it is, even when that text is not one of
                // the popup labels.
                studyTimeItem.setContent(annexsDao.getAnnexPeriod());
                // keep the entry's period unless another is picked
                int period = java.util.Arrays.asList(STUDY_TIME_SELECT_ITEM).indexOf(annexsDao.getAnnexPeriod());
                if (period >= 0) annexsTime = new String[]{"03", "06", "12", "24"}[period];
            }
        }

    }

    public void initOrthodontic() {
        TextView titleTextView = findViewById(R.id.titleText);
        titleTextView.setText("正畸培训班");
        saveText = findViewById(R.id.saveText);
        studyNameItem = findViewById(R.id.studyNameItem);
        studyTimeItem = findViewById(R.id.studyTimeItem);
        // The period row and its divider are hidden. annexsTime is never read from the record
        // here, so add and update for this type send "3".
        studyTimeItem.setVisibility(View.GONE);
        View lineView = findViewById(R.id.line);
        lineView.setVisibility(View.GONE);
        studyNameItem.setTitle("正畸培训班名称");
        delBtn = findViewById(R.id.delBtn);
        delBtn.setText("删除此正畸培训班");
        studyTimeItem.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        saveText.setOnClickListener(this);
        if(EDIT_TYPE_NEW==selectedEditType){
            delBtn.setVisibility(View.GONE);
        }else{
            annexsDao= (DoctorInfoBean.DataBean.AnnexsBean) MyApp.getFromTransfer(ANNEXSDAODATA);

            //展示数据
            if(annexsDao!=null){
                studyNameItem.setContent(annexsDao.getAnnexContent());
            }
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveText:
                // A name that is empty after trimming is rejected, with a message naming the right
                // kind of entry.
                if (TextUtils.isEmpty(studyNameItem.getContent().toString().trim())) {
                    String errorTitle="";
                    if(TRAIN_TYPE_STUDY ==selectedTrainType)
                    errorTitle="进修单位名称不能为空";
                    else
                    errorTitle="正畸培训班名称不能为空";
                    TC_DialogUtil.showMsgDialog(this,errorTitle);
                }else{
                    if(EDIT_TYPE_NEW==selectedEditType){
                        if(TRAIN_TYPE_STUDY ==selectedTrainType){
                            // A new study entry also needs a picked period, and the placeholder
                            // "请选择" counts as no choice. Orthodontic entries and edits skip this
                            // check.
                            if (TextUtils.isEmpty(studyTimeItem.getContent())|| studyTimeItem.getContent().equals("请选择")) {
                                TC_DialogUtil.showMsgDialog(this,"请选择进修时间");
                            }else{
                                requestAddAnnexInfo();
                            }
                        }else{
                            requestAddAnnexInfo();
                        }

                    }else {
                        // An edit goes straight to update with the current annexsTime, without the
                        // period check.
                        requestUpdateAnnexInfo();
                    }
                }
                break;
            case R.id.delBtn:
                int string_del_titleid ;
                if(TRAIN_TYPE_STUDY ==selectedTrainType){
                    string_del_titleid=R.string.del_study;
                }else{
                    string_del_titleid=R.string.del_ortho_class;
                }
                // The delete request runs only from the dialog's confirm button; the cancel button
                // has no listener.
                TC_DialogUtil.showMsgDialog(ExperienceDataInfoActivity.this,R.string.string_null,string_del_titleid,
                        R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestDelAnnexInfo();
                            }
                        }, R.string.strings_comm_cancel, null, null);
                break;
            case R.id.studyTimeItem:
                // A new popup is built on each tap. The chosen label goes into the row and its
                // code into annexsTime, and then the popup closes itself.
                final InfoSelectPopupWindow studyTimePopupWinow = new InfoSelectPopupWindow(ExperienceDataInfoActivity.this, STUDY_TIME_SELECT_ITEM);
                studyTimePopupWinow.setTopButtonClickListener(new InfoSelectPopupWindow.InfoTopButtonSelectListener() {
                    @Override
                    public void infoButtonSelect(int whichTopButton) {
                        studyTimeItem.setContent(STUDY_TIME_SELECT_ITEM[whichTopButton]);
                        switch (whichTopButton) {
                            case 0:
                                annexsTime="03";
                                break;
                            case 1:
                                annexsTime="06";
                                break;
                            case 2:
                                annexsTime="12";
                                break;
                            case 3:
                                annexsTime="24";
                                break;
                        }
                        studyTimePopupWinow.dismiss();
                    }
                });
                studyTimePopupWinow.showPopupWindow(findViewById(R.id.content_study_experience));
                break;
        }
    }
    /**
     * Like update and delete, this does nothing when there is no doctor id: no progress dialog is
     * shown and no request is sent.
     */
    public void requestAddAnnexInfo() {
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String url = MyApp.BASE_URL + "diagnosis/restful/doctor/add-annex-info.htm";
            PostAnnexItem postAnnexItem = new PostAnnexItem();
            postAnnexItem.setDoctorId(MyApp.getMyApplication().getDoctorId());
            postAnnexItem.setAnnexPeriod(annexsTime);
            postAnnexItem.setAnnexType(String.valueOf(selectedTrainType));
            postAnnexItem.setAnnexContent(studyNameItem.getContent().toString().trim());
            String content = new Gson().toJson(postAnnexItem);
            // The add response is parsed as PostAnnexItem, and onRequestSuccess reads its period
            // and content. Update and delete parse BaseBean.
            TC_Request.Request_Post(this, TC_RequestId.REQUEST_ADDANNEXINFO, url, content, PostAnnexItem.class, this);
        }
    }

    public void requestUpdateAnnexInfo() {
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String url = MyApp.BASE_URL + "diagnosis/restful/doctor/update-annex-info.htm";
            PostAnnexItem postAnnexItem = new PostAnnexItem();
            postAnnexItem.setDoctorId(MyApp.getMyApplication().getDoctorId());
            postAnnexItem.setAnnexPeriod(annexsTime);
            postAnnexItem.setAnnexType(String.valueOf(selectedTrainType));
            // This reads annexsDao, which the init method loads in edit mode. onCreate closes the
            // screen for EDIT_TYPE_EDIT when annexsDao is null.
            postAnnexItem.setAnnexId(annexsDao.getAnnexId());
            postAnnexItem.setAnnexContent(studyNameItem.getContent().toString().trim());
            String content = new Gson().toJson(postAnnexItem);
            TC_Request.Request_Post(this, TC_RequestId.REQUEST_UPDATEANNEXINFO, url, content, BaseBean.class, this);
        }
    }

    public void requestDelAnnexInfo() {
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String url = MyApp.BASE_URL + "diagnosis/restful/doctor/delete-annex-info.htm";
            PostAnnexItem postAnnexItem = new PostAnnexItem();
            postAnnexItem.setDoctorId(MyApp.getMyApplication().getDoctorId());
            // Only the doctor id and annexId are set. The period, type and content fields are left
            // unset.
            postAnnexItem.setAnnexId(annexsDao.getAnnexId());
            String content = new Gson().toJson(postAnnexItem);
            TC_Request.Request_Post(this, TC_RequestId.REQUEST_DELANNEXINFO, url, content, BaseBean.class, this);
        }

    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // The progress dialog is closed first, whatever the request id.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (TC_RequestId.REQUEST_ADDANNEXINFO == requestID) {
            // An add fills the rows from the response and then closes the screen at once, with no
            // message.
            PostAnnexItem postAnnexItem=  (PostAnnexItem) obj;
            if(TRAIN_TYPE_STUDY ==selectedTrainType){
                studyTimeItem.setContent(postAnnexItem.getAnnexPeriod());
            }
            studyNameItem.setContent(postAnnexItem.getAnnexContent());
            setResult(RESULT_OK);
            this.finish();
        } else if (TC_RequestId.REQUEST_DELANNEXINFO == requestID) {
            // Delete and update wait for the message's button before setting RESULT_OK and
            // closing.
            TC_DialogUtil.showMsgDialog(this, "删除成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(RESULT_OK);
                    ExperienceDataInfoActivity.this.finish();
                }
            },null);

        } else if (TC_RequestId.REQUEST_UPDATEANNEXINFO == requestID) {
            TC_DialogUtil.showMsgDialog(this, "修改成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(RESULT_OK);
                    ExperienceDataInfoActivity.this.finish();
                }
            },null);
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Network errors show a fixed message for each request, and the exception itself is not
        // shown. After the button the screen closes with RESULT_CANCELED, so the typed entry is
        // not kept.
        if (TC_RequestId.REQUEST_ADDANNEXINFO == requestID) {
            TC_DialogUtil.showMsgDialog(this, "添加失败", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(RESULT_CANCELED);
                    ExperienceDataInfoActivity.this.finish();
                }
            },null);
        } else if (TC_RequestId.REQUEST_DELANNEXINFO == requestID) {
            TC_DialogUtil.showMsgDialog(this, "删除失败", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(RESULT_CANCELED);
                    ExperienceDataInfoActivity.this.finish();
                }
            },null);
        } else if (TC_RequestId.REQUEST_UPDATEANNEXINFO == requestID) {
            TC_DialogUtil.showMsgDialog(this, "修改失败", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(RESULT_CANCELED);
                    ExperienceDataInfoActivity.this.finish();
                }
            },null);
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Server failures show the server's message and then close the screen the same way as
        // network errors.
        if (TC_RequestId.REQUEST_ADDANNEXINFO == requestID) {
            TC_DialogUtil.showMsgDialog(this, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(RESULT_CANCELED);
                    ExperienceDataInfoActivity.this.finish();
                }
            },null);
        } else if (TC_RequestId.REQUEST_DELANNEXINFO == requestID) {
            TC_DialogUtil.showMsgDialog(this, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(RESULT_CANCELED);
                    ExperienceDataInfoActivity.this.finish();
                }
            },null);
        } else if (TC_RequestId.REQUEST_UPDATEANNEXINFO == requestID) {
            TC_DialogUtil.showMsgDialog(this, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(RESULT_CANCELED);
                    ExperienceDataInfoActivity.this.finish();
                }
            },null);
        }
    }
}
