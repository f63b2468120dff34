/*
 * Shows the orthodontic X-ray analysis for the diagnosis id passed through newInstance. Data is
 * loaded lazily: it is fetched when the base class reports the fragment visible and nothing has
 * been loaded yet. A successful response is kept in clinicalDao. When it has no child items, a
 * placeholder text view is added. Otherwise fillData adds a content block per child item, with
 * code 1300 giving a titled text block with name/value rows and code 1305 giving a lateral table;
 * other codes add nothing.
 */
package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.TC_ClinicalContentView;
import com.vellatia.vellatia.widget.TC_LateralFormView;

/**
 * 正畸x光分析
 */
public class XrayAnalysisFragment extends ClinicalDataBaseFragement implements TC_RequestListener {
    /**
     * Bundle key for the diagnosis id; newInstance writes it and onCreate reads it.
     */
    private static final String ARG_PARAM1 = "param1";
    private String diagnosisId;
    private LinearLayout parentLayout;
    private ClinicalDao clinicalDao;

    public XrayAnalysisFragment() {
    }

    /**
     * Passes the id through fragment arguments, which Android restores when it recreates the
     * fragment, instead of through a constructor.
     */
    public static XrayAnalysisFragment newInstance(String diagnosisId) {
        XrayAnalysisFragment fragment = new XrayAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, diagnosisId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            diagnosisId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chief_complaint, container, false);
            parentLayout = rootView.findViewById(R.id.parentLayout);
        }
        return rootView;
    }
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // clinicalDao is set only by a successful response, so each time the fragment becomes
            // visible after a failure or an empty id, the request is sent again; after a success
            // it is not.
            if (clinicalDao == null){
                requestOrthodonticXrayed();
            }
        }
    }

    public void requestOrthodonticXrayed() {
        // With no diagnosis id, no dialog is shown and nothing is requested.
        if (!TextUtils.isEmpty(diagnosisId)) {

            TC_ProgresDialogHelper.getProDialog().showProgresDialog(getActivity(), true);
            String url = MyApp.BASE_URL + "restful/v2/get-orthodontic-x-rayed.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_ORTHODONTIC_Xrayed, url, ClinicalDao.class, this);
        }
    }


    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // The dialog is closed before the request id is checked, so any success response dismisses
        // it.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (TC_RequestId.REQUEST_ORTHODONTIC_Xrayed == requestID) {
            // A second response, for a page already filled, is dropped.
            if (obj != null && clinicalDao == null) {
                clinicalDao = (ClinicalDao) obj;
                // A null or empty child list shows the placeholder in place of data, and fillData
                // is skipped.
                if (clinicalDao.getData().childItems == null || clinicalDao.getData().childItems.size() < 1){
                    //显示空数据
                    View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_irecyclerview_load_more_footer_image_text, null);
                    errorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    TextView errorTv = errorView.findViewById(R.id.footText);
                    errorTv.setText("请在PC完善正畸档案内容");
                    parentLayout.addView(errorView);
                }else{
                    fillData();
                }
            }
        }
    }

    @Override
    public void onRequestError(okhttp3.Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(okhttp3.Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), msg);
    }


    /**
     * Requires clinicalDao to be set and its child list to be non-empty; onRequestSuccess checks
     * both before calling this. Blocks are added to parentLayout in the same order as the child
     * items.
     */
    public void fillData() {
        for (int i = 0; i < clinicalDao.getData().childItems.size(); i++) {
            int ITEMCODE = clinicalDao.getData().childItems.get(i).itemCode;
            ClinicalDao.DataBean data = clinicalDao.getData().childItems.get(i);
            if (1300 == ITEMCODE) {//标题、内容及各子项的名称与值
                TC_ClinicalContentView contentView = new TC_ClinicalContentView(getActivity());
                contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                contentView.setBlueTitle(data.itemName);

                TextView contentTitle = new TextView(getActivity());
                contentTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                contentTitle.setText(data.itemValue);
                contentView.getContentLayout().addView(contentTitle);

                // For a 1300 item, each child becomes one horizontal row of "name:" followed by
                // its value in black; the child list must be non-null here.
                if (data.childItems.size() > 0) {
                    for (ClinicalDao.DataBean dataOne : data.childItems) {
                        LinearLayout contentTwoLayout = new LinearLayout(getActivity());
                        contentTwoLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        contentTwoLayout.setOrientation(LinearLayout.HORIZONTAL);

                        TextView contentTwoTitle = new TextView(getActivity());
                        contentTwoTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        contentTwoTitle.setText(dataOne.itemName + ":");
                        contentTwoLayout.addView(contentTwoTitle);

                        TextView contentTwo = new TextView(getActivity());
                        contentTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        contentTwo.setText(dataOne.itemValue);
                        contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                        contentTwoLayout.addView(contentTwo);

                        contentView.getContentLayout().addView(contentTwoLayout);
                    }
                }

                parentLayout.addView(contentView);
            } else if (1305 == ITEMCODE) {//侧位表格
                TC_ClinicalContentView contentView = new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 20dp top margin separates the table block from the block above it.
                lp.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(), 20), 0, 0);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);

                TC_LateralFormView mLateralFormView = new TC_LateralFormView(getActivity());
                mLateralFormView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mLateralFormView.setPadding(0, TC_UnitsConvertUtil.dip2px(getActivity(), 15), TC_UnitsConvertUtil.dip2px(getActivity(), 15), 0);
                // The table view receives the 1305 item's children unchanged and lays them out
                // itself.
                mLateralFormView.setData(data.childItems);
                contentView.getContentLayout().addView(mLateralFormView);

                parentLayout.addView(contentView);
            }
        }
    }

}
