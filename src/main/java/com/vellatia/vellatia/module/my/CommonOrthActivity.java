/*
 * Lets the doctor pick which fixed-appliance and invisible-aligner treatments they are good at,
 * and save the choice. onCreate builds the two grids and loads the doctor's info. The response
 * fills fixedList and hbdList, which back the grid adapters and are put into postTechItem. Taps
 * flip an item's status between 0 and 1 in place, and the "other" item in the fixed grid opens a
 * dialog whose text becomes that item's name. Saving posts postTechItem as JSON, and a successful
 * save reloads the doctor info so the grids show what the server now holds.
 */
package com.vellatia.vellatia.module.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.base.BaseBean;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;
import com.vellatia.vellatia.module.my.bean.PostTechItem;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 修改擅长诊疗
 */

public class CommonOrthActivity extends BaseActivity implements View.OnClickListener, TC_RequestListener {


    private TextView saveText;
    private GridView fixedApplianceGrid;
    private GridView invisalignGrid;

    /**
     * Both grids use the same adapter class, and each adapter is handed its list only after the
     * doctor-info response arrives.
     */
    TechnologyAdapter fixAdapter;
    TechnologyAdapter invisalignAdapter;

    /**
     * These start empty until the doctor-info response replaces them with the server's lists. The
     * grid click handlers look items up by tap position and change them in place.
     */
    public List<DoctorInfoBean.DataBean.FixedListBean> fixedList = new ArrayList<>();
    public List<DoctorInfoBean.DataBean.FixedListBean> hbdList = new ArrayList<>();

    /**
     * Request body for the save. It holds the same lists the grids edit, plus the doctor id, which
     * is set just before posting.
     */
    private PostTechItem postTechItem;
    private DoctorInfoBean doctorInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_orth);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapters made in init are used later by the response handler to show the loaded
        // lists.
        init();
        requestDoctorInfo();

        // postTechItem is created after the request call. The grid click handlers and
        // onRequestSuccess both write the lists into it.
        postTechItem = new PostTechItem();
    }


    public void init() {
        saveText = findViewById(R.id.saveText);
        saveText.setOnClickListener(this);
        fixedApplianceGrid = findViewById(R.id.fixedApplianceGrid);
        invisalignGrid = findViewById(R.id.invisalignGrid);


        fixAdapter = new TechnologyAdapter(this);
        fixedApplianceGrid.setAdapter(fixAdapter);
        fixedApplianceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The "other" item (isOther == 1) is not flipped directly. When it is unselected,
                // a tap opens the name dialog, and the item only becomes selected on OK. When it
                // is selected, a tap clears it and restores the default label "其他".
                if (fixedList.get(i).getIsOther() == 1) {
                    if (fixedList.get(i).getStatus() == 0) {
                        showOtherEditDialog();
                    } else if (fixedList.get(i).getStatus() == 1) {
                        fixedList.get(i).setStatus(0);
                        fixedList.get(i).setName("其他");
                        fixAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Ordinary items toggle: status 0 becomes 1 and 1 becomes 0. Any other status
                    // value is left unchanged.
                    if (fixedList.get(i).getStatus() == 0) {
                        fixedList.get(i).setStatus(1);
                        fixAdapter.notifyDataSetChanged();
                    } else if (fixedList.get(i).getStatus() == 1) {
                        fixedList.get(i).setStatus(0);
                        fixAdapter.notifyDataSetChanged();
                    }
                }

                // This runs after every tap, including a tap that only opened the dialog.
                postTechItem.setFixedList(fixedList);
            }
        });

        invisalignAdapter = new TechnologyAdapter(this);
        invisalignGrid.setAdapter(invisalignAdapter);
        invisalignGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The aligner grid has no "other" entry, so every tap here is a plain 0/1 toggle.
                if (hbdList.get(i).getStatus() == 0) {
                    hbdList.get(i).setStatus(1);
                    invisalignAdapter.notifyDataSetChanged();
                } else if (hbdList.get(i).getStatus() == 1) {
                    hbdList.get(i).setStatus(0);
                    invisalignAdapter.notifyDataSetChanged();
                }
                postTechItem.setHbdList(hbdList);
            }
        });
    }

    public void requestDoctorInfo() {
        // Without a doctor id nothing is requested and both grids stay empty.
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String url = MyApp.BASE_URL + "diagnosis/restful/doctor/v3/get-doctor-Info.htm" + "?doctorId=" +
                    MyApp.getMyApplication().getDoctorId();
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_DOCTOR_INFO, url, DoctorInfoBean.class, this);
        }
    }

    public void requestUpdateCommonTechnology() {
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String url = MyApp.BASE_URL + "diagnosis/restful/doctor/update-common-technology.htm";
            postTechItem.setDoctorId(MyApp.getMyApplication().getDoctorId());
            // The body is serialized with Gson at send time, so it reflects every tap and dialog
            // edit made up to that moment.
            String content = new Gson().toJson(postTechItem);
            TC_Request.Request_Post(this, TC_RequestId.REQUEST_UPDATE_COMMON_TECHNOLOGY, url, content, BaseBean.class, this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        closeKeyboard();
        if (TC_RequestId.REQUEST_DOCTOR_INFO == requestID) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            // A null body leaves the lists, the adapters and postTechItem as they were.
            if (obj != null) {
                doctorInfoBean = (DoctorInfoBean) obj;
                // The server's lists replace the local ones, so any edit not yet saved is dropped
                // on every reload.
                fixedList = doctorInfoBean.getData().getFixedList();
                hbdList = doctorInfoBean.getData().getHbdList();

                postTechItem.setFixedList(fixedList);
                postTechItem.setHbdList(hbdList);

                fixAdapter.setData(fixedList);
                fixAdapter.notifyDataSetChanged();
                invisalignAdapter.setData(hbdList);
                invisalignAdapter.notifyDataSetChanged();
            }
        } else if (TC_RequestId.REQUEST_UPDATE_COMMON_TECHNOLOGY == requestID) {
            // This branch does not close the progress dialog. The reload started next ends in the
            // doctor-info branch, which does close it.
            TC_DialogUtil.showMsgDialog(this, "修改成功");
            requestDoctorInfo();
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Network errors show a fixed message, while server failures in onRequestFail show the
        // server's own text. Both close the progress dialog first.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this,R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    EditText dialogEditText;
    private AlertDialog otherEditDialog;
    View updateView;

    /**
     * 展示填写其他诊疗项目的弹窗
     */
    public void showOtherEditDialog() {
        // A new view is inflated each time the dialog opens. Its two buttons send their clicks to
        // onClick as cancel_btn and ok_btn.
        updateView = LayoutInflater.from(this).inflate(R.layout.dialog_commn_edit, null);
        dialogEditText = updateView.findViewById(R.id.nameEdit);
        Button updateBtn = updateView.findViewById(R.id.ok_btn);
        Button cancelBtn = updateView.findViewById(R.id.cancel_btn);
        updateBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        otherEditDialog = TC_DialogUtil.showDefineDialog(this, updateView, null, false, true, true);
        otherEditDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        otherEditDialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.update_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // However the dialog is dismissed, the keyboard is closed and the view is detached from
        // its parent.
        otherEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                closeKeyboard();
                ((ViewGroup) updateView.getParent()).removeView(updateView);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveText:
                if(!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())){
                    requestUpdateCommonTechnology();
                }
                break;
            case R.id.cancel_btn:
                // Cancelling leaves the "other" item unselected, with its old name.
                if (otherEditDialog != null) {
                    closeKeyboard();
                    otherEditDialog.dismiss();
                }
                break;
            case R.id.ok_btn:
                // An empty entry keeps the dialog open and changes nothing.
                if (!TextUtils.isEmpty(dialogEditText.getText())) {
                    // The typed name is written to the last entry of fixedList, so the "other"
                    // item must be last in the list the server returns.
                    fixedList.get(fixedList.size() - 1).setStatus(1);
                    fixedList.get(fixedList.size() - 1).setName(dialogEditText.getText().toString());
                    fixAdapter.notifyDataSetChanged();
                    closeKeyboard();
                    otherEditDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page start and page end are paired under the same name, "CommonOrth", in onResume
        // and onPause.
        MobclickAgent.onPageStart("CommonOrth");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommonOrth");
        MobclickAgent.onPause(this);
    }
}
