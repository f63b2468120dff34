/*
 * Shows one treatment progress record. On create it reads the diagnosis id, the progress id and
 * the expert flag from the launching Intent. It then requests the record through TC_Request, with
 * this activity as the listener, and on success fillData turns the children of the record's item
 * tree into views appended to contentLayout. Each child's item code chooses how it is drawn: a
 * single value row, an image grid section, a joined list of checked children, one chosen option,
 * or a heading followed by text. Experts get an examine button; an OK result from that screen
 * hides the button and reloads the record.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.EotTreatMentProgressDetailsDao;
import com.vellatia.vellatia.module.cases.bean.TreatMentProgressDao;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserTreatActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_TextSwitch;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.TC_EotItemContentView;
import com.vellatia.vellatia.widget.TC_GridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class EotTreatMentProgressDetialActivity extends BaseActivity implements TC_RequestListener {
    /**
     * The extra keys below are shared with callers, and PROGRESSID is also reused when launching
     * the examine screen.
     */
    public static final String DIAGNOSISID="diagnosisId";
    public static final String PROGRESSID="progressId";
    public static final String ISEXPERT="isExpert";
    /**
     * Distinguishes the examine screen's result from the image browser's, which is launched with
     * request code 100 and ignored in onActivityResult.
     */
    private final int REQUEST_CODE_REFERSH=12;
    private String diagnosisId;
    private String progressId;
    private boolean isExpert;
    private LinearLayout contentLayout;
    private TextView examineBtn;
    private TreatMentProgressDetailAdpater photoAdapter;
    private List<TreatMentProgressDao.DataBean.PicDtosBean> imgList=new ArrayList<>();
    /**
     * Replaced by the response's own child list on each fillData.
     */
    List<EotTreatMentProgressDetailsDao.DataBean.ItemTreeBean.ChildItemsBean> childList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eot_treat_ment_progress_detial);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If an extra is absent, the string fields are null and show up as "null" in the request
        // URL; isExpert defaults to false.
        diagnosisId=getIntent().getStringExtra(DIAGNOSISID);
        progressId=getIntent().getStringExtra(PROGRESSID);
        isExpert=getIntent().getBooleanExtra(ISEXPERT,false);
        // init must look up examineBtn and contentLayout before the request's callback can reach
        // fillData.
        init();
        getEotProgressData();
    }
    private void init(){
        examineBtn=findViewById(R.id.examineBtn);
        contentLayout=findViewById(R.id.contentLayout);
        if(isExpert){
            examineBtn.setVisibility(View.VISIBLE);
            examineBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(EotTreatMentProgressDetialActivity.this,EotTreatMentProgressExamineActivity.class);
                    intent.putExtra(PROGRESSID,progressId);
                    // The result comes back through onActivityResult under REQUEST_CODE_REFERSH.
                    startActivityForResult(intent,REQUEST_CODE_REFERSH);
                }
            });
        }else{
            examineBtn.setVisibility(View.GONE);
        }
    }
    public void getEotProgressData() {
        // The progress dialog is shown before each request, and every callback below dismisses it.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "eot/restful/v1/getEotProgressData.htm?diagnosisId=" + diagnosisId + "&progressId=" + progressId;
        // The response is parsed into EotTreatMentProgressDetailsDao and arrives in
        // onRequestSuccess tagged with this request id.
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETEOTPROGRESSDATA, url, EotTreatMentProgressDetailsDao.class, this);
    }
    public void fillData(EotTreatMentProgressDetailsDao dao){
        childList.clear();
        imgList.clear();
        // Clearing first keeps a reload after examination from stacking a second copy of every
        // view.
        contentLayout.removeAllViews();
        childList=dao.getData().getItemTree().getChildItems();
        for (int i=0;i<childList.size();i++){
            // These codes render as a name/value row with the value passed through TC_TextSwitch.
            // The row is built every time but added only when the raw value is non-empty.
            if(childList.get(i).getItemCode()==1000||childList.get(i).getItemCode()==1001||childList.get(i).getItemCode()==1002||childList.get(i).getItemCode()==1054){
                TC_EotItemContentView eotItem = new TC_EotItemContentView(EotTreatMentProgressDetialActivity.this);
                eotItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                eotItem.setItemText(childList.get(i).getItemName(), TC_TextSwitch.textValue2Text(childList.get(i).getItemValue()));
                if(!TextUtils.isEmpty(childList.get(i).getItemValue())){
                    contentLayout.addView(eotItem);
                }
            }else if(childList.get(i).getItemCode()==1003){
                // This code starts an image section: its children with values become pictures,
                // shown under a "name:" title.
                TextView title=new TextView(EotTreatMentProgressDetialActivity.this);
                title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                title.setText(childList.get(i).getItemName()+":");
                title.setTextSize(TC_UnitsConvertUtil.sp2px(17, 1));
                title.setPadding(TC_UnitsConvertUtil.dip2px(EotTreatMentProgressDetialActivity.this,10),TC_UnitsConvertUtil.dip2px(EotTreatMentProgressDetialActivity.this,8),0,0);
                // Only children with a value become images. Each section gets its own imgList,
                // which its grid adapter and its image browser handoff keep.
                imgList=new ArrayList<>();
                for(int j=0;j<childList.get(i).getChildItems().size();j++){
                    if(!TextUtils.isEmpty(childList.get(i).getChildItems().get(j).getItemValue())){
                        imgList.add(new TreatMentProgressDao.DataBean.PicDtosBean(childList.get(i).getChildItems().get(j).getItemName(),childList.get(i).getChildItems().get(j).getItemValue(),childList.get(i).getChildItems().get(j).getItemId()));
                    }
                }
                // The title and grid are added only when at least one image exists, and they are
                // added in that order so the title sits above the grid.
                if(imgList.size()>0){
                    contentLayout.addView(title);
                    drawImageGrid();
                }
            }else if(childList.get(i).getItemCode()==1017||childList.get(i).getItemCode()==1025||childList.get(i).getItemCode()==1029||childList.get(i).getItemCode()==1035||childList.get(i).getItemCode()==1039||childList.get(i).getItemCode()==1039||childList.get(i).getItemCode()==1055){
                // A child counts as selected when its value equals its own item code as a string,
                // and selected names are joined with "、". For example, children A (code 5, value
                // "5"), B (code 6, empty) and C (code 7, value "7") give "A、C、" before trimming.
                String content="";
                for(int j=0;j<childList.get(i).getChildItems().size();j++){
                    if(!TextUtils.isEmpty(childList.get(i).getChildItems().get(j).getItemValue())){
                        if(childList.get(i).getChildItems().get(j).getItemValue().equals(String.valueOf(childList.get(i).getChildItems().get(j).getItemCode()))){
                            content+=childList.get(i).getChildItems().get(j).getItemName()+"、";
                        }
                    }
                }
                // Drops the trailing separator, so "A、C、" becomes "A、C".
                if(content!=null&&content.endsWith("、")){
                    content=content.substring(0,content.length()-1);
                }
                TC_EotItemContentView eotItem = new TC_EotItemContentView(EotTreatMentProgressDetialActivity.this);
                eotItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                eotItem.setItemText(childList.get(i).getItemName(),content);
                // Added only when at least one child was selected.
                if(!TextUtils.isEmpty(content)){
                    contentLayout.addView(eotItem);
                }
            }else if(childList.get(i).getItemCode()==1051){
                // Single choice: the parent's value holds the chosen child's code, and the row
                // shows that child's name. For example, a parent value of "12" with children coded
                // 11 and 12 shows the second child's name. Nothing is shown when the value is
                // empty or there are no children.
                if(!TextUtils.isEmpty(childList.get(i).getItemValue())){
                    if(childList.get(i).getChildItems().size()>0){
                        String content="";
                        for(int j=0;j<childList.get(i).getChildItems().size();j++){
                            if(childList.get(i).getItemValue().equals(String.valueOf(childList.get(i).getChildItems().get(j).getItemCode()))){
                                content+=childList.get(i).getChildItems().get(j).getItemName();
                            }
                        }
                        TC_EotItemContentView eotItem = new TC_EotItemContentView(EotTreatMentProgressDetialActivity.this);
                        eotItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        eotItem.setItemText(childList.get(i).getItemName(),content);
                        if(!TextUtils.isEmpty(content)){
                            contentLayout.addView(eotItem);
                        }
                    }
                }
            }else if(childList.get(i).getItemCode()==1044){
                // Built like the checked-list group above, except that a selected child with code
                // 1050 and its own children also gets its first grandchild's value in parentheses,
                // as "name(value)、".
                String content="";
                for(int j=0;j<childList.get(i).getChildItems().size();j++){
                    if(!TextUtils.isEmpty(childList.get(i).getChildItems().get(j).getItemValue())){
                        if(childList.get(i).getChildItems().get(j).getItemValue().equals(String.valueOf(childList.get(i).getChildItems().get(j).getItemCode()))){
                            if(childList.get(i).getChildItems().get(j).getItemCode()==1050&&childList.get(i).getChildItems().get(j).getChildItems().size()>0){
                                content+=childList.get(i).getChildItems().get(j).getItemName()+"("+childList.get(i).getChildItems().get(j).getChildItems().get(0).getItemValue()+")、";
                            }else{
                                content+=childList.get(i).getChildItems().get(j).getItemName()+"、";
                            }
                        }
                    }
                }
                if(content!=null&&content.endsWith("、")){
                    content=content.substring(0,content.length()-1);
                }
                TC_EotItemContentView eotItem = new TC_EotItemContentView(EotTreatMentProgressDetialActivity.this);
                eotItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Unlike the other checked lists, this joined text also passes through
                // TC_TextSwitch before display.
                eotItem.setItemText(childList.get(i).getItemName(),TC_TextSwitch.textValue2Text(content));
                if(!TextUtils.isEmpty(content)){
                    contentLayout.addView(eotItem);
                }
            }else if(childList.get(i).getItemCode()==1016){
                //专家会诊
                if(!TextUtils.isEmpty(childList.get(i).getItemValue())){
                    View top=new View(EotTreatMentProgressDetialActivity.this);
                    top.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,TC_UnitsConvertUtil.dip2px(this,20)));
                    contentLayout.addView(top);
                    View lineView=new View(EotTreatMentProgressDetialActivity.this);
                    lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,TC_UnitsConvertUtil.dip2px(this,0.3f)));
                    lineView.setBackgroundColor(getResources().getColor(R.color.gray_line));
                    contentLayout.addView(lineView);
                    TextView title=new TextView(EotTreatMentProgressDetialActivity.this);
                    title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    title.setText("| "+"专家会诊");
                    title.setTextColor(getResources().getColor(R.color.colorPrimary));
                    title.setTextSize(TC_UnitsConvertUtil.sp2px(17, 1));
                    title.setPadding(TC_UnitsConvertUtil.dip2px(EotTreatMentProgressDetialActivity.this,10),TC_UnitsConvertUtil.dip2px(EotTreatMentProgressDetialActivity.this,8),0,0);
                    contentLayout.addView(title);
                    TextView cotent=new TextView(EotTreatMentProgressDetialActivity.this);
                    cotent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    cotent.setText(TC_TextSwitch.textValue2Text(childList.get(i).getItemValue()));
                    cotent.setTextColor(getResources().getColor(R.color.black));
                    cotent.setTextSize(TC_UnitsConvertUtil.sp2px(17, 1));
                    cotent.setPadding(TC_UnitsConvertUtil.dip2px(EotTreatMentProgressDetialActivity.this,10),TC_UnitsConvertUtil.dip2px(EotTreatMentProgressDetialActivity.this,8),0,0);
                    contentLayout.addView(cotent);
                }
            }
        }
    }
    /**
     * Builds a three-column grid over the current section's imgList.
     */
    public void drawImageGrid() {
        // The anonymous click listener can only capture a final local, so this pins the list that
        // exists when the grid is built; a later reassignment of the field does not reach this
        // grid.
        final List<TreatMentProgressDao.DataBean.PicDtosBean> imgList=this.imgList;
        TC_GridView gridView = new TC_GridView(EotTreatMentProgressDetialActivity.this);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setPadding(TC_UnitsConvertUtil.dip2px(this, 10), 0,TC_UnitsConvertUtil.dip2px(this, 10), 0);
        // Fixed three columns, with 10dp horizontal padding on the grid.
        gridView.setNumColumns(3);
        //添加点击响应事件:进入查看大图界面
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(EotTreatMentProgressDetialActivity.this, ImageBrowserTreatActivity.class);
                //照片数据加入到全局变量
                MyApp.putToTransfer("PICDATA1", imgList);
                //开启界面：跳转到查看大图界面
                intent.putExtra("IMAGEINDEX", position);
                startActivityForResult(intent, 100);
            }
        });
        // Each grid gets its own adapter; the field keeps only the adapter of the last grid built.
        photoAdapter = new TreatMentProgressDetailAdpater(EotTreatMentProgressDetialActivity.this);
        photoAdapter.setData(imgList);
        gridView.setAdapter(photoAdapter);
        contentLayout.addView(gridView);//添加图片
    }
    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Only the record request is handled; the cast matches the class passed to Request_Get.
        if(requestID==TC_RequestId.REQUEST_GETEOTPROGRESSDATA){
            fillData((EotTreatMentProgressDetailsDao)obj);
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // A failure shows the message from the request layer, while an error (below) shows a
        // generic retry string.
        TC_DialogUtil.showMsgDialog(this, msg);
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful examination, this screen reports RESULT_OK to its own caller, hides
        // the button so the record is not examined again from here, and reloads the updated
        // record.
        if(requestCode==REQUEST_CODE_REFERSH&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            examineBtn.setVisibility(View.GONE);
            getEotProgressData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }
}
