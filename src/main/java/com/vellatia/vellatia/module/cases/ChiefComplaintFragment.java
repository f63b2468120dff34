/*
 * Loads the orthodontic history of one diagnosis from the server the first time the page becomes
 * visible and draws it as views built in code. newInstance puts the diagnosis id in the arguments,
 * onCreate reads it back, onCreateView inflates the layout once and keeps parentLayout, and
 * onFragmentVisibleChange starts requestOrthodonticHistory while clinicalDao is still null.
 * onRequestSuccess stores the response in clinicalDao, which also serves as the loaded flag, then
 * either runs fillData or adds a placeholder message. fillData walks the item tree by itemCode and
 * adds one TC_ClinicalContentView per recognised top-level item to parentLayout.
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
import com.vellatia.vellatia.util.TC_TextSwitch;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.TC_ClinicalContentView;

import okhttp3.Call;

public class ChiefComplaintFragment extends ClinicalDataBaseFragement implements TC_RequestListener{

    private static final String ARG_PARAM1 = "param1";

    private String diagnosisId;
    private LinearLayout parentLayout;
    private ClinicalDao clinicalDao;

    /**
     * The id travels in the arguments Bundle so it survives the framework recreating the fragment
     * through its no-argument constructor.
     */
    public static ChiefComplaintFragment newInstance(String diagnosisId) {
        ChiefComplaintFragment fragment = new ChiefComplaintFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView, held by the base class, is inflated only on the first call. Later calls return
        // the same tree, so views already added to parentLayout stay and are not built twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chief_complaint, container, false);
            parentLayout=rootView.findViewById(R.id.parentLayout);
        }

        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        //当用户可见时再发网络请求
        if(isVisible&&clinicalDao==null){
            // clinicalDao stays null after a failed request, so the request is sent again the next
            // time the page becomes visible. Once a response is stored, no further request is
            // made.
            requestOrthodonticHistory();
        }
    }

    /**
     * 获取正畸史
     */
    public void requestOrthodonticHistory(){
        // A null or empty id sends nothing and shows no dialog. Otherwise the id is appended as a
        // query parameter: id 42 gives BASE_URL +
        // restful/v2/get-orthodontic-history.htm?diagnosisId=42. The reply is parsed into
        // ClinicalDao and delivered to this fragment's listener methods.
        if(!TextUtils.isEmpty(diagnosisId)){
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(getActivity(),true);
            String url=MyApp.BASE_URL+ "restful/v2/get-orthodontic-history.htm"+"?diagnosisId="+diagnosisId;
            TC_Request.Request_Get(getActivity(),TC_RequestId.REQUEST_ORTHODONTIC_HISTORY,url, ClinicalDao.class,this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Request id 22 must match the one passed in requestOrthodonticHistory; other ids fall
        // through and leave the progress dialog open. A second response, for a page already
        // filled, is dropped.
        if(TC_RequestId.REQUEST_ORTHODONTIC_HISTORY==requestID&&obj!=null&&clinicalDao==null){
            clinicalDao=(ClinicalDao) obj;
            // A null or empty top-level childItems list means there is nothing to draw, so a
            // full-size footer layout carrying a fixed prompt text is added in place of the
            // content.
            if(clinicalDao.getData().childItems!=null&&clinicalDao.getData().childItems.size()>=1){
                fillData();
            }else{
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.layout_irecyclerview_load_more_footer_image_text,null);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                ((TextView)view.findViewById(R.id.footText)).setText("请在PC完善正畸档案内容");
                parentLayout.addView(view);
            }
            // The progress dialog opened in requestOrthodonticHistory is closed here in both the
            // filled and the empty case.
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Both failure paths close the progress dialog and leave clinicalDao null. This one shows
        // a fixed network-error string, while onRequestFail shows the message the request layer
        // passes in.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(),R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int code) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(),msg);
    }

    /**
     * 填充数据
     */
    public void fillData(){
        // Only top-level items with itemCode 601 or 623 produce a card; items with any other code
        // are skipped. Each card is a TC_ClinicalContentView titled with the item's itemName.
        // Every item reached below must carry a non-null childItems list, because size() is called
        // on it without a check.
        for(int i=0;i<clinicalDao.getData().childItems.size();i++){
            int ITEMCODE=clinicalDao.getData().childItems.get(i).itemCode;
            ClinicalDao.DataBean data= clinicalDao.getData().childItems.get(i);
            if(601==ITEMCODE){
                TC_ClinicalContentView contentView=new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);
                // The item's own value, when not empty, becomes the first black line under the
                // title.
                if(!TextUtils.isEmpty(data.itemValue)){
                    TextView contentOne=new TextView(getActivity());
                    LinearLayout.LayoutParams lpContent=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentOne.setLayoutParams(lpContent);
                    contentOne.setText(data.itemValue);
                    contentOne.setTextColor(getActivity().getResources().getColor(R.color.black));
                    contentView.getContentLayout().addView(contentOne);
                }
                if(data.childItems.size()>0){
                    // Each child becomes one horizontal row in the card.
                    for(ClinicalDao.DataBean dataOne:data.childItems){
                        LinearLayout rowLayout=new LinearLayout(getActivity());
                        LinearLayout.LayoutParams lpRow=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        rowLayout.setLayoutParams(lpRow);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                        TextView contentOne=new TextView(getActivity());
                        LinearLayout.LayoutParams lpContent=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        contentOne.setLayoutParams(lpContent);
                        // A child with children of its own is shown as a label, its itemValue plus
                        // ": ". When its first child also has children, a TextView without text is
                        // put in the row ahead of that label.
                        if(dataOne.childItems.size()>0){//有子项
                            contentOne.setText(dataOne.itemValue+": ");
                            if(dataOne.childItems.get(0).childItems.size()>0){
                                TextView contentTwo=new TextView(getActivity());
                                LinearLayout.LayoutParams lpContentTwo=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                contentTwo.setLayoutParams(lpContentTwo);
                                rowLayout.addView(contentTwo);
                            }
                        }else{
                            // A leaf with code 602 gets a fixed label here, and its value is added
                            // after it below; any other leaf shows its value alone in black.
                            if(dataOne.itemCode==602){
                                contentOne.setText("其他主诉: ");
                            }else{
                                contentOne.setText(dataOne.itemValue);
                                contentOne.setTextColor(getActivity().getResources().getColor(R.color.black));
                            }
                        }
                        rowLayout.addView(contentOne);

                        // Code 602 always gets its value appended in black. Example: a leaf with
                        // itemCode 602 and itemValue "x" yields the fixed label then "x". A 602
                        // child that has children shows "x: " followed by "x".
                        if(dataOne.itemCode==602){
                            TextView contentTwo=new TextView(getActivity());
                            LinearLayout.LayoutParams lpContentTwo=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            contentTwo.setLayoutParams(lpContentTwo);
                            contentTwo.setText(dataOne.itemValue);
                            contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                            rowLayout.addView(contentTwo);
                        }

                        contentView.getContentLayout().addView(rowLayout);
                    }
                }
                parentLayout.addView(contentView);
            }else if(623==ITEMCODE){
                TC_ClinicalContentView contentView=new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 623 card gets a top margin of 20 dp, converted to pixels for the device, so
                // it sits below whatever precedes it.
                lp.setMargins(0,TC_UnitsConvertUtil.dip2px(getActivity(),20),0,0);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);

                if(data.childItems.size()>0){
                    for(ClinicalDao.DataBean dataOne:data.childItems){
                        LinearLayout rowLayout=new LinearLayout(getActivity());
                        LinearLayout.LayoutParams lpRow=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        rowLayout.setLayoutParams(lpRow);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                        // Two TextViews are prepared for each child: the label and a black value.
                        // A child whose code matches no branch below leaves the row unused, so
                        // that child is not shown.
                        TextView contentOne=new TextView(getActivity());
                        LinearLayout.LayoutParams lpContent=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        contentOne.setLayoutParams(lpContent);
                        TextView contentTwo=new TextView(getActivity());
                        LinearLayout.LayoutParams lpTwo=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        contentTwo.setLayoutParams(lpTwo);
                        contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));

                        // Codes 989 to 992 add a unit suffix to the value: under 989, itemName "A"
                        // with itemValue "170" gives "A: " and "170cm". A 989 row gets no top
                        // padding, while the others get 5 dp.
                        if(989==dataOne.itemCode){
                            contentOne.setText(dataOne.itemName+": ");
                            contentTwo.setText(dataOne.itemValue+"cm");
                            rowLayout.addView(contentOne);
                            rowLayout.addView(contentTwo);

                            contentView.getContentLayout().addView(rowLayout);
                        }else if(990==dataOne.itemCode){
                            contentOne.setText(dataOne.itemName+": ");
                            contentTwo.setText(dataOne.itemValue+"kg");
                            rowLayout.addView(contentOne);
                            rowLayout.addView(contentTwo);
                            rowLayout.setPadding(0,TC_UnitsConvertUtil.dip2px(getActivity(),5),0,0);
                            contentView.getContentLayout().addView(rowLayout);
                        }else if(991==dataOne.itemCode){
                            contentOne.setText(dataOne.itemName+": ");
                            contentTwo.setText(dataOne.itemValue+"岁");
                            rowLayout.addView(contentOne);
                            rowLayout.addView(contentTwo);
                            rowLayout.setPadding(0,TC_UnitsConvertUtil.dip2px(getActivity(),5),0,0);
                            contentView.getContentLayout().addView(rowLayout);
                        }else if(992==dataOne.itemCode){
                            contentOne.setText(dataOne.itemName+": ");
                            contentTwo.setText(dataOne.itemValue+"岁");
                            rowLayout.addView(contentOne);
                            rowLayout.addView(contentTwo);
                            rowLayout.setPadding(0,TC_UnitsConvertUtil.dip2px(getActivity(),5),0,0);
                            contentView.getContentLayout().addView(rowLayout);
                        }else if(993==dataOne.itemCode||1011==dataOne.itemCode||1020==dataOne.itemCode
                                ||1036==dataOne.itemCode||1046==dataOne.itemCode||1050==dataOne.itemCode){
                            // For these codes the name/value row is followed by up to two more
                            // lines, built only from the first child and that child's first child;
                            // further children are not shown.
                            contentOne.setText(dataOne.itemName+": ");
                            contentTwo.setText(dataOne.itemValue);
                            rowLayout.addView(contentOne);
                            rowLayout.addView(contentTwo);
                            rowLayout.setPadding(0,TC_UnitsConvertUtil.dip2px(getActivity(),5),0,0);
                            contentView.getContentLayout().addView(rowLayout);

                            //子项与孙项另起一行显示
                            if(dataOne.childItems.size()>0&&(995== dataOne.childItems.get(0).itemCode
                                    ||1013==dataOne.childItems.get(0).itemCode
                                    ||1022==dataOne.childItems.get(0).itemCode
                                    ||1038==dataOne.childItems.get(0).itemCode
                                    ||1048==dataOne.childItems.get(0).itemCode
                                    ||1052==dataOne.childItems.get(0).itemCode)){

                                // Of the recognised first-child codes, 995, 1013 and 1038 show the
                                // child's value on its own line. 1022, 1048 and 1052 show no line
                                // for the child itself and only lead to the grandchild check.
                                // Example: item 1020 whose first child is 1022, whose own first
                                // child is 1023, gives the 1020 row followed directly by the 1023
                                // name/value row.
                                if(1022!=dataOne.childItems.get(0).itemCode&&1048!=dataOne.childItems.get(0).itemCode&&1052!=dataOne.childItems.get(0).itemCode){
                                    TextView contentThree=new TextView(getActivity());
                                    LinearLayout.LayoutParams lpThree=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    contentThree.setLayoutParams(lpThree);
                                    contentThree.setTextColor(getActivity().getResources().getColor(R.color.black));
                                    contentThree.setText(dataOne.childItems.get(0).itemValue);
                                    contentThree.setPadding(0,TC_UnitsConvertUtil.dip2px(getActivity(),5),0,0);
                                    contentView.getContentLayout().addView(contentThree);
                                }

                                // The grandchild row is added only when the first child has
                                // children and the first of those has one of the listed codes.
                                if(dataOne.childItems.get(0).childItems.size()>0&&(1010==dataOne.childItems.get(0).childItems.get(0).itemCode
                                        ||1019==dataOne.childItems.get(0).childItems.get(0).itemCode||1023==dataOne.childItems.get(0).childItems.get(0).itemCode
                                        ||1045==dataOne.childItems.get(0).childItems.get(0).itemCode||1049==dataOne.childItems.get(0).childItems.get(0).itemCode
                                        ||1053==dataOne.childItems.get(0).childItems.get(0).itemCode)){
                                    LinearLayout rowLayout1=new LinearLayout(getActivity());
                                    LinearLayout.LayoutParams lpRow1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    rowLayout1.setLayoutParams(lpRow1);
                                    rowLayout1.setOrientation(LinearLayout.HORIZONTAL);

                                    TextView contentOne1=new TextView(getActivity());
                                    LinearLayout.LayoutParams lpContent1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    contentOne1.setLayoutParams(lpContent1);
                                    TextView contentTwo1=new TextView(getActivity());
                                    LinearLayout.LayoutParams lpTwo1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    contentTwo1.setLayoutParams(lpTwo1);
                                    contentTwo1.setTextColor(getActivity().getResources().getColor(R.color.black));

                                    contentOne1.setText(dataOne.childItems.get(0).childItems.get(0).itemName+": ");
                                    contentTwo1.setText(dataOne.childItems.get(0).childItems.get(0).itemValue);

                                    rowLayout1.addView(contentOne1);
                                    rowLayout1.addView(contentTwo1);
                                    rowLayout1.setPadding(0,TC_UnitsConvertUtil.dip2px(getActivity(),5),0,0);
                                    contentView.getContentLayout().addView(rowLayout1);
                                }
                            }
                        }else if(1024==dataOne.itemCode||1027==dataOne.itemCode||1030==dataOne.itemCode
                                ||1033==dataOne.itemCode){
                            // Name and value go into one TextView. The value is wrapped in a black
                            // font tag and the string is passed through
                            // TC_TextSwitch.textValue2Text, so it is not split across two views.
                            // The row also gets 10 dp of right padding.
                            String content=dataOne.itemName+": <font color=\'#000000\'>"+dataOne.itemValue+"</font>";
                            contentOne.setText(TC_TextSwitch.textValue2Text(content));
                            rowLayout.addView(contentOne);
                            rowLayout.setPadding(0,TC_UnitsConvertUtil.dip2px(getActivity(),5),TC_UnitsConvertUtil.dip2px(getActivity(),10),0);
                            contentView.getContentLayout().addView(rowLayout);
                        }else if(624==dataOne.itemCode){//其他
                            // Code 624 shows a fixed label before the value rather than the item's
                            // own itemName.
                            contentOne.setText("其他： ");
                            contentTwo.setText(dataOne.itemValue);
                            rowLayout.addView(contentOne);
                            rowLayout.addView(contentTwo);
                            rowLayout.setPadding(0,TC_UnitsConvertUtil.dip2px(getActivity(),5),TC_UnitsConvertUtil.dip2px(getActivity(),10),0);
                            contentView.getContentLayout().addView(rowLayout);
                        }
                    }
                }

                // The 623 card is added even when no child matched a branch, in which case it
                // shows only its title.
                parentLayout.addView(contentView);
            }
        }
    }
}
