/*
 * Shows the treatment plans of one diagnosis and lets the doctor who owns the case open or add
 * plans. Cases with caseVersion 3 or higher use the v2 endpoint and TreatMentNewAdapter, and older
 * cases use the original endpoint and TreatMentAdapter. onCreate reads the intent extras and init
 * wires the list, whose refresh calls requestGetTreatPlan. The response reaches onRequestSuccess,
 * onRequestError or onRequestFail, and each of them then re-evaluates the add button through
 * checkAddBtnVisible. Detail screens receive their data through the MyApp transfer store, and a
 * RESULT_OK from any screen launched here reloads the list.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataInfoDao;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataNewInfoDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.widget.LoadMoreFooterView;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TreatMentListActivity extends BaseActivity implements TC_RequestListener{
    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private TreatMentAdapter oldAdapter;
    private TreatMentNewAdapter newAdapter;
    private String diagnosisId,doctorId;
    private long dictStatusId;
    /**
     * Only one of these two lists is filled, chosen by caseVersion; each stays null until its
     * first successful response.
     */
    private List<TreatMentDataInfoDao.DataBean> treatMentOldList;
    private List<TreatMentDataNewInfoDao.DataBean.PlansListBean> treatMentNewList;
    /**
     * Values of 3 or more select the new endpoint, the new adapter and the new detail screen.
     */
    private int caseVersion;
    private TextView addText;
    /**
     * The whole v2 response is kept so the new item click handler can find the expert plan linked
     * to a tapped plan.
     */
    private TreatMentDataNewInfoDao treatMentDataNewInfoDao;
    public static final String DIAGNOSISID="diagnosisId";
    public static final String CASEVERSION="caseVersion";
    public static final String DOCTORID="doctorId";
    public static final String DICTSTATUSID="dictStatusId";
    /**
     * This request code is shared by both detail screens and the add screen, so a RESULT_OK from
     * any of them triggers a reload.
     */
    public static final int REQUEST_TREATDETIAL=100;//治疗方案详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treat_ment_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        diagnosisId=getIntent().getStringExtra(DIAGNOSISID);
        // The caseVersion extra must be a numeric string, because Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        caseVersion=Integer.parseInt(getIntent().getStringExtra(CASEVERSION));
        doctorId=getIntent().getStringExtra(DOCTORID);
        // An absent status extra becomes 0.
        dictStatusId = getIntent().getLongExtra(DICTSTATUSID, 0);
        init();
    }

    private void init(){
        addText=findViewById(R.id.addText);
        oldAdapter = new TreatMentAdapter(this);
        newAdapter = new TreatMentNewAdapter(this);
        iRecyclerView = findViewById(R.id.iRecyclerView);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Publishes the tapped doctor plan, then finds its expert counterpart through
        // planRelations: the relation whose clinicalPlanId equals the plan's itemId gives an
        // expertsPlanId, and the plan with that itemId becomes treatDataExpert.
        newAdapter.setOnItemClick(new TreatMentNewAdapter.itemOnClickListener() {
            @Override
            public void onItemClick(int position) {
                MyApp.putToTransfer("treatDataDoctor", treatMentNewList.get(position));
                // Cleared first so an expert plan left by an earlier tap is not shown for a plan
                // that has no relation.
                MyApp.putToTransfer("treatDataExpert", null);
                String itemId=treatMentNewList.get(position).getAuditPlans().getItemId();
                if (treatMentDataNewInfoDao.getData().getPlansList() != null && treatMentDataNewInfoDao.getData().getPlansList().size() > 0) {
                    for (TreatMentDataNewInfoDao.DataBean.PlanRelationsBean planRelations: treatMentDataNewInfoDao.getData().getPlanRelations()){
                        if (itemId.equals(planRelations.getClinicalPlanId())){
                            String expertsPlanId=planRelations.getExpertsPlanId();
                            for(TreatMentDataNewInfoDao.DataBean.PlansListBean expertPlan:treatMentDataNewInfoDao.getData().getPlansList()){
                                if(expertPlan.getAuditPlans().getItemId().equals(expertsPlanId)){
                                   // The loop does not break, so if several plans match, the last
                                   // one stays in the transfer store.
                                   MyApp.putToTransfer("treatDataExpert", expertPlan);
                                }
                            }
                        }
                    }
                }
                // The detail screen reads these four values back from the transfer store under the
                // same keys.
                MyApp.putToTransfer("diagnosisId", diagnosisId);
                MyApp.putToTransfer("caseVersion", caseVersion);
                MyApp.putToTransfer("doctorId", doctorId);
                MyApp.putToTransfer("dictStatusId", dictStatusId);
                Intent intent=new Intent(TreatMentListActivity.this,TreatMentNewDetialActivity.class);
                startActivityForResult(intent,REQUEST_TREATDETIAL);
            }
        });
        oldAdapter.setOnItemClick(new TreatMentAdapter.itemOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The old detail screen receives no caseVersion and no expert plan.
                MyApp.putToTransfer("treatDataDoctor", treatMentOldList.get(position));
                MyApp.putToTransfer("diagnosisId", diagnosisId);
                MyApp.putToTransfer("doctorId", doctorId);
                MyApp.putToTransfer("dictStatusId", dictStatusId);
                Intent intent=new Intent(TreatMentListActivity.this,TreatMentDetailActivity.class);
                startActivityForResult(intent,REQUEST_TREATDETIAL);
            }
        });

        // The adapter is fixed here for the life of the screen, matching the endpoint that
        // requestGetTreatPlan picks with the same test.
        if(caseVersion>=3){
            iRecyclerView.setIAdapter(newAdapter);
        }else{
            iRecyclerView.setIAdapter(oldAdapter);
        }
        loadMoreFooterView= (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        iRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGetTreatPlan();
            }
        });

        // The footer stays in the first-loading state until a response handler sets NODATATREAT,
        // GONE or ERROR.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADINGFIRST);
        //手动刷新
        iRecyclerView.setRefreshing(true);

    }

    //设置新增按钮
    public void checkAddBtnVisible(){
        // Only the doctor who owns the case can add plans; for anyone else the method returns and
        // addText keeps the visibility it already has.
        if(!doctorId.equals(MyApp.getMyApplication().getDoctorId())){
            return;
        }
        // && binds tighter than ||, so there are two separate rule sets: old cases need status 109
        // or more and not 140, while new cases need any status except 140, 101 and 104. For
        // example, version 2 with status 120 passes, and version 3 with status 101 fails.
        if (caseVersion < 3 && dictStatusId >= 109L && dictStatusId != 140L
                || caseVersion >= 3 && dictStatusId != 140L && dictStatusId != 101L && dictStatusId != 104L) {
            if(caseVersion>=3){
                // The add button is hidden once five or more plans exist; a null list (nothing
                // loaded yet) counts as fewer than five.
                if(treatMentNewList!=null&&treatMentNewList.size()>=5){
                    addText.setVisibility(View.GONE);
                }else{
                    addText.setVisibility(View.VISIBLE);
                }
            }else{
                if(treatMentOldList!=null&&treatMentOldList.size()>=5){
                    addText.setVisibility(View.GONE);
                }else{
                    addText.setVisibility(View.VISIBLE);
                }
            }
            // The listener is replaced on every call, which is harmless because each one starts
            // the same add screen.
            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(TreatMentListActivity.this,TreatMentAddNewActivity.class);
                    intent.putExtra("caseVersion",caseVersion);
                    intent.putExtra("diagnosisId",diagnosisId);
                    startActivityForResult(intent, REQUEST_TREATDETIAL);
                }
            });
        }
    }

    /**
     * 请求获取治疗方案列表
     */
    public void requestGetTreatPlan() {
        // The dialog is dismissed in onRequestSuccess, onRequestError and onRequestFail, whichever
        // of them runs.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        if(caseVersion>=3){
            final String url = MyApp.BASE_URL + "restful/v2/getTreatPlan.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETTREATPLAN_NEW, url, TreatMentDataNewInfoDao.class, this);
        }else{
            final String url = MyApp.BASE_URL + "restful/getTreatPlan.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETTREATPLAN, url, TreatMentDataInfoDao.class, this);
        }
    }
    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // The request ID tells which endpoint answered, and so which DAO type obj holds.
        if (TC_RequestId.REQUEST_GETTREATPLAN_NEW==requestID) {
            iRecyclerView.setRefreshing(false);
            treatMentDataNewInfoDao = (TreatMentDataNewInfoDao) obj;
            // An empty or null plan list empties the list and shows the "no treatment" footer.
            if (treatMentDataNewInfoDao.getData().getPlansList() == null || treatMentDataNewInfoDao.getData().getPlansList().size() == 0) {
                // A new empty list keeps the adapter and the click handler working on the same
                // (empty) data.
                treatMentNewList = new ArrayList<>();
                newAdapter.setData(treatMentNewList, dictStatusId);
                newAdapter.notifyDataSetChanged();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATATREAT);
                iRecyclerView.setLoadMoreEnabled(false);
            }else {
                // Only plans with planType 1 are listed. Each one gets its status name and id
                // overwritten by those of its linked expert plan, found through planRelations in
                // the same way as in the click handler. For example, a plan with itemId A, a
                // relation A to B, and an expert plan B with status 146 will show status 146.
                treatMentNewList=new ArrayList<>();
                for(TreatMentDataNewInfoDao.DataBean.PlansListBean plan:treatMentDataNewInfoDao.getData().getPlansList()){
                    if(plan.getPlanType()==1){
                        String itemId=plan.getAuditPlans().getItemId();
                        if (treatMentDataNewInfoDao.getData().getPlansList() != null && treatMentDataNewInfoDao.getData().getPlansList().size() > 0) {
                            for (TreatMentDataNewInfoDao.DataBean.PlanRelationsBean planRelations: treatMentDataNewInfoDao.getData().getPlanRelations()){
                                if (itemId.equals(planRelations.getClinicalPlanId())){
                                    String expertsPlanId=planRelations.getExpertsPlanId();
                                    for(TreatMentDataNewInfoDao.DataBean.PlansListBean expertPlan:treatMentDataNewInfoDao.getData().getPlansList()){
                                        if(expertPlan.getAuditPlans().getItemId().equals(expertsPlanId)){
                                            // These setters change the plan objects inside the
                                            // cached response, so the click handler later passes
                                            // along the plans with the expert status already
                                            // applied.
                                            plan.getAuditPlans().setDictStatusName(expertPlan.getAuditPlans().getDictStatusName());
                                            plan.getAuditPlans().setDictStatusId(expertPlan.getAuditPlans().getDictStatusId());
                                        }
                                    }
                                }
                            }
                        }
                        treatMentNewList.add(plan);
                    }
                }
                // The case status is passed along because the adapter lets status 101 override
                // every row's icon and label.
                newAdapter.setData(treatMentNewList,dictStatusId);
                newAdapter.notifyDataSetChanged();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                // Load-more stays off because a single response returns the whole plan list.
                iRecyclerView.setLoadMoreEnabled(false);
            }

        }else if (TC_RequestId.REQUEST_GETTREATPLAN==requestID) {
            iRecyclerView.setRefreshing(false);
            TreatMentDataInfoDao bean = (TreatMentDataInfoDao) obj;
            if (bean.getData() == null || bean.getData().size() == 0) {
                treatMentOldList = new ArrayList<>();
                oldAdapter.setData(treatMentOldList);
                oldAdapter.notifyDataSetChanged();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATATREAT);
                iRecyclerView.setLoadMoreEnabled(false);
            }else {
                // The response list is used directly as the adapter's data, with no filtering.
                treatMentOldList = bean.getData();
                oldAdapter.setData(treatMentOldList);
                oldAdapter.notifyDataSetChanged();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                iRecyclerView.setLoadMoreEnabled(false);
            }
        }
        // Runs after either branch because the five-plan limit depends on the list that was just
        // loaded.
        checkAddBtnVisible();
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
        // On failure the lists keep their previous contents, so the add button is judged on the
        // last loaded data, or on null before any load.
        checkAddBtnVisible();
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
        checkAddBtnVisible();
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any launched screen that returns RESULT_OK causes a reload; other results leave the list
        // as it is.
        if (REQUEST_TREATDETIAL==requestCode&&resultCode==RESULT_OK) {
            requestGetTreatPlan();
        }else if (REQUEST_TREATDETIAL==requestCode&&resultCode==RESULT_OK) {
            requestGetTreatPlan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause.
        MobclickAgent.onPageStart("TreatMent");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TreatMent");
        MobclickAgent.onPause(this);
    }
}
