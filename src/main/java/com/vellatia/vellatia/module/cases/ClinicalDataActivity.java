/*
 * Shows the clinical record of one diagnosis, fetched by id and laid out as two image pagers plus
 * a stack of text sections. onCreate reads the id, init binds the views and builds both pager
 * adapters, and requestDiagnosisInfo sends a GET whose reply reaches onRequestSuccess. That
 * callback stores the parsed ClinicalDao and calls fillData, which wires the page-click listeners
 * and then drawContentLayout. init must run before any reply arrives, since fillData and
 * drawContentLayout use the adapters and layouts it sets. A tapped image opens the image browser
 * over the combined imageList, and its result moves the matching pager back to the last viewed
 * image.
 */
package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.TC_ClinicalContentView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ClinicalDataActivity extends BaseActivity implements TC_RequestListener {

    /**
     * Intent extra key under which callers pass the diagnosis id; the same key is read in
     * onCreate.
     */
    public static final String DIAGNOSISID = "diagnosisId";
    private String diagnosisId;
    private ViewPager pager1, pager2;
    private ClinicalDataTopAdapter adapter1, adapter2;
    private LinearLayout XphotoLayout, photoLayout, contentLayout;
    private ClinicalDao clinicalDao;
    private List<ClinicalDao.DataBean> picList1, picList2;
    private List<ClinicalDao.DataBean> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra gives null, which requestDiagnosisInfo treats as empty, so no request is
        // sent and the sections stay empty.
        diagnosisId = getIntent().getStringExtra(DIAGNOSISID);
        init();
        requestDiagnosisInfo();
    }

    public void init() {
        photoLayout = findViewById(R.id.photoLayout);
        XphotoLayout = findViewById(R.id.XphotoLayout);
        pager1 = findViewById(R.id.viewPager1);
        adapter1 = new ClinicalDataTopAdapter(this);
        pager2 = findViewById(R.id.viewPager2);
        adapter2 = new ClinicalDataTopAdapter(this);
        contentLayout = findViewById(R.id.contentLayout);
    }

    public void fillData() {
        // Listeners are set here rather than in init, so taps only open the browser once imageList
        // has been built from a reply.
        adapter1.setOnPageClickListener(new ClinicalDataTopAdapter.onPageClickListener() {
            @Override
            public void onPageClick(View v, int position) {
                Intent intent = new Intent(ClinicalDataActivity.this, ImageBrowserActivity.class);
                // The image list travels through MyApp under the key "PICDATA1" rather than inside
                // the intent, and the browser gets only the start index.
                MyApp.putToTransfer("PICDATA1", imageList);
                intent.putExtra("IMAGEINDEX", position);
                // Request code 100 tells onActivityResult to move the first pager.
                ClinicalDataActivity.this.startActivityForResult(intent, 100);
            }
        });
        // Example: with three images in picList1, tapping position 1 in the second pager opens the
        // browser at index 4, and request code 200 routes the result to pager2.
        adapter2.setOnPageClickListener(new ClinicalDataTopAdapter.onPageClickListener() {
            @Override
            public void onPageClick(View v, int position) {
                Intent intent = new Intent(ClinicalDataActivity.this, ImageBrowserActivity.class);
                MyApp.putToTransfer("PICDATA1", imageList);
                // images of the second group follow those of the first in imageList
                intent.putExtra("IMAGEINDEX", (picList1 == null ? 0 : picList1.size()) + position);
                ClinicalDataActivity.this.startActivityForResult(intent, 200);
            }
        });
        drawContentLayout();
    }

    public void drawContentLayout() {
        // Rebuilt on each call, so the browser's indexes match the image groups in the order this
        // loop reaches them.
        imageList = new ArrayList<>();
        // 603 and 616 are image groups shown in pagers; the other listed codes become content sections
        for (int i = 0; i < clinicalDao.getData().childItems.size(); i++) {
            int ITEMCODE = clinicalDao.getData().childItems.get(i).itemCode;
            if (603 == ITEMCODE) {
                // Each image section is made visible only when the reply contains its group.
                photoLayout.setVisibility(View.VISIBLE);
                picList1 = clinicalDao.getData().childItems.get(i).childItems;
                imageList.addAll(picList1);
                adapter1.setData(picList1);
                pager1.setAdapter(adapter1);
            } else if (616 == ITEMCODE) {
                XphotoLayout.setVisibility(View.VISIBLE);
                picList2 = clinicalDao.getData().childItems.get(i).childItems;
                imageList.addAll(picList2);
                adapter2.setData(picList2);
                pager2.setAdapter(adapter2);
            } else if (601 == ITEMCODE || 623 == ITEMCODE || 625 == ITEMCODE || 627 == ITEMCODE || 629 == ITEMCODE || 680 == ITEMCODE) {
                TC_ClinicalContentView contentView = new TC_ClinicalContentView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 20dp gap between content sections is converted to pixels for the layout
                // params.
                lp.setMargins(0, TC_UnitsConvertUtil.dip2px(this, 20), 0, 0);
                contentView.setLayoutParams(lp);
                contentView.setContentData(clinicalDao.getData().childItems.get(i));
                contentLayout.addView(contentView);
            }
        }
    }


    /**
     * Shows a progress dialog and issues the GET. The reply is parsed into ClinicalDao and
     * delivered to this activity's listener methods.
     */
    public void requestDiagnosisInfo() {
        if (!TextUtils.isEmpty(diagnosisId)) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
            String url = MyApp.BASE_URL + "restful/get-diagnosis-data.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_DIAGNOSIS_INFO, url, ClinicalDao.class, this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        if (TC_RequestId.REQUEST_DIAGNOSIS_INFO == requestID) {
            // The dialog is closed before the null check, so it also closes when the parsed body
            // is null, and then nothing is drawn.
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            if (null != obj) {
                clinicalDao = (ClinicalDao) obj;
                fillData();
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Network-level failure: closes the dialog and shows a fixed retry message, whatever the
        // request id.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Server-side failure: shows the message text from the reply instead.
        TC_DialogUtil.showMsgDialog(this, msg);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data are ignored. A missing "index" extra falls
        // back to 0, the first image.
        if (100 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            int index = data.getIntExtra("index", 0);
            pager1.setCurrentItem(index, false);
            adapter1.notifyDataSetChanged();
        } else if (200 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            // the browser's index counts the first group's images too
            int index = data.getIntExtra("index", 0) - (picList1 == null ? 0 : picList1.size());
            // Continuing the example, an index of 4 minus three images gives page 1 of the second
            // pager, set without a scroll animation.
            pager2.setCurrentItem(index, false);
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name and the analytics pause and resume calls are paired with those in onPause
        // so the screen's visit time is recorded.
        MobclickAgent.onPageStart("ClinicalData");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClinicalData");
        MobclickAgent.onPause(this);
    }
}
