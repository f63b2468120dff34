/*
 * Shows one treatment plan handed over through the app's transfer store and picks the status icon,
 * colours, visible sections and bottom-button roles from the plan's status id, its audit flag and
 * the signed-in doctor. Buttons either post to the server (expert action, delete, submit) or open
 * the plan editor. Replies arrive in onRequestSuccess, onRequestError and onRequestFail, which
 * either close the screen with RESULT_OK or reload the plan list and run fiilData again for the
 * plan whose id is held in planId. A simulation video is looked up in a disk cache, downloaded on
 * a miss, and then opened in the player screen by its URL. onCreate must read the transfer values
 * and run init before fiilData, because fiilData reads both the plan and the views.
 */
package com.vellatia.vellatia.module.cases;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.Constant;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.base.BaseBean;
import com.vellatia.vellatia.module.cases.bean.PostTreatItem;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataInfoDao;
import com.vellatia.vellatia.net.OkHttpUtils;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.net.callback.FileCallBack;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_TextSwitch;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.util.disklrucache.SimpleFileCache;
import com.vellatia.vellatia.widget.BlueVerticalLineTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener, permission callback and request listener, so every button,
 * permission answer and server reply comes back into the methods below.
 */
public class TreatMentDetailActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, TC_RequestListener {
    private TextView titleText, editTextBtn;
    private LinearLayout doctorProgramLayout;
    private TextView doctorProgramContent;
    private LinearLayout expertAdviceLayout;
    private LinearLayout expertAdviceContentLayout;
    private TextView expertAdviceContent;
    private EditText expertAdviceContentEdit;
    private LinearLayout bottomLayout;
    private TextView treatDetailTitle;
    private BlueVerticalLineTextView doctorProgramTitle;
    private BlueVerticalLineTextView expertAdviceTitle;
    private BlueVerticalLineTextView simulationProgramTitle;
    private TextView simulationProgramContent;
    private LinearLayout simulationProgramLayout;
    private TextView proposedNewText;
    private TextView submitSimulationText;
    private ImageView play_icon;
    private ProgressBar play_progress_bar;

    /**
     * Plan being shown; it starts as the transferred bean and is replaced in onRequestSuccess by
     * the reloaded entry with the same item id.
     */
    private TreatMentDataInfoDao.DataBean treatMentData;
    /**
     * Fold state of the doctor-plan and expert-advice sections; fiilData sets both, and onClick
     * flips them and swaps the arrow icon to match.
     */
    boolean isDoctorOpen;
    boolean isExpertOpen;
    private String diagnosisId;
    private String planId;
    private String doctorId;
    /**
     * Case-level status handed in by the caller; it is separate from the plan's own status id and
     * is only used in fiilData to gate the delete and submit buttons.
     */
    private long dictStatusId;
    /**
     * Keys under which the caller must place values in MyApp's transfer store before starting this
     * screen; the DICTSTATUSID value is unboxed to long, so it must be present and non-null.
     */
    public final static String TREATDATA = "treatDataDoctor";
    public final static String DIAGNOSISID = "diagnosisId";
    public final static String DOCTORID = "doctorId";
    public final static String DICTSTATUSID = "dictStatusId";
    /**
     * Button tags that decide what proposedNewText and submitSimulationText do: TAG_ORIGINAL posts
     * an expert action, TAG_EDIT deletes or submits the plan.
     */
    private final static String TAG_ORIGINAL = "original";
    private final static String TAG_EDIT = "edit";
    /**
     * Set by fiilData from the first target-plan entry that has a video URL; it stays null when
     * there is no such entry.
     */
    private String mp4Url;
    private String mp4Name;
    /**
     * Disk cache mapping a video URL to its downloaded file; it is opened again in fiilData and in
     * loadVideoAndPlay, each time before use.
     */
    private SimpleFileCache mVideoCache;
    /**
     * Plan list from the last reload, searched by planId to find the plan to show.
     */
    private List<TreatMentDataInfoDao.DataBean> treatMentOldList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treat_ment_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Leaving is silent only when the advice box is empty after trimming; otherwise a confirm
        // dialog must be accepted first, the same rule onKeyDown applies to the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(expertAdviceContentEdit.getText().toString().trim())) {
                    finish();
                } else {
                    TC_DialogUtil.showMsgDialog(TreatMentDetailActivity.this, R.string.string_null, R.string.treat_msg_no_upload, R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, R.string.strings_comm_cancel, null, null);
                }
            }
        });
        // The casts assume the caller stored values of exactly these types; a wrong type throws
        // ClassCastException here.
        treatMentData=(TreatMentDataInfoDao.DataBean) MyApp.getFromTransfer(TREATDATA);
        diagnosisId= (String) MyApp.getFromTransfer(DIAGNOSISID);
        doctorId= (String) MyApp.getFromTransfer(DOCTORID);
        dictStatusId= (long) MyApp.getFromTransfer(DICTSTATUSID);
        // init must run before fiilData, which writes into the views init looks up.
        init();
        fiilData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, such as the video download, so their
        // callbacks do not touch views after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Looks up the views and wires the click targets; it only reads the layout and does not depend
     * on the plan data.
     */
    private void init() {
        titleText = findViewById(R.id.titleText);
        editTextBtn = findViewById(R.id.editTextBtn);
        editTextBtn.setOnClickListener(this);
        treatDetailTitle = findViewById(R.id.treatDetailTitle);
        doctorProgramTitle = findViewById(R.id.doctorProgramTitle);
        expertAdviceTitle = findViewById(R.id.expertAdviceTitle);
        doctorProgramTitle.setOnClickListener(this);
        expertAdviceTitle.setOnClickListener(this);
        doctorProgramLayout = findViewById(R.id.doctorProgramLayout);
        doctorProgramContent = findViewById(R.id.doctorProgramContent);

        expertAdviceLayout = findViewById(R.id.expertAdviceLayout);
        expertAdviceContentLayout = findViewById(R.id.expertAdviceContentLayout);
        expertAdviceContent = findViewById(R.id.expertAdviceContent);
        expertAdviceContentEdit = findViewById(R.id.expertAdviceContentEdit);
        simulationProgramLayout = findViewById(R.id.simulationProgramLayout);
        expertAdviceContent = findViewById(R.id.expertAdviceContent);
        simulationProgramTitle = findViewById(R.id.simulationProgramTitle);
        simulationProgramContent = findViewById(R.id.simulationProgramContent);
        bottomLayout = findViewById(R.id.bottomLayout);
        proposedNewText = findViewById(R.id.proposedNewText);
        submitSimulationText = findViewById(R.id.submitSimulationText);
        proposedNewText.setOnClickListener(this);
        submitSimulationText.setOnClickListener(this);
        // Both bottom buttons start as TAG_ORIGINAL; only fiilData's unsaved-plan branch switches
        // them to TAG_EDIT, so every other state uses the expert-action behaviour.
        proposedNewText.setTag(TAG_ORIGINAL);
        submitSimulationText.setTag(TAG_ORIGINAL);
        play_icon = findViewById(R.id.play_icon);
        play_icon.setOnClickListener(this);
        play_progress_bar = findViewById(R.id.play_progress_bar);

    }

    /**
     * Called once from onCreate and again after each successful reload. It sets every section's
     * visibility from scratch, in four steps: status badge, audit-state sections, fold state, plan
     * text.
     */
    public void fiilData() {
        titleText.setText(treatMentData.getAuditPlans().getPlanName());
        Drawable drawable;
        // A null status id is the unsaved plan; the numeric branches follow the existing tags, and
        // any id they do not list falls back to the same badge as null.
        if (treatMentData.getAuditPlans().getDictStatusId() == null) {
            drawable = getResources().getDrawable(R.mipmap.treat_project_has_saved);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_saved));
        } else if (treatMentData.getAuditPlans().getDictStatusId() == 127 || treatMentData.getAuditPlans().getDictStatusId() == 133) {//已提交
            drawable = getResources().getDrawable(R.mipmap.treat_project_has_uploaded);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_has_upload));
        } else if (treatMentData.getAuditPlans().getDictStatusId() == 129) {//待添加
            drawable = getResources().getDrawable(R.mipmap.treat_project_to_be_add);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_to_be_add));
        } else if (treatMentData.getAuditPlans().getDictStatusId() == 130 || treatMentData.getAuditPlans().getDictStatusId() == 131) {//待上传
            drawable = getResources().getDrawable(R.mipmap.treat_simulation_to_be_uploaded);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_simulation_to_be_uploaded_color));
        } else if (treatMentData.getAuditPlans().getDictStatusId() == 132) {//已上传
            drawable = getResources().getDrawable(R.mipmap.treat_simulation_has_uploaded);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_simulation_has_uploaded_color));
        } else {
            drawable = getResources().getDrawable(R.mipmap.treat_project_has_saved);
            treatDetailTitle.setTextColor(getResources().getColor(R.color.treat_saved));
        }
        drawable.setBounds(0, 0, TC_UnitsConvertUtil.dip2px(this, 30), TC_UnitsConvertUtil.dip2px(this, 30));//必须设置图片大小，否则不显示
        treatDetailTitle.setCompoundDrawables(drawable, null, null, null);//左上右下
        treatDetailTitle.setText(treatMentData.getAuditPlans().getDictStatus());

        // Saved so delete, submit and the post-reload lookup all target this plan even after
        // treatMentData is replaced.
        planId=treatMentData.getAuditPlans().getItemId();
        if (treatMentData.getAuditPlans().getDictStatusId() == null) {//待编辑的方案
            expertAdviceLayout.setVisibility(View.GONE);
            expertAdviceContentLayout.setVisibility(View.GONE);
            expertAdviceContent.setVisibility(View.GONE);
            expertAdviceContentEdit.setVisibility(View.GONE);
            // The bottom bar appears only if this doctor owns the case and the case status is not
            // 140 and is at least 109; for example 109 shows it, while 108 or 140 hides it.
            if(doctorId.equals(MyApp.getMyApplication().getDoctorId())&&dictStatusId!=140&&dictStatusId>=109){
                bottomLayout.setVisibility(View.VISIBLE);
                editTextBtn.setVisibility(View.VISIBLE);
                proposedNewText.setText("删除");
                submitSimulationText.setText("提交");
                proposedNewText.setTag(TAG_EDIT);
                submitSimulationText.setTag(TAG_EDIT);
            }else {
                editTextBtn.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

        } else {
            editTextBtn.setVisibility(View.GONE);
            // Once a plan has a status, the edit button is always hidden; the needAudit flag and
            // the presence of an expert comment then pick one of three layouts.
            if (treatMentData.getNeedAudit() == 0 && !TextUtils.isEmpty(treatMentData.getAuditPlans().getComment())) {//提交过方案并且有专家建议
                expertAdviceLayout.setVisibility(View.VISIBLE);
                expertAdviceContentLayout.setVisibility(View.VISIBLE);
                expertAdviceContent.setVisibility(View.VISIBLE);
                expertAdviceContentEdit.setVisibility(View.GONE);
                expertAdviceContent.setText(TC_TextSwitch.textValue2Text(treatMentData.getAuditPlans().getComment()));
                bottomLayout.setVisibility(View.GONE);
                // Only the first target-plan entry is used, and the play controls appear only if
                // that entry has a video URL.
                if (treatMentData.getAuditPlans().getTargetPlanList() == null || treatMentData.getAuditPlans().getTargetPlanList().size() < 1) {
                    simulationProgramLayout.setVisibility(View.GONE);
                } else {/*有模拟视频*/
                    if (treatMentData.getAuditPlans().getTargetPlanList() != null && treatMentData.getAuditPlans().getTargetPlanList().size() >= 1) {
                        simulationProgramLayout.setVisibility(View.VISIBLE);
                        TreatMentDataInfoDao.DataBean.AuditPlansBean.TargetPlanListBean dao = treatMentData.getAuditPlans().getTargetPlanList().get(0);
                        if (!TextUtils.isEmpty(dao.getMp4FileUrl())) {
                            play_icon.setVisibility(View.VISIBLE);
                            play_progress_bar.setVisibility(View.VISIBLE);
                            play_progress_bar.setProgress(0);
                            // The modify time is parsed with Long.valueOf, so it must be a numeric
                            // string, or a NumberFormatException escapes fiilData.
                            simulationProgramContent.setText("方案3D模拟(" + TC_DateUtils.stampToDate(Long.valueOf(dao.getMap4modifyTime())) + ")");
                            mp4Url = dao.getMp4FileUrl();
                            mp4Name = dao.getMp4FileName();
                            String path = null;
                            File cacheVideoDir = getVideoCacheFolder();
                            if (cacheVideoDir != null) {

                                try {
                                    // 300 * 1024 * 1024 = 314,572,800 bytes is the size passed for
                                    // the cache.
                                    mVideoCache = SimpleFileCache.getCache(cacheVideoDir, 1, 300 * 1024 * 1024, 0);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            try {
                                path = mVideoCache.getFilePath(mp4Url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A cached file sets the progress bar full, showing before any tap
                            // that the video is already on disk.
                            if (path != null) {
                                play_progress_bar.setProgress(100);
                            }

                        }

                    }
                }

            } else if (treatMentData.getNeedAudit() == 0 && TextUtils.isEmpty(treatMentData.getAuditPlans().getComment())) {//提交方案并且无专家建议
                // Same simulation handling as the branch above, but with the expert-advice section
                // hidden because there is no comment to show.
                expertAdviceLayout.setVisibility(View.GONE);
                expertAdviceContentLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                simulationProgramLayout.setVisibility(View.GONE);
                if (treatMentData.getAuditPlans().getTargetPlanList() == null || treatMentData.getAuditPlans().getTargetPlanList().size() < 1) {
                    simulationProgramLayout.setVisibility(View.GONE);
                } else {/*有模拟视频*/
                    if (treatMentData.getAuditPlans().getTargetPlanList() != null && treatMentData.getAuditPlans().getTargetPlanList().size() >= 1) {
                        simulationProgramLayout.setVisibility(View.VISIBLE);
                        TreatMentDataInfoDao.DataBean.AuditPlansBean.TargetPlanListBean dao = treatMentData.getAuditPlans().getTargetPlanList().get(0);
                        if (!TextUtils.isEmpty(dao.getMp4FileUrl())) {
                            play_icon.setVisibility(View.VISIBLE);
                            play_progress_bar.setVisibility(View.VISIBLE);
                            play_progress_bar.setProgress(0);
                            simulationProgramContent.setText("方案3D模拟(" + TC_DateUtils.stampToDate(Long.valueOf(dao.getMap4modifyTime())) + ")");
                            mp4Url = dao.getMp4FileUrl();
                            mp4Name = dao.getMp4FileName();
                            String path = null;
                            File cacheVideoDir = getVideoCacheFolder();
                            if (cacheVideoDir != null) {

                                try {
                                    mVideoCache = SimpleFileCache.getCache(cacheVideoDir, 1, 300 * 1024 * 1024, 0);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            try {
                                path = mVideoCache.getFilePath(mp4Url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (path != null) {
                                play_progress_bar.setProgress(100);
                            }

                        }

                    }
                }

            } else if (treatMentData.getNeedAudit() == 1) {//等待审核
                expertAdviceLayout.setVisibility(View.VISIBLE);
                expertAdviceContentLayout.setVisibility(View.VISIBLE);
                expertAdviceContent.setVisibility(View.GONE);
                expertAdviceContentEdit.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                simulationProgramLayout.setVisibility(View.GONE);
            }
        }
        // This fold step runs after the branches above and overrides their
        // expertAdviceContentLayout visibility: with doctor type 2, or with an unsaved plan, both
        // sections open; otherwise both fold, even when the branch above had just shown the advice
        // box.
        if (MyApp.getMyApplication().getDoctorType() == 2L) {
            isDoctorOpen = true;
            doctorProgramTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
            doctorProgramLayout.setVisibility(View.VISIBLE);
            isExpertOpen = true;
            expertAdviceTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
            expertAdviceContentLayout.setVisibility(View.VISIBLE);
        } else if(treatMentData.getAuditPlans().getDictStatusId() == null){
            isDoctorOpen = true;
            doctorProgramTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
            doctorProgramLayout.setVisibility(View.VISIBLE);
            isExpertOpen = true;
            expertAdviceTitle.setRightArrowResource(R.mipmap.blue_arrow_up);
            expertAdviceContentLayout.setVisibility(View.VISIBLE);
        }else {
            isDoctorOpen = false;
            doctorProgramTitle.setRightArrowResource(R.mipmap.blue_arrow_down);
            doctorProgramLayout.setVisibility(View.GONE);
            isExpertOpen = false;
            expertAdviceTitle.setRightArrowResource(R.mipmap.blue_arrow_down);
            expertAdviceContentLayout.setVisibility(View.GONE);
        }
        // The plan text is always filled, folded or not, so opening the section later needs no
        // reload.
        doctorProgramContent.setText(TC_TextSwitch.textValue2Text(treatMentData.getAuditPlans().getItemValue()));
    }

    @Override
    public void onClick(View v) {
        // Fold toggles change only the views and flags; the button cases act according to each
        // view's tag, set in init and fiilData.
        switch (v.getId()) {
            case R.id.doctorProgramTitle:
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
            case R.id.play_icon:
                // Both storage permissions are needed to read and write the video folder; if one
                // is missing, EasyPermissions asks, and onPermissionsGranted resumes with the same
                // mp4Url.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    loadVideoAndPlay(mp4Url);
                } else {
                    EasyPermissions.requestPermissions(this, "视频需要读取本地权限",
                            RC_LOCATION_CONTACTS_PERM, perms);
                }

                break;
            case R.id.editTextBtn:
                Intent intent = new Intent(this, TreatMentEditActivity.class);
                intent.putExtra("content",treatMentData.getAuditPlans().getItemValue());
                intent.putExtra("diagnosisId",diagnosisId);
                intent.putExtra("planId",treatMentData.getAuditPlans().getItemId());
                // The editor gets the raw plan text and ids; request code 200 is matched in
                // onActivityResult to trigger a reload.
                intent.putExtra("caseVersion","0");
                startActivityForResult(intent,200);

                break;
            case R.id.proposedNewText:
                if(TAG_EDIT.equals(v.getTag())){//删除
                    TC_DialogUtil.showMsgDialog(this, "删除"+treatMentData.getAuditPlans().getPlanName()+"?",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestDeleteDiagnosisPlan();
                        }
                    }, null);
                }else if(TAG_ORIGINAL.equals(v.getTag())){

                    // The new-advice path asks for confirmation and then posts action id 260,
                    // while the submit button below posts 259 at once.
                    TC_DialogUtil.showMsgDialog(this, R.string.string_null, R.string.treat_new_advise, R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestExpertAction(260);
                        }
                    }, R.string.strings_comm_cancel, null, null);
                }

                break;
            case R.id.submitSimulationText:
                // In edit mode, submitting asks for confirmation first; the reply is parsed as a
                // plan list and handled like a reload.
                if(TAG_EDIT.equals(v.getTag())){//申请审核
                    TC_DialogUtil.showMsgDialog(this, R.string.string_null, R.string.treat_msg_no_edit_upload, R.string.strings_comm_confirm,new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestSubmitDiagnosisPlan();
                        }
                    } , R.string.strings_comm_cancel, null, null);
                }else if(TAG_ORIGINAL.equals(v.getTag())){
                    requestExpertAction(259);
                }

                break;
        }
    }
    /**
     * Posts the advice text with the given action id. It stops with a dialog if the trimmed text
     * is empty or longer than 1000 characters.
     */
    public void requestExpertAction(long curActionId) {
        if(TextUtils.isEmpty(expertAdviceContentEdit.getText().toString().trim())){
            TC_DialogUtil.showMsgDialog(this,"专家建议内容不能为空");
            return;
        }
        // The limit is checked on trimmed text, but the untrimmed text is sent with each "\n"
        // changed to "\r\n", so 1000 trimmed characters containing 5 line breaks go out as at
        // least 1005 characters.
        if(expertAdviceContentEdit.getText().toString().trim().length()>1000){
            TC_DialogUtil.showMsgDialog(this,"专家建议内容超过字数限制");
            return;
        }
        // The progress dialog opened here is closed by whichever of the three request callbacks
        // runs.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/v2/expertAction.htm";
        PostTreatItem postTreatItem=new PostTreatItem(diagnosisId,treatMentData.getAuditPlans().getItemId(),curActionId,expertAdviceContentEdit.getText().toString().replace("\n","\r\n"));


        String content = new Gson().toJson(postTreatItem);
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_EXPERTACTION, url, content, BaseBean.class, this);
    }


    /**
     * Deletes the plan held in planId for this diagnosis; success shows a dialog and then closes
     * with RESULT_OK.
     */
    public void requestDeleteDiagnosisPlan() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/v1/deleteDiagnosisPlan.htm";
        PostTreatItem postTreatItem=new PostTreatItem(diagnosisId,planId);

        String content = new Gson().toJson(postTreatItem);
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_DELETEDIAGNOSISPLAN, url, content, BaseBean.class, this);
    }


    /**
     * Submits the plan's current text with the fixed value 2 and "\r\n" line endings; the reply is
     * parsed as a TreatMentDataInfoDao, so onRequestSuccess reloads the view from it.
     */
    public void requestSubmitDiagnosisPlan() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/v1/addDiagnosisPlan.htm";
        PostTreatItem postTreatItem=new PostTreatItem(diagnosisId,planId,2,treatMentData.getAuditPlans().getItemValue().toString().replace("\n","\r\n"));

        String content = new Gson().toJson(postTreatItem);
        TC_Request.Request_Post(this, TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW, url, content, TreatMentDataInfoDao.class, this);
    }
    /**
     * Fetches every plan of the diagnosis; diagnosisId is appended to the query string as it
     * stands, without encoding.
     */
    public void requestGetTreatPlan() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/getTreatPlan.htm?diagnosisId="+diagnosisId;
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETTREATPLAN, url, TreatMentDataInfoDao.class, this);
    }


    /**
     * Shared by the permission request, the granted/denied callbacks and the settings dialog, so
     * all of them refer to the same video-permission flow.
     */
    private static final int RC_LOCATION_CONTACTS_PERM = 124;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case RC_LOCATION_CONTACTS_PERM: {
                loadVideoAndPlay(mp4Url);
                break;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; a plain denial does nothing, and
        // the user can tap play again.
        if (requestCode == RC_LOCATION_CONTACTS_PERM && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, "").setTitle("提示").setPositiveButton("设置").setNegativeButton("取消", null).setRequestCode(RC_LOCATION_CONTACTS_PERM).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's answer to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A cache hit plays at once; a miss downloads the file and plays after it is stored. The
     * progress bar marks steps, not bytes: 20 when the request starts, 30 while data arrives, 100
     * when done, and 0 on error.
     */
    public void loadVideoAndPlay(String url) {
        String path = null;
        File cacheVideoDir = getVideoCacheFolder();
        if (cacheVideoDir != null) {

            try {
                mVideoCache = SimpleFileCache.getCache(cacheVideoDir, 1, 300 * 1024 * 1024, 0);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        try {
            // The cache is keyed by the video URL, so the same URL is found later whatever file
            // name it was stored under.
            path = mVideoCache.getFilePath(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path != null) {
            playVideo(url);
            return;
        }
        try {
            OkHttpUtils
                    .get()
                    .url(url)
                    .tag(this)
                    .build()
                    .execute(this, new FileCallBack(Constant.VIDEO_FILE_FOLDER, "ortholink" + mp4Name)
                    {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            play_progress_bar.setProgress(20);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // The reported progress value is ignored, and the bar stays at 30
                            // until the download ends.
                            play_progress_bar.setProgress(30);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a failed download the bar goes back to 0 and the user is told to
                            // retry; nothing is added to the cache.
                            play_progress_bar.setProgress(0);
                            TC_DialogUtil.showMsgDialog(TreatMentDetailActivity.this, R.string.net_error_try_again);
                        }


                        @Override
                        public void onResponse(File response, int id) {
                            play_progress_bar.setProgress(100);
                            if (mVideoCache != null) {
                                try {
                                    // Recording the file under the URL makes the next tap a cache
                                    // hit; playback starts only if recording succeeds, and if
                                    // mVideoCache is null nothing plays.
                                    mVideoCache.setFilePath(url, response);
                                    playVideo(url);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player screen gets the remote URL rather than the cached file path; an empty URL shows a
     * toast instead.
     */
    private void playVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "文件错误，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Returns the video folder, creating it if needed, only when external storage is mounted;
     * otherwise it returns null and the cache is not reopened.
     */
    public static File getVideoCacheFolder() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cache = new File(Constant.VIDEO_FILE_FOLDER);
            if (!cache.exists()) {
                cache.mkdirs();
            }
            return cache;

        } else {
            return null;
        }

    }
    /**
     * Closes the progress dialog first, whichever request finished. Expert action and delete end
     * in a dialog that closes with RESULT_OK; a reload or submit redraws this screen in place.
     */
    @Override
    public void onRequestSuccess(int requestID, Object objs) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (TC_RequestId.REQUEST_EXPERTACTION== requestID) {
            TC_DialogUtil.showMsgDialog(this, "审核成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_OK);
                    finish();
                }
            }, null);
        }else if(TC_RequestId.REQUEST_DELETEDIAGNOSISPLAN== requestID){
            TC_DialogUtil.showMsgDialog(this, "删除成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_OK);
                    finish();
                }
            }, null);
        }else if(TC_RequestId.REQUEST_GETTREATPLAN== requestID ||TC_RequestId.REQUEST_ADDDIAGNOSISPLANENEW== requestID){
            TreatMentDataInfoDao bean = (TreatMentDataInfoDao) objs;
            // A null or empty list leaves the screen unchanged; if no entry matches planId,
            // treatMentData keeps the previous plan, and fiilData still runs.
            if (bean.getData() != null && bean.getData().size() != 0) {
                treatMentOldList = bean.getData();
                for(int i=0;i<treatMentOldList.size();i++){
                    if(planId.equals(treatMentOldList.get(i).getAuditPlans().getItemId())){
                        treatMentData=treatMentOldList.get(i);
                    }
                }
                fiilData();
                // RESULT_OK is set without finishing, so the caller refreshes whenever the user
                // leaves later.
                setResult(RESULT_OK);

            }
        }

    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        }, null);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor started with code 200 triggers the reload.
        if(requestCode==200&&resultCode==RESULT_OK){
            requestGetTreatPlan();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of the back key is handled, so a held key does not stack
        // dialogs; returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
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
        // Analytics calls pair page start and resume here with page end and pause in onPause, so
        // time on this screen is recorded.
        super.onResume();
        /**
         * 页面访问
         */
        MobclickAgent.onPageStart("TreatMentDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * 页面访问
         */
        MobclickAgent.onPageEnd("TreatMentDetail");
        MobclickAgent.onPause(this);

    }
}
