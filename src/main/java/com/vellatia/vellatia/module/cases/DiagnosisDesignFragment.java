/*
 * Fetches one orthodontic diagnosis design record by id and shows it as stacked sections built in
 * code. newInstance puts the id in the arguments, onCreate reads it back, and onCreateView
 * inflates the root layout only once. The first time the fragment becomes visible with no record
 * held, it sends a GET request, and the reply arrives in onRequestSuccess. There the record is
 * stored in clinicalDao and either drawn by fillData or replaced by a placeholder prompt. After an
 * error or failure clinicalDao stays null, so the next visibility change asks again.
 */
package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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

import okhttp3.Call;

public class DiagnosisDesignFragment extends ClinicalDataBaseFragement implements TC_RequestListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Read from the arguments in onCreate. When it is null or empty,
     * requestOrthodonticDiagnosisDesign sends nothing and shows no dialog.
     */
    private String diagnosisId;

    /**
     * Vertical container found in the inflated layout; every section and the empty-state prompt
     * are appended to it, in that order.
     */
    private LinearLayout parentLayout;
    /**
     * Set from the first non-null reply and never cleared here. It holds the data fillData reads
     * and also marks the page as loaded, which blocks further requests and makes later replies be
     * ignored.
     */
    private ClinicalDao clinicalDao;

    /**
     * Passes the id through the argument bundle rather than a constructor, so onCreate can read it
     * back from getArguments.
     */
    public static DiagnosisDesignFragment newInstance(String diagnosisId) {
        DiagnosisDesignFragment fragment = new DiagnosisDesignFragment();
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
        // rootView is inherited and kept across calls, so a recreated view hierarchy reuses the
        // sections already added instead of an empty layout; parentLayout is looked up only
        // alongside that first inflation.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_chief_complaint, container, false);
            parentLayout=rootView.findViewById(R.id.parentLayout);
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Loads only when the fragment becomes visible and no record is held yet; once clinicalDao
        // is set, later visibility changes do nothing, so each instance fetches at most one record
        // successfully.
        if(isVisible && clinicalDao==null ){
            requestOrthodonticDiagnosisDesign();
        }
    }

    public void requestOrthodonticDiagnosisDesign() {
        // Shows a progress dialog before sending; onRequestSuccess, onRequestError and
        // onRequestFail each dismiss it.
        if (!TextUtils.isEmpty(diagnosisId)) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(getActivity(), true);
            String url = MyApp.BASE_URL + "restful/v2/get-orthodontic-diagnosis-design.htm?diagnosisId=" + diagnosisId;
            // The reply is parsed into ClinicalDao and delivered to this fragment's listener
            // methods tagged with REQUEST_ORTHODONTIC_Diagnosis_Design, the id onRequestSuccess
            // switches on.
            TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_ORTHODONTIC_Diagnosis_Design, url, ClinicalDao.class, this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        switch (requestID) {
            case TC_RequestId.REQUEST_ORTHODONTIC_Diagnosis_Design:
                // Dismissed before the checks below, so the dialog closes even when the reply is
                // null or ignored.
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                // A second response, for a page already filled, is dropped.
                if (obj != null && clinicalDao == null) {
                    clinicalDao = (ClinicalDao) obj;
                    // A record with at least one top-level child item is drawn section by section;
                    // an empty list gets a single full-size placeholder instead.
                    if(clinicalDao.getData().childItems!=null && clinicalDao.getData().childItems.size()!=0){
                        fillData();
                    }else{
                        // Inflated with no parent, so its layout params are set by hand to fill
                        // parentLayout before the fixed prompt text is written into footText.
                        View view =LayoutInflater.from(getActivity()).inflate(R.layout.layout_irecyclerview_load_more_footer_image_text,null);
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        ((TextView)view.findViewById(R.id.footText)).setText("请在PC完善正畸档案内容");
                        parentLayout.addView(view);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // clinicalDao is left null, so the request is sent again the next time the fragment
        // becomes visible.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        // Same recovery as the error path, but the dialog shows the server's message instead of
        // the generic network string.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), msg);
    }

    /**
     * Walks the top-level child items in list order and appends one TC_ClinicalContentView for
     * each item coded 625, 627, 1297 or 629, each with a blue title over a content layout of rows.
     * Items with any other code are skipped, so the screen order follows the list order of the
     * recognised items only.
     */
    public void fillData(){
        for(int i=0;i<clinicalDao.getData().childItems.size();i++){
            int ITEMCODE= clinicalDao.getData().childItems.get(i).itemCode;
            ClinicalDao.DataBean data=clinicalDao.getData().childItems.get(i);
            if(625==ITEMCODE || 627==ITEMCODE){ //主诉  //现病史
                TC_ClinicalContentView contentView=new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Codes 625 and 627 share this builder and differ only here: 625 has no top
                // margin, while 627 and the 1297 and 629 sections are pushed down 20dp.
                if(625==ITEMCODE){
                    lp.setMargins(0,0,0,0);
                }else{
                    lp.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(),20),0,0);
                }
                contentView.setLayoutParams(lp);

                contentView.setBlueTitle(data.itemName);//添加蓝色标题
                // Each child becomes one horizontal row: a label TextView followed by a black
                // value TextView.
                if(data.childItems.size()>0){
                    for(ClinicalDao.DataBean dataOne:data.childItems){
                        LinearLayout rowLayout=new LinearLayout(getActivity());
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowLayout.setLayoutParams(layoutParams1);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // Starts as a single space, so a code 845 row with no children shows a
                        // blank value.
                        String contentTwoString=" ";
                        // Code 845 joins its children into one value line. For children A with
                        // value 2 and B with value 3 the text becomes " A     2mm、 B     3mm",
                        // with the separator left off after the last child. Every other code shows
                        // its own itemValue.
                        if(dataOne.itemCode==845){  //咬颌关系
                            if(dataOne.childItems.size()>0){
                                for(int j=0;j<dataOne.childItems.size();j++){
                                    if(j!=dataOne.childItems.size()-1){
                                        contentTwoString+= dataOne.childItems.get(j).itemName+"     "+ dataOne.childItems.get(j).itemValue+"mm、 ";
                                    }else{
                                        contentTwoString+= dataOne.childItems.get(j).itemName+"     "+ dataOne.childItems.get(j).itemValue+"mm";
                                    }
                                }
                            }
                        }else{
                            contentTwoString=dataOne.itemValue;
                        }


                        TextView contentOne=new TextView(getActivity());
                        LinearLayout.LayoutParams contentOneParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentOne.setLayoutParams(contentOneParams);
                        //处理其他主诉和其他诊断的名字
                        if(dataOne.itemCode==626){
                            contentOne.setText("其他问题: ");
                        }else if(dataOne.itemCode==628){
                            contentOne.setText("其他诊断: ");
                        }else{
                            contentOne.setText(dataOne.itemName+": ");
                        }
                        rowLayout.addView(contentOne);

                        TextView contentTwo=new TextView(getActivity());
                        LinearLayout.LayoutParams contentTwoParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentTwo.setLayoutParams(contentTwoParams);
                        contentTwo.setText(contentTwoString);
                        contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                        rowLayout.addView(contentTwo);
                        contentView.getContentLayout().addView(rowLayout); //将横的布局添加到纵向布局
                    }
                }
                // Added whether or not the item has children, so an item with an empty child list
                // still shows its title alone.
                parentLayout.addView(contentView); //将标题和纵向布局添加到 ParenLinearLayout
            }else if (1297==ITEMCODE){
                // Code 1297 reads no children: its own itemValue goes straight into the content
                // layout as a single TextView in the default colour.
                TC_ClinicalContentView contentView=new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(),20),0,0);
                contentView.setLayoutParams(lp);

                contentView.setBlueTitle(data.itemName);//添加蓝色标题
                TextView contentOne=new TextView(getActivity());
                LinearLayout.LayoutParams contentOneParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentOne.setLayoutParams(contentOneParams);
                contentOne.setText(data.itemValue);
                contentView.getContentLayout().addView(contentOne);
                parentLayout.addView(contentView); //将标题和纵向布局添加到 ParenLinearLayout

            }else if(629==ITEMCODE){  //诊断结果
                // Each child of a 629 item is handled by its code (968, 906, 874 or 630). A child
                // with any other code adds nothing, because its row is built but never attached.
                TC_ClinicalContentView contentView=new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(),20),0,0);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);//添加蓝色标题
                if(data.childItems.size()>0){
                    for(ClinicalDao.DataBean dataOne:data.childItems){
                        LinearLayout rowLayout=new LinearLayout(getActivity());
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowLayout.setLayoutParams(layoutParams1);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // Code 968 is a plain label and value row and reads no nested children.
                        if(968==dataOne.itemCode){ //治疗难度 不带 其他的
                            TextView contentOne=new TextView(getActivity());
                            LinearLayout.LayoutParams contentOneParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentOne.setLayoutParams(contentOneParams);
                            contentOne.setText(dataOne.itemName+": ");
                            rowLayout.addView(contentOne);
                            TextView contentTwo=new TextView(getActivity());
                            LinearLayout.LayoutParams contentTwoParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentTwo.setLayoutParams(contentTwoParams);
                            contentTwo.setText(dataOne.itemValue);
                            contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                            rowLayout.addView(contentTwo);
                            contentView.getContentLayout().addView(rowLayout); //将横的布局添加到纵向布局
                        }else if(906==dataOne.itemCode){ //牙库、 牙弓情况
                            // Builds a horizontal row holding the label and, to its right, a
                            // vertical column; each child then adds one or more lines to that
                            // column.
                            LinearLayout verLayout=new LinearLayout(getActivity());
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            verLayout.setLayoutParams(layoutParams2);
                            verLayout.setOrientation(LinearLayout.VERTICAL); //本层
                            TextView contentOne=new TextView(getActivity());
                            LinearLayout.LayoutParams contentOneParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentOne.setLayoutParams(contentOneParams);
                            contentOne.setText(dataOne.itemName+": ");
                            rowLayout.addView(contentOne);
                            if(dataOne.childItems.size()>0){
                                for(ClinicalDao.DataBean dataTwo:dataOne.childItems){
                                    if(dataTwo.itemCode==915 || dataTwo.itemCode==924 ){ //上牙 不整齐、下牙不整齐
                                        // Each grandchild adds one black line. Codes 916 and 925
                                        // show the parent name, the grandchild name in brackets
                                        // and the value. Codes 920 and 929 are indented with tab
                                        // characters and omit the parent name. Any other code
                                        // still adds a line, left without text.
                                        for(ClinicalDao.DataBean dataThree:dataTwo.childItems){
                                            TextView contentAdd=new TextView(getActivity());
                                            LinearLayout.LayoutParams contentAddParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            contentAdd.setLayoutParams(contentAddParams);
                                            contentAdd.setTextColor(getActivity().getResources().getColor(R.color.black));
                                            if(916==dataThree.itemCode || 925==dataThree.itemCode) { //上牙不整齐(其他)   下牙不整齐(其他)
                                                contentAdd.setText((dataTwo.itemName+"("+dataThree.itemName+"): "+ dataThree.itemValue));
                                            }else if (920 ==dataThree.itemCode || 929 ==dataThree.itemCode ){ //其他
                                                contentAdd.setText("\t\t\t\t\t\t\t\t(" +dataThree.itemName+ "): "+dataThree.itemValue );
                                            }
                                            verLayout.addView(contentAdd);//在 verLayout上添加了 上牙不整齐（其他）
                                        }
                                    }else{ //牙弓情况
                                        TextView contentTwo=new TextView(getActivity());
                                        LinearLayout.LayoutParams contentTwoParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        contentTwo.setLayoutParams(contentTwoParams);
                                        contentTwo.setText(dataTwo.itemName+": "+dataTwo.itemValue);
                                        contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                                        verLayout.addView(contentTwo);
                                    }
                                }
                            }
                            // The column is attached only after its loop, once it holds every
                            // line.
                            rowLayout.addView(verLayout);
                            contentView.getContentLayout().addView(rowLayout); //将横的布局添加到纵向布局
                        }else if(874==dataOne.itemCode){ //余隙情况
                            // Built as a label beside a column whose first line is this item's own
                            // value, followed by one line for each child coded 875; children with
                            // other codes are skipped here.
                            LinearLayout verLayout=new LinearLayout(getActivity()); //垂直的LinearLayout
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            verLayout.setLayoutParams(layoutParams2);
                            verLayout.setOrientation(LinearLayout.VERTICAL); //本层
                            TextView contentOne=new TextView(getActivity());
                            LinearLayout.LayoutParams contentOneParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentOne.setLayoutParams(contentOneParams);
                            contentOne.setText(dataOne.itemName+": ");  //余隙
                            rowLayout.addView(contentOne);
                            TextView contentTwo=new TextView(getActivity());
                            LinearLayout.LayoutParams contentTwoParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentTwo.setLayoutParams(contentTwoParams);
                            contentTwo.setText(dataOne.itemValue);
                            contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                            verLayout.addView(contentTwo); //在垂直的里面添加了 余隙（取值）
                            if(dataOne.childItems.size()>0){
                                for(ClinicalDao.DataBean dataTwo:dataOne.childItems){
                                    if(dataTwo.itemCode==875){ //余隙类型
                                        TextView contentThree=new TextView(getActivity());
                                        LinearLayout.LayoutParams contentThreeParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        contentThree.setLayoutParams(contentThreeParams);
                                        contentThree.setText(dataTwo.itemName +": "+dataTwo.itemValue);
                                        contentThree.setTextColor(getActivity().getResources().getColor(R.color.black));
                                        verLayout.addView(contentThree);
                                    }
                                }
                            }
                            rowLayout.addView(verLayout); //将垂直的verlinearLayout添加到横的rowlinearLayout
                            contentView.getContentLayout().addView(rowLayout); //将横的布局添加到纵向布局
                            // A second pass over the same children runs after the row is attached.
                            // Each code 875 child that has children of its own adds a unit caption
                            // and a chart below the row, not inside the column.
                            if(dataOne.childItems.size()>0){
                                for(ClinicalDao.DataBean dataTwo:dataOne.childItems){
                                    if(dataTwo.itemCode==875 && dataTwo.childItems.size()>0){ //余隙类型
                                        TextView  toothViewTitle=new TextView(getActivity()); //标题!
                                        LinearLayout.LayoutParams toothViewTitleParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        toothViewTitle.setLayoutParams(toothViewTitleParams);
                                        toothViewTitle.setText("单位：mm");
                                        toothViewTitle.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                                        toothViewTitle.setTextSize(TC_UnitsConvertUtil.sp2px(15,1));
                                        contentView.getContentLayout().addView(toothViewTitle); //牙齿视图的标题

                                        // The chart is given a fixed 600 by 300 dp size and
                                        // wrapped in a HorizontalScrollView, so any width beyond
                                        // the screen can be scrolled sideways.
                                        HorizontalScrollView horizontalScrollView=new HorizontalScrollView(getActivity());
                                        LinearLayout.LayoutParams horizontalScrollViewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        horizontalScrollView.setLayoutParams(horizontalScrollViewParams);

                                        ClinicalDataToothView toothView= new ClinicalDataToothView(getActivity());
                                        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(TC_UnitsConvertUtil.dip2px(getActivity(),600), TC_UnitsConvertUtil.dip2px(getActivity(),300));
                                        toothView.setLayoutParams(layoutParams);
                                        toothView.setDataWithZeroDefault(dataTwo.childItems);
                                        horizontalScrollView.addView(toothView);

                                        contentView.getContentLayout().addView(horizontalScrollView); //天加水平的ScrollView和牙齿视图到联动的纵向布局中
                                    }  //end if
                                }
                            }
                        }else if (630==dataOne.itemCode){
                            // Code 630 uses a fixed label instead of itemName and shows its value
                            // in black, like the rows of the 625 and 627 sections.
                            TextView contentOne=new TextView(getActivity());
                            LinearLayout.LayoutParams contentOneParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentOne.setLayoutParams(contentOneParams);
                            contentOne.setText("其他目标: ");  //其他目标
                            rowLayout.addView(contentOne);

                            TextView contentTwo=new TextView(getActivity());
                            LinearLayout.LayoutParams contentTwoParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentTwo.setLayoutParams(contentTwoParams);
                            contentTwo.setText(dataOne.itemValue);
                            contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                            rowLayout.addView(contentTwo);
                            contentView.getContentLayout().addView(rowLayout); //将横的布局添加到纵向布局
                        }
                    }
                }
                parentLayout.addView(contentView); //将标题和纵向布局添加到 ParenLinearLayout
            }

        }
    }
}
