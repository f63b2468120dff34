/*
 * Shows a doctor's education level and two lists of experience records: annex type "1" (study) and
 * annex type "2" (orthodontic training). onCreate sets up the toolbar and views, then fetches the
 * doctor info. onRequestSuccess splits the returned annexes into annexsList1 and annexsList2 and
 * rebuilds each list. Tapping a list row opens ExperienceDataInfoActivity to edit that record,
 * which is handed over through MyApp.putToTransfer. Tapping a header row opens the same screen to
 * create a record, up to six per list. A RESULT_OK return from that screen reloads everything.
 * Picking an education level from a popup updates the row at once and posts the choice to the
 * server.
 */
package com.vellatia.vellatia.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.base.BaseBean;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;
import com.vellatia.vellatia.module.my.bean.PostEducationItem;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TrainingExperienceActivity extends BaseActivity implements View.OnClickListener, TC_RequestListener {
    /**
     * Order matters here: the popup reports an index into this array, and
     * requestUpdateDoctorEducationInfo posts that index, so 0 or 1 is the value sent.
     */
    private static final String EDUCATION_SELECT_ITEM[] = {"硕士", "博士"};
    /**
     * Both request codes lead to the same handling in onActivityResult, a reload on RESULT_OK.
     */
    private static final int REQUEST_CODE_STUDY = 1;
    private static final int REQUEST_CODE_ORTH = 2;

    private DoctorInfoBean doctorInfoBean;

    private InfoItemView educationItem;
    private InfoItemView studyItem;
    private InfoItemView orthodonticItem;

    private ListView studyList;
    private ListView orthodonticList;

    private ExperienceAdapter studyAdapter;
    private ExperienceAdapter orthAdapter;

    /**
     * Holds the study records (annex type "1"). studyAdapter is given this same list, so row
     * positions index directly into it.
     */
    private List<DoctorInfoBean.DataBean.AnnexsBean> annexsList1 = new ArrayList<DoctorInfoBean.DataBean.AnnexsBean>();
    /**
     * Holds the training records (annex type "2"), used the same way for orthodonticList.
     */
    private List<DoctorInfoBean.DataBean.AnnexsBean> annexsList2 = new ArrayList<DoctorInfoBean.DataBean.AnnexsBean>();

    private Intent intent;

    private View line1;
    private View line2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_experience);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
        // The fetch runs after init so the views it fills are already looked up.
        requestDoctorInfo();

    }

    public void init() {
        educationItem = findViewById(R.id.educationItem);
        studyItem = findViewById(R.id.studyItem);
        orthodonticItem = findViewById(R.id.orthodonticItem);

        studyList = findViewById(R.id.studyList);
        orthodonticList = findViewById(R.id.orthodonticList);

        studyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrainingExperienceActivity.this, ExperienceDataInfoActivity.class);
                intent.putExtra(ExperienceDataInfoActivity.TRAIN_TYPE, ExperienceDataInfoActivity.TRAIN_TYPE_STUDY);
                intent.putExtra(ExperienceDataInfoActivity.EDIT_TYPE, ExperienceDataInfoActivity.EDIT_TYPE_EDIT);   //表示编辑
                // The record is passed through the app-wide transfer store rather than the intent.
                // The row position matches annexsList1 because that list is the adapter's data.
                MyApp.putToTransfer(ExperienceDataInfoActivity.ANNEXSDAODATA, annexsList1.get(position));
                startActivityForResult(intent, REQUEST_CODE_STUDY);
            }
        });

        orthodonticList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrainingExperienceActivity.this, ExperienceDataInfoActivity.class);
                intent.putExtra(ExperienceDataInfoActivity.TRAIN_TYPE, ExperienceDataInfoActivity.TRAIN_TYPE_ORTH);
                intent.putExtra(ExperienceDataInfoActivity.EDIT_TYPE, ExperienceDataInfoActivity.EDIT_TYPE_EDIT);   //表示编辑
                MyApp.putToTransfer(ExperienceDataInfoActivity.ANNEXSDAODATA, annexsList2.get(position));
                startActivityForResult(intent, REQUEST_CODE_ORTH);
            }
        });

        line1 = findViewById(R.id.listLine1);
        line2 = findViewById(R.id.listLine2);

        educationItem.setOnClickListener(this);
        studyItem.setOnClickListener(this);
        orthodonticItem.setOnClickListener(this);
    }

    /**
     * Does nothing, and shows no progress dialog, when no doctor id is stored. Otherwise the
     * response arrives in onRequestSuccess under REQUEST_DOCTOR_INFO.
     */
    public void requestDoctorInfo() {
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String doctorInfoUrl = MyApp.BASE_URL + "diagnosis/restful/doctor/v3/get-doctor-Info.htm?doctorId=" + MyApp.getMyApplication().getDoctorId();
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_DOCTOR_INFO, doctorInfoUrl, DoctorInfoBean.class, this);
        }
    }

    public void requestUpdateDoctorEducationInfo(int education) {
        if (!TextUtils.isEmpty(MyApp.getMyApplication().getDoctorId())) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String educationUrl = MyApp.BASE_URL + "diagnosis/restful/doctor/update-eduqualification.htm?doctorId=" + MyApp.getMyApplication().getDoctorId();
            PostEducationItem item = new PostEducationItem();
            item.setDoctorId(MyApp.getMyApplication().getDoctorId());
            item.setDoctorEducation(education);
            // The JSON body carries the doctor id and the index from EDUCATION_SELECT_ITEM. The
            // doctor id is also in the query string.
            String postJson = new Gson().toJson(item);
            TC_Request.Request_Post(this, TC_RequestId.REQUEST_DOCTOR_INFO_EDUCATION, educationUrl, postJson, BaseBean.class, this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        if (TC_RequestId.REQUEST_DOCTOR_INFO == requestID) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            if (obj != null) {
                doctorInfoBean = (DoctorInfoBean) obj;

                if (doctorInfoBean != null) {
                    educationItem.setContent(doctorInfoBean.getData().getDoctorEducation());
                    // Both lists are cleared first because this runs again each time an edit
                    // screen returns OK. Without clearing, records would be appended a second
                    // time.
                    annexsList1.clear();
                    annexsList2.clear();
                    if (doctorInfoBean.getData().getAnnexs() != null && doctorInfoBean.getData().getAnnexs().size() > 0) {
                        for (DoctorInfoBean.DataBean.AnnexsBean dao : doctorInfoBean.getData().getAnnexs()) {
                            // Annexes of any other type are dropped. getAnnexType must be non-null
                            // here.
                            if (dao.getAnnexType().equals("1")) {
                                annexsList1.add(dao);
                            } else if (dao.getAnnexType().equals("2")) {
                                annexsList2.add(dao);
                            }
                        }
                    }

                    // An empty list hides both the ListView and its divider line. Otherwise a new
                    // adapter is built on each fetch and the ListView is resized to the total
                    // height of its rows.
                    if (annexsList1.size() < 1) {
                        studyList.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                    } else {
                        studyList.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                        studyAdapter = new ExperienceAdapter(this, 0);
                        studyList.setAdapter(studyAdapter);
                        studyAdapter.setData(annexsList1);
                        studyAdapter.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(studyList);
                    }
                    if (annexsList2.size() < 1) {
                        orthodonticList.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                    } else {
                        orthodonticList.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                        orthAdapter = new ExperienceAdapter(this, 1);
                        orthodonticList.setAdapter(orthAdapter);
                        orthAdapter.setData(annexsList2);
                        orthAdapter.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(orthodonticList);

                    }

                }
            }
        } else if (TC_RequestId.REQUEST_DOCTOR_INFO_EDUCATION == requestID) {   //网络请求修改教育子段  更新学历信息
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            TC_DialogUtil.showMsgDialog(this, "修改成功");
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // The error and failure handlers ignore the request id, so they close the dialog and
        // report the problem for both the fetch and the education update.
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

        switch (v.getId()) {
            case R.id.educationItem:

                // A new popup is built on each tap. Its listener fills the row immediately, before
                // the server answers, then posts the index and closes the popup.
                final InfoSelectPopupWindow educationPopupWinow = new InfoSelectPopupWindow(this, EDUCATION_SELECT_ITEM);
                educationPopupWinow.setTopButtonClickListener(new InfoSelectPopupWindow.InfoTopButtonSelectListener() {
                    @Override
                    public void infoButtonSelect(int position) {
                        educationItem.setContent(EDUCATION_SELECT_ITEM[position]);
                        requestUpdateDoctorEducationInfo(position);
                        educationPopupWinow.dismiss();
                    }
                });
                educationPopupWinow.showPopupWindow(findViewById(R.id.content_training_experience));

                break;
            case R.id.orthodonticItem:
                // Six is the limit per list, checked against the count from the last successful
                // fetch.
                if (annexsList2.size() >= 6) {
                    TC_DialogUtil.showMsgDialog(this, "最多只能添加6个培训班");
                } else {
                    intent = new Intent(this, ExperienceDataInfoActivity.class);
                    intent.putExtra(ExperienceDataInfoActivity.TRAIN_TYPE, ExperienceDataInfoActivity.TRAIN_TYPE_ORTH);
                    intent.putExtra(ExperienceDataInfoActivity.EDIT_TYPE, ExperienceDataInfoActivity.EDIT_TYPE_NEW);   //表示新建
                    startActivityForResult(intent, REQUEST_CODE_ORTH);
                }
                break;
            case R.id.studyItem:
                if (annexsList1.size() >= 6) {
                    TC_DialogUtil.showMsgDialog(this, "最多只能添加6份进修经历");
                } else {
                    intent = new Intent(this, ExperienceDataInfoActivity.class);
                    intent.putExtra(ExperienceDataInfoActivity.TRAIN_TYPE, ExperienceDataInfoActivity.TRAIN_TYPE_STUDY);
                    intent.putExtra(ExperienceDataInfoActivity.EDIT_TYPE, ExperienceDataInfoActivity.EDIT_TYPE_NEW);   //表示新建
                    startActivityForResult(intent, REQUEST_CODE_STUDY);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The keyboard is closed on every return, whatever the result. Only RESULT_OK triggers a
        // reload.
        closeKeyboard();
        if (REQUEST_CODE_STUDY == requestCode && RESULT_OK == resultCode) {  //刷新页面
            requestDoctorInfo();
        }else if(REQUEST_CODE_ORTH == requestCode && RESULT_OK == resultCode){
            requestDoctorInfo();
        }
    }

    /**
     * Sets the ListView's height to fit every row, so the list never scrolls by itself. Each row
     * is built through the adapter, measured with an unspecified size, and summed, and dividers
     * between rows are added. For example, three rows of 120px with a 2px divider give 360 + 2 × 2
     * = 364px. Callers in this class pass only lists with at least one row.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listView的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
