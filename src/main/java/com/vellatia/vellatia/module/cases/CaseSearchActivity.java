/*
 * Runs a keyword search over one of four lists chosen by the SEARCHTYPE extra: cases (0), training
 * courses (1), orders (2) or correction cases (3). init builds the adapter and load-more listener
 * for that type, and a search from the keyboard or the search icon resets the paging cursors and
 * calls the matching request method. Each request reports back through onRequestSuccess,
 * onRequestError or onRequestFail, which replace or append the list, move the cursors and set the
 * footer state. The cursor fields nextTime, pageIndex, tempIndex and totalPages are shared by all
 * of these and by the load-more listeners, and isRequestSuccess gates load-more. Order changes
 * made in the detail screen are collected and handed back as the result when the screen closes.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.module.cases.bean.EotInfoDao;
import com.vellatia.vellatia.module.order.MyOrderAdapter;
import com.vellatia.vellatia.module.order.OrderDetailActivity;
import com.vellatia.vellatia.module.order.bean.OrderDataInfoDao;
import com.vellatia.vellatia.module.order.bean.OrderSimpleDao;
import com.vellatia.vellatia.module.train.TrainAdapter;
import com.vellatia.vellatia.module.train.TrainDetailsActivity;
import com.vellatia.vellatia.module.train.bean.TrainDataInfoDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_Log;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.widget.LoadMoreFooterView;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Passes itself as the listener on every request it sends, so all responses for every search type
 * arrive in the three callbacks below and are told apart by request id.
 */
public class CaseSearchActivity extends BaseActivity implements TC_RequestListener, View.OnClickListener {

    private TextView cancelBtn;
    private ImageView delImage;
    private EditText searchEdit;
    private ImageView searchImage;
    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private CaseAdapter adapter;  //病例列表适配器
    /**
     * Time cursor for the next page: 0 marks a fresh search, whose response replaces the list. It
     * is set from the last received item's modifyTime for cases, training and correction cases;
     * order responses never change it.
     */
    private long nextTime;  //下次数据时间戳
    /**
     * Trimmed query of the last submitted search; load-more requests reuse it unchanged, so later
     * pages keep the same filter. It is passed through Uri.encode in every URL.
     */
    private String searchContent;
    /**
     * Page number sent for training and order searches; case searches always send pageNum=1 and
     * correction searches send none.
     */
    private int pageIndex = 1;
    /**
     * Last page index confirmed by the server. Both error callbacks roll pageIndex back to it, and
     * the load-more listeners compare against it.
     */
    private int tempIndex = 1;
    /**
     * Total page count from the last successful case, training or order response; correction
     * responses do not set it.
     */
    private int totalPages;
    /**
     * Read once in onCreate. A value outside 0 to 3 gets no adapter in init, and a search then
     * sends no request.
     */
    private int type;  //0病例,1培训,2我的订单   3病例矫治搜索
    private EotListAdapter eotListAdapter;//病例矫治列表适配器
    /**
     * Intent extra key callers use to pass the search type; when it is absent the screen searches
     * cases.
     */
    public static final String SEARCHTYPE = "serachType";
    private MyOrderAdapter orderAdapter;
    /**
     * Each list below backs one adapter through setData, and item clicks index into it by
     * position, so it has to hold what the adapter shows.
     */
    private List<OrderDataInfoDao.DataBean> orderListData = new ArrayList<OrderDataInfoDao.DataBean>();
    private List<CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean> casesListData = new ArrayList<CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean>();
    private List<TrainDataInfoDao.DataBean> trainListData = new ArrayList<TrainDataInfoDao.DataBean>();
    private List<EotInfoDao.DataBean> rectificationListData = new ArrayList<EotInfoDao.DataBean>();//病例矫治列表
    /**
     * Load-more gate. It is set on every success or lost connection and cleared as soon as a
     * load-more fires, so only one load-more can be in flight until the next response arrives.
     */
    private boolean isRequestSuccess = false;
    /**
     * One entry per OK result from the order detail screen, appended even if the same order comes
     * back twice; returned as the "orderList" extra.
     */
    private List<OrderSimpleDao> orderSimpleList = new ArrayList<OrderSimpleDao>();
    private TrainAdapter trainAdapter;
    /**
     * Request code for order details, checked in onActivityResult.
     */
    private static final int REQUEST_FOR_DETAIL = 0;
    /**
     * Set once any order detail returns OK; decides whether cancel or back sets RESULT_OK.
     */
    private boolean isDataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_search);
        // A missing extra defaults to 0, the case search.
        type = getIntent().getIntExtra(SEARCHTYPE, 0);
        // Must follow setContentView, because init looks up views from that layout.
        init();
    }

    /**
     * Looks up the views, hooks the search actions, then builds only the adapter, load-more
     * listener and item click for the current type; the other adapters stay null.
     */
    public void init() {
        cancelBtn = findViewById(R.id.cancel_btn);
        delImage = findViewById(R.id.delImage);
        delImage.setOnClickListener(this);
        searchEdit = findViewById(R.id.searchEdit);
        searchImage = findViewById(R.id.searchImage);
        cancelBtn.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        iRecyclerView = findViewById(R.id.iRecyclerView);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Lets the keyboard's search key run the same search as the search icon.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchContent = searchEdit.getText().toString().trim();
                    // An empty query returns false so the key is not consumed and no request is
                    // sent.
                    if (TextUtils.isEmpty(searchContent)) {
                        return false;
                    } else {
                        // Resetting both cursors makes the success handler treat the response as a
                        // first page and replace the list instead of appending.
                        pageIndex = 1;
                        nextTime = 0;
                        if (type == 0) {
                            requestListData();
                        } else if (type == 1) {
                            requestListTrainData();
                        } else if (type == 2) {
                            requestOrderListData();
                        } else if (type == 3) {//病例矫治
                            requestListDataEot();
                        }
                        closeKeyboard();
                        // Returning true consumes the search action.
                        return true;
                    }
                }
                return false;
            }
        });
        if (type == 0) {//病例列表
            adapter = new CaseAdapter(this);
            // Pull-to-refresh is off, so only a search or a load-more sends requests.
            iRecyclerView.setRefreshEnabled(false);
            iRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more runs only when the footer allows it; the gate then stops a second
                    // request before the first response arrives.
                    if (loadMoreFooterView.canLoadMore()) {
                        if (isRequestSuccess) {
                            requestListData();
                        }
                        // Cleared even if no request was sent. The next success, a lost connection
                        // or the next new search sets it again.
                        isRequestSuccess = false;
                    }
                }
            });
            // Fetched after the listener is set, which is fine because the listener reads it only
            // when it fires.
            loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
            adapter.setOnItemClick(new CaseAdapter.itemOnClickListener() {
                @Override
                public void onItemClick(int position) {

                    // The clicked bean goes to the detail screen through MyApp's transfer store
                    // under CASES_DETAIL rather than as an intent extra.
                    MyApp.putToTransfer(CasesDetailsActivity.CASES_DETAIL,casesListData.get(position));

                    Intent intent = new Intent(CaseSearchActivity.this, CasesDetailsActivity.class);
                    startActivity(intent);
                }
            });
            iRecyclerView.setIAdapter(adapter);
        } else if (type == 3) {//病例矫治
            eotListAdapter = new EotListAdapter(this);
            iRecyclerView.setRefreshEnabled(false);
            iRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (loadMoreFooterView.canLoadMore()) {
                        if (isRequestSuccess) {
                            requestListDataEot();
                        }
                        isRequestSuccess = false;
                    }
                }
            });
            loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
            eotListAdapter.setOnItemClick(new EotListAdapter.itemOnClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Same hand-off as the case list, under EOT_DETAIL, and the ENTER_TYPE extra
                    // tells the detail screen it is showing a correction case.
                    MyApp.putToTransfer(CasesDetailsActivity.EOT_DETAIL,rectificationListData.get(position));

                    Intent intent = new Intent(CaseSearchActivity.this, CasesDetailsActivity.class);
                    intent.putExtra(CasesDetailsActivity.ENTER_TYPE, CasesDetailsActivity.EOT);
                    startActivity(intent);
                }
            });
            iRecyclerView.setIAdapter(eotListAdapter);
        } else if (type == 1) {//培训列表
            // Training searches match course or teacher names, and the hint says so.
            searchEdit.setHint("请输入课程名/老师名");
            trainAdapter = new TrainAdapter(this);
            iRecyclerView.setRefreshEnabled(false);
            iRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (loadMoreFooterView.canLoadMore()) {
                        if (isRequestSuccess) {
                            // At or past the last page this returns before the gate is cleared, so
                            // the listener stays open without sending a request.
                            if (pageIndex >= totalPages) return;
                            // After a success pageIndex equals tempIndex, so it moves on by one:
                            // page 2 confirmed with 3 total sends page 3. If they differ, the
                            // confirmed page tempIndex is sent again.
                            if (pageIndex == tempIndex) pageIndex++;
                            else pageIndex = tempIndex;
                            requestListTrainData();
                        }
                        isRequestSuccess = false;
                    }
                }
            });
            loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
            trainAdapter.setOnItemClick(new TrainAdapter.itemOnClickListener() {
                @Override
                public void onItemContentClick(int position) {
                    Intent intent = new Intent(CaseSearchActivity.this, TrainDetailsActivity.class);
                    // Both click targets open the same detail screen and differ only in which URL
                    // goes in the "contentUrl" extra.
                    intent.putExtra("contentUrl", trainListData.get(position).getCourseContentUrl());
                    startActivity(intent);
                }

                @Override
                public void onItemTeacherClick(int position) {
                    Intent intent = new Intent(CaseSearchActivity.this, TrainDetailsActivity.class);
                    intent.putExtra("contentUrl", trainListData.get(position).getTeacherDescriptionUrl());
                    startActivity(intent);
                }
            });
            iRecyclerView.setIAdapter(trainAdapter);
        } else if (type == 2) {//订单
            // Order searches match keywords such as course names, and the hint says so.
            searchEdit.setHint("请输入关键字（例：课程名）");
            orderAdapter = new MyOrderAdapter(this);
            iRecyclerView.setRefreshEnabled(false);
            iRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (loadMoreFooterView.canLoadMore()) {
                        if (isRequestSuccess) {
                            // Same paging steps as the training listener.
                            if (pageIndex >= totalPages) return;
                            if (pageIndex == tempIndex) pageIndex++;
                            else pageIndex = tempIndex;
                            requestOrderListData();
                        }
                        isRequestSuccess = false;
                    }
                }
            });
            loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
            orderAdapter.setOnItemClick(new MyOrderAdapter.itemOnClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(CaseSearchActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderId", orderListData.get(position).getOrderId());
                    // Started for a result so onActivityResult can update the order's status in
                    // this list.
                    startActivityForResult(intent, REQUEST_FOR_DETAIL);
                }
            });
            iRecyclerView.setIAdapter(orderAdapter);
        }
    }

    /**
     * Shows the progress dialog, then picks the endpoint by doctor type: type 2 searches all
     * cases, any other searches the doctor's own. Both answers go to the same branch in
     * onRequestSuccess.
     */
    public void requestListData() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        if (2L == MyApp.getMyApplication().getDoctorType()) {
            requestCasesAll();
        } else {
            requestCasesMy();
        }
    }

    public void requestCasesAll() {
        String url = "";
        if (0 == nextTime) {
            // pageNum stays 1 on every call. Later pages are chosen by nextTime, which asks for
            // items after the last modifyTime received.
            url = MyApp.BASE_URL + "restful/v3/getAllCases.htm?pageNum=1&pageSize=20&caseNoOrPatientName=" + Uri.encode(searchContent);
        } else {
            url = MyApp.BASE_URL + "restful/v3/getAllCases.htm?pageNum=1&pageSize=20&nextTime=" + nextTime + "&caseNoOrPatientName=" + Uri.encode(searchContent);
        }
        // The response is parsed as CasesDataInfoDao, and the request id routes it to the case
        // branch.
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_CASES_ALL, url, CasesDataInfoDao.class, this);
    }

    /**
     * Same URL scheme as requestCasesAll against the own-cases endpoint, answered with
     * REQUEST_CASES_MY.
     */
    public void requestCasesMy() {
        String url = "";
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "restful/v3/getMyCases.htm?pageNum=1&pageSize=20&caseNoOrPatientName=" + Uri.encode(searchContent);
        } else {
            url = MyApp.BASE_URL + "restful/v3/getMyCases.htm?pageNum=1&pageSize=20&nextTime=" + nextTime + "&caseNoOrPatientName=" + Uri.encode(searchContent);
        }
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_CASES_MY, url, CasesDataInfoDao.class, this);
    }


    /**
     * Sends the page number and, after the first response, also nextTime; replace or append is
     * still decided by pageIndex.
     */
    public void requestListTrainData() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = "";
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "restful/training/v5/get-course-list.htm?pageNum=" + pageIndex + "&pageSize=20&searchName=" + Uri.encode(searchContent);
        } else {
            url = MyApp.BASE_URL + "restful/training/v5/get-course-list.htm?pageNum=" + pageIndex + "&pageSize=20&nextTime=" + nextTime + "&searchName=" + Uri.encode(searchContent);
        }
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_TRAIN_LIST_INFO, url, TrainDataInfoDao.class, this);
    }


    /**
     * Order paging uses pageNum alone; nextTime is not part of this URL.
     */
    public void requestOrderListData() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        String url = MyApp.BASE_URL + "restful/orderInfo/get-order-list.htm?pageNum=" + pageIndex + "&pageSize=20&searchName=" + Uri.encode(searchContent);
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_ORDER_LIST_INFO, url, OrderDataInfoDao.class, this);
    }


    //病例矫治搜索
    public void requestListDataEot() {
        // Same doctor-type split as requestListData, aimed at the correction endpoints.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        if (2L == MyApp.getMyApplication().getDoctorType()) {
            requestRectificationAll();
        } else {
            requestRectificationMy();
        }
    }

    public void requestRectificationAll() {
        String url = "";
        // No page number is sent; a page is chosen only by nextTime, and the first page by leaving
        // it out.
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "eot/restful/v1/getAllCases.htm?pageSize=20&caseNoOrPatientName=" + Uri.encode(searchContent);
        } else {
            url = MyApp.BASE_URL + "eot/restful/v1/getAllCases.htm?pageSize=20&nextTime=" + nextTime + "&caseNoOrPatientName=" + Uri.encode(searchContent);
        }
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_RECTIFICATION_ALL, url, EotInfoDao.class, this);
    }

    public void requestRectificationMy() {
        String url = "";
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "eot/restful/v1/getMyCases.htm?pageSize=20&caseNoOrPatientName=" + Uri.encode(searchContent);
        } else {
            url = MyApp.BASE_URL + "eot/restful/v1/getMyCases.htm?pageSize=20&nextTime=" + nextTime + "&caseNoOrPatientName=" + Uri.encode(searchContent);
        }
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_RECTIFICATION_MY, url, EotInfoDao.class, this);
    }


    /**
     * Dispatches on request id. Every branch sets the load-more gate and schedules the progress
     * dialog to close.
     */
    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Opened before the switch, so even a null body reopens load-more.
        isRequestSuccess = true;
        iRecyclerView.setRefreshing(false);
        switch (requestID) {
            case TC_RequestId.REQUEST_CASES_ALL:
            case TC_RequestId.REQUEST_CASES_MY:
                if (obj != null) {
                    CasesDataInfoDao bean = (CasesDataInfoDao) obj;
                    // Only a non-empty result moves the cursor; an empty one sets an end or empty
                    // footer.
                    if (null != bean.getData().getCasePhaseRestfulDtos() && bean.getData().getCasePhaseRestfulDtos().size() > 0) {
                        // nextTime 0 means the response answers a fresh search, so the list is
                        // replaced; otherwise the page is appended.
                        if (nextTime == 0) {
                            casesListData.clear();
                            // The list reference becomes the response's own list, and later pages
                            // are appended to that list.
                            casesListData = bean.getData().getCasePhaseRestfulDtos();
                        } else {
                            casesListData.addAll(bean.getData().getCasePhaseRestfulDtos());
                        }
                        adapter.setData(casesListData);
                        // The next request asks for items after this one: if the page ends with an
                        // item whose modifyTime is 300, the next call sends nextTime=300.
                        nextTime = bean.getData().getCasePhaseRestfulDtos().get(bean.getData().getCasePhaseRestfulDtos().size()-1).getModifyTime();
                        totalPages = bean.getPageInfo().getTotalPages();
                        isRequestSuccess = true;
                        // Only the total count is checked, not the current page; with 1 page or
                        // fewer the footer shows the end and load-more is turned off.
                        if (totalPages <= 1) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                            iRecyclerView.setLoadMoreEnabled(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty answer to a fresh search shows the no-results footer; an empty
                        // later page shows the error footer.
                        if (nextTime == 0) {
                            adapter.notifyDataSetChanged();
                            casesListData.clear();
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATASEARCH); //无病例列表数据
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                            iRecyclerView.setLoadMoreEnabled(false);
                        }
                    }

                }

                // The dialog closes after 500 ms, scheduled even when obj is null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                    }
                }, 500);
                break;
            case TC_RequestId.REQUEST_TRAIN_LIST_INFO:
                isRequestSuccess = true;
                iRecyclerView.setRefreshing(false);
                if (obj != null) {
                    TrainDataInfoDao bean = (TrainDataInfoDao) obj;
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        // Training uses pageIndex, not nextTime, to decide between replacing and
                        // appending.
                        if (pageIndex == 1) {
                            trainListData.clear();
                            trainListData = bean.getData();
                        } else {
                            trainListData.addAll(bean.getData());
                        }
                        trainAdapter.setData(trainListData);
                        nextTime = bean.getData().get(bean.getData().size() - 1).getModifyTime();
                        totalPages = bean.getPageInfo().getTotalPages();
                        // Taking pageIndex and tempIndex from the server makes them equal after
                        // each success: page 2 of 3 leaves both at 2 with LOADING, so the next
                        // scroll requests 3.
                        pageIndex = bean.getPageInfo().getPageIndex();
                        tempIndex = bean.getPageInfo().getPageIndex();
                        isRequestSuccess = true;
                        if (pageIndex >= totalPages) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                            iRecyclerView.setLoadMoreEnabled(true);
                        }
                        trainAdapter.notifyDataSetChanged();
                    } else {
                        if (pageIndex == 1) {
                            trainListData.clear();
                            trainAdapter.notifyDataSetChanged();
                            // An empty first page shows the training-specific no-results footer.
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATASEARCHTRAIN);//您搜索的培训不存在
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                            iRecyclerView.setLoadMoreEnabled(false);
                        }
                    }

                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                    }
                }, 500);
                break;
            // Same page-number scheme as training, with no time cursor.
            case TC_RequestId.REQUEST_ORDER_LIST_INFO:
                isRequestSuccess = true;
                iRecyclerView.setRefreshing(false);
                if (obj != null) {
                    OrderDataInfoDao bean = (OrderDataInfoDao) obj;
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        if (pageIndex == 1) {
                            orderListData.clear();
                            orderListData = bean.getData();
                        } else {
                            orderListData.addAll(bean.getData());
                        }
                        orderAdapter.setData(orderListData);
                        totalPages = bean.getPageInfo().getTotalPages();
                        pageIndex = bean.getPageInfo().getPageIndex();
                        tempIndex = bean.getPageInfo().getPageIndex();
                        isRequestSuccess = true;
                        if (pageIndex >= totalPages) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                            iRecyclerView.setLoadMoreEnabled(true);
                        }
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page shows the empty order list footer; an empty later
                        // page shows the error footer.
                        if (pageIndex == 1) {
                            orderAdapter.notifyDataSetChanged();
                            orderListData.clear();
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATALISTORDER); //无订单列表数据
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                            iRecyclerView.setLoadMoreEnabled(false);
                        }
                    }

                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                    }
                }, 500);
                break;
            // Both correction endpoints share one branch, with replace or append decided by
            // nextTime as in the case branch.
            case TC_RequestId.REQUEST_RECTIFICATION_MY:
            case TC_RequestId.REQUEST_RECTIFICATION_ALL:
                isRequestSuccess = true;
                iRecyclerView.setRefreshing(false);
                if (obj != null) {
                    EotInfoDao bean = (EotInfoDao) obj;
                    if (null != bean.getData() && bean.getData().size() > 0) {
                        if (nextTime == 0) {
                            rectificationListData.clear();
                            rectificationListData = bean.getData();
                        } else {
                            rectificationListData.addAll(bean.getData());
                        }
                        eotListAdapter.setData(rectificationListData);
                        nextTime = bean.getData().get(bean.getData().size() - 1).getModifyTime();
                        isRequestSuccess = true;
                        // These responses carry no page total, so a short page ends the list: 13
                        // items with a page size of 20 shows the end, while exactly 20 keeps
                        // load-more on.
                        if (bean.getData().size() < bean.getPageInfo().getPageSize()) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                            iRecyclerView.setLoadMoreEnabled(true);
                        }
                        eotListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty answer to a fresh search shows the no-results footer.
                        if (nextTime == 0) {
                            eotListAdapter.notifyDataSetChanged();
                            rectificationListData.clear();
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATASEARCH); //无病例列表数据
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            // the last page was full, so the list ends here
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            iRecyclerView.setLoadMoreEnabled(false);
                        }
                    }

                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                    }
                }, 500);
                break;
        }
    }

    /**
     * Closes the dialog at once, logs the request id and exception, and rolls pageIndex back to
     * the last confirmed page.
     */
    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_Log.e("onRequestError", "onRequestError" + id + "\n\n" + e.toString());
        pageIndex = tempIndex;
        // A network I/O failure shows a retry message and leaves paging open.
        if (e instanceof IOException || e instanceof UnknownHostException) {
            TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
            // Reopens paging, so the next scroll tries again.
            isRequestSuccess = true;
            iRecyclerView.setLoadMoreEnabled(true);
        } else {
            // Any other exception closes the gate, and the footer shows either an empty state or
            // an error depending on whether this was a first page.
            isRequestSuccess = false;
            // The case and correction lists page by nextTime, the others by pageIndex.
            if (type == 0 || type == 3 ? nextTime == 0 : pageIndex == 1) {
                // Only the case search uses NODATASEARCH; every other type, correction cases
                // included, gets NODATASEARCHTRAIN.
                if (type == 0) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATASEARCH);
                } else {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATASEARCHTRAIN);
                }
                iRecyclerView.setLoadMoreEnabled(false);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                iRecyclerView.setLoadMoreEnabled(false);
            }
            iRecyclerView.setLoadMoreEnabled(false);
        }
    }
    /**
     * Handles a failure reported with a message: shows it, closes the gate until another request
     * succeeds, and sets the footer the same way as a non-network error.
     */
    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
        isRequestSuccess = false;
        pageIndex = tempIndex;
        // Uses the same first-page test as onRequestError, with pageIndex already rolled back to
        // tempIndex.
        if (type == 0 || type == 3 ? nextTime == 0 : pageIndex == 1) {
            if (type == 0) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATASEARCH);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATASEARCHTRAIN);
            }
            iRecyclerView.setLoadMoreEnabled(false);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
            iRecyclerView.setLoadMoreEnabled(false);
        }
        iRecyclerView.setLoadMoreEnabled(false);
    }
    /**
     * Handles the search icon, the clear icon and cancel.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.searchImage) {
            searchContent = searchEdit.getText().toString().trim();
            // An empty query is ignored: no request, and the keyboard stays open.
            if (TextUtils.isEmpty(searchContent)) {
            } else {
                // Same reset and dispatch as the keyboard search action.
                pageIndex = 1;
                nextTime = 0;
                if (type == 0) {
                    requestListData();
                } else if (type == 1) {
                    requestListTrainData();
                } else if (type == 2) {
                    requestOrderListData();
                } else if (type == 3) {
                    requestListDataEot();
                }
                closeKeyboard();
            }
        } else if (view.getId() == R.id.delImage) {
            // Clears only the text; the current results stay on screen.
            searchEdit.setText("");
        } else if (view.getId() == R.id.cancel_btn) {
            // Cancel returns the collected order changes only if a detail screen reported one, and
            // finishes either way.
            if (isDataChanged) {
                Intent intent = new Intent();
                intent.putExtra("orderList", (Serializable) orderSimpleList);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_DETAIL && RESULT_OK == resultCode) {
            isDataChanged = true;
            String orderId = data.getStringExtra("orderId");
            long orderStatus = data.getLongExtra("orderStatus", 0);
            orderSimpleList.add(new OrderSimpleDao(orderId, orderStatus));
            for (OrderDataInfoDao.DataBean dao : orderListData) {
                if (dao.getOrderId().equals(orderId)) {
                    dao.setOrderStatus(orderStatus);
                    orderAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isDataChanged) {
            Intent intent = new Intent();
            intent.putExtra("orderList", (Serializable) orderSimpleList);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("caseSearch");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("caseSearch");
        MobclickAgent.onPause(this);
    }
}
