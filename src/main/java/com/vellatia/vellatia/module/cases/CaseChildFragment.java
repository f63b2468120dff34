/*
 * Shows one tab of the case list, chosen by the tab value given to newInstance, and pages through
 * it with a timestamp cursor. Pull-to-refresh sets nextTime to 0 and asks for the newest records.
 * Load-more sends the modifyTime of the last record shown as nextTime, while pageNum stays 1 in
 * every URL. The three request methods report to this fragment's callbacks, which replace or
 * extend casesListData, hand it to the adapter, and set the footer status and whether load-more is
 * enabled. isRequestSuccess, set by those callbacks, decides whether a load-more scroll may send a
 * request.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseFragment;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_Log;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.widget.LoadMoreFooterView;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnLoadMoreListener;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CaseChildFragment extends BaseFragment implements TC_RequestListener {
    /**
     * Bundle key for the tab value; CaseFragment also reads it to build each child's fragment tag.
     */
    static final String ARG_PARAM1 = "param1";

    private int tabSelect;

    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private CaseAdapter caseAdapter;

    /**
     * 0 means no cursor: the next request fetches the newest records and its result replaces the
     * list.
     */
    private long nextTime;//下次的请求时间戳
    private List<CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean> casesListData = new ArrayList<>();
    /**
     * Read from each response's page info; only whether it exceeds 1 matters here.
     */
    private int totalPages;
    /**
     * Starts false, so load-more sends nothing until a first success or failure callback arrives.
     */
    private boolean isRequestSuccess = false;

    public static CaseChildFragment newInstance(int tabSelect) {
        CaseChildFragment fragment = new CaseChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, tabSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabSelect = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_case_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        caseAdapter = new CaseAdapter(getActivity());
        iRecyclerView = view.findViewById(R.id.iRecyclerView);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        iRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes onRequestSuccess treat the response as a fresh first
                // page and replace the list.
                nextTime = 0;
                requestListData();
            }
        });
        iRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // isRequestSuccess is cleared even when no request is sent, so a second load-more
                // before a response does nothing.
                if (loadMoreFooterView.canLoadMore()) {
                    if (isRequestSuccess) {
                        requestListData();
                    }
                    isRequestSuccess = false;
                }
            }
        });
        iRecyclerView.setIAdapter(caseAdapter);
        caseAdapter.setOnItemClick(new CaseAdapter.itemOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Indexes the fragment's own list by the bound position; it matches the adapter
                // because both hold the same list after setData.
                MyApp.putToTransfer(CasesDetailsActivity.CASES_DETAIL, casesListData.get(position));
                Intent intent = new Intent(getActivity(), CasesDetailsActivity.class);
                intent.putExtra(CasesDetailsActivity.ENTER_TYPE, CasesDetailsActivity.CASE);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the footer and list views already exist when the first-load
        // status and refresh indicator are set.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADINGFIRST);
        iRecyclerView.setRefreshing(true);
    }

    /**
     * Dispatches on the tab value; a value matching none of the three constants sends no request.
     */
    public void requestListData() {
        if (tabSelect == CaseFragment.TAB_TO_HANDLE) {
            requestCasesToHandle();
        } else if (CaseFragment.TAB_ALL == tabSelect) {
            requestCasesAll();
        } else if (CaseFragment.TAB_MY == tabSelect) {
            requestCasesMy();
        }
    }

    /**
     * 获取病例列表-待处理列表（通用）
     * 第一次请求参数：pageNum:1;pageSize:20，不带 nextTime
     * 第二次参以后请求放入病例列表倒数最后一个的修改时间戳
     * 点击下拉刷新后 nextTime 设置为 0 ，重新获取第一次数据，
     * 点击加载更多后 nextTime 设置为上一次数据的最后一个时间戳，加入新的集合中
     */
    public void requestCasesToHandle() {
        // With nextTime 0 the cursor parameter is left out; otherwise it is appended, e.g. a
        // cursor of 1500 adds "&nextTime=1500".
        String url = null;
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "restful/v3/getCasesToHandle.htm?pageNum=1&pageSize=20";
        } else {
            url = MyApp.BASE_URL + "restful/v3/getCasesToHandle.htm?pageNum=1&pageSize=20&nextTime=" + nextTime;
        }
        TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_CASES_TO_HANDLE, url, CasesDataInfoDao.class, this);
    }

    /**
     * 获取病例列表-所有病例列表（通用）
     */
    public void requestCasesAll() {
        String url = null;
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "restful/v3/getAllCases.htm?pageNum=1&pageSize=20";
        } else {
            url = MyApp.BASE_URL + "restful/v3/getAllCases.htm?pageNum=1&pageSize=20&nextTime=" + nextTime;
        }
        TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_CASES_ALL, url, CasesDataInfoDao.class, this);
    }

    /**
     * 获取病例列表-我的病例列表（通用）
     */
    public void requestCasesMy() {
        String url = null;
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "restful/v3/getMyCases.htm?pageNum=1&pageSize=20";
        } else {
            url = MyApp.BASE_URL + "restful/v3/getMyCases.htm?pageNum=1&pageSize=20&nextTime=" + nextTime;
        }
        TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_CASES_MY, url, CasesDataInfoDao.class, this);
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        switch (requestID) {
            case TC_RequestId.REQUEST_CASES_TO_HANDLE:
            case TC_RequestId.REQUEST_CASES_ALL:
            case TC_RequestId.REQUEST_CASES_MY:
                // Set before parsing, so even a null body reopens load-more.
                isRequestSuccess = true;
                iRecyclerView.setRefreshing(false);
                if (obj != null) {
                    CasesDataInfoDao bean = (CasesDataInfoDao) obj;
                    // A null or empty record list takes the no-data branch below.
                    if (bean.getData().getCasePhaseRestfulDtos() != null && bean.getData().getCasePhaseRestfulDtos().size() > 0) {
                        // With no cursor the response replaces the list: the old list is emptied
                        // and the response's own list becomes casesListData, so later pages are
                        // appended to it.
                        if (nextTime == 0) { //判断是不是最新的
                            casesListData.clear();
                            casesListData = bean.getData().getCasePhaseRestfulDtos();
                        } else {
                            casesListData.addAll(bean.getData().getCasePhaseRestfulDtos());
                        }
                        caseAdapter.setData(casesListData);
                        //赋值下次请求的时间戳
                        nextTime = bean.getData().getCasePhaseRestfulDtos().get(bean.getData().getCasePhaseRestfulDtos().size() - 1).getModifyTime();
                        totalPages = bean.getPageInfo().getTotalPages();
                        isRequestSuccess = true;
                        Log.e("totalPages", "" + totalPages);
                        // A total of 0 or 1 pages ends paging; otherwise load-more stays on. The
                        // total comes from each response, not from a count of pages loaded.
                        if (totalPages <= 1) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                            iRecyclerView.setLoadMoreEnabled(true);
                        }
                        caseAdapter.notifyDataSetChanged();
                    } else {    //无病例数据或者加载更多没有数据
                        // An empty first page clears the list and shows the no-data footer; an
                        // empty later page shows the error footer. Both turn load-more off.
                        if (nextTime == 0) {
                            casesListData.clear();
                            caseAdapter.notifyDataSetChanged();
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATALIST);
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                            iRecyclerView.setLoadMoreEnabled(false);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_Log.e("onRequestError", "onRequestError" + id + "\n\n" + e.toString());
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
        // Unlike onRequestFail, an exception leaves load-more off and isRequestSuccess false until
        // a refresh succeeds.
        isRequestSuccess = false;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        // Closes the shared progress dialog before showing the server's message.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), msg);
        // Stops the spinner and reopens paging, so the next pull or scroll asks again; a failed
        // first page or refresh shows the error footer.
        isRequestSuccess = true;
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(true);
        if (nextTime == 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired: onPageStart here and onPageEnd in onPause, under the
        // same page name.
        MobclickAgent.onPageStart("caseMain"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("caseMain");
    }

}
