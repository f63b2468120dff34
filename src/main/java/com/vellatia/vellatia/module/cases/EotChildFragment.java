/*
 * Shows one tab of a paged case list; the tabSelect argument picks one of three endpoints, and all
 * three share one reply handler. Paging uses nextTime as a cursor: zero asks for the first page,
 * and each non-empty reply moves it to the last item's modifyTime. The first load starts from
 * onActivityCreated, pull-to-refresh resets the cursor, and load-more is gated by isRequestSuccess
 * so scroll callbacks do not stack page requests. Tapping an item stores it for
 * CasesDetailsActivity, and a RESULT_OK return reloads from the first page.
 */
package com.vellatia.vellatia.module.cases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseFragment;
import com.vellatia.vellatia.module.cases.bean.EotInfoDao;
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

public class EotChildFragment extends BaseFragment implements TC_RequestListener {
    static final String ARG_PARAM1 = "param1";
    /**
     * Expected to be TAB_TO_HANDLE, TAB_ALL or TAB_MY from EotFragment; any other value makes
     * requestListData send nothing.
     */
    private int tabSelect;
    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;

    /**
     * Backs the adapter, and item clicks index into it, so it must hold the same items, in the
     * same order, that the adapter shows.
     */
    private List<EotInfoDao.DataBean> rectificationListData = new ArrayList<>(); //全部列表
    private EotListAdapter eotListAdapter;
    /**
     * Paging cursor: 0 makes the next request fetch the first page and replace the list; any other
     * value is sent as nextTime, and the reply is appended.
     */
    private long nextTime;

    /**
     * True once a reply has arrived or the server reported a failure. False after a transport
     * error, or while a load-more request is in flight. onLoadMore sends only when it is true.
     */
    private boolean isRequestSuccess = false;

    public static EotChildFragment newInstance(int tabSelect) {
        EotChildFragment fragment = new EotChildFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_case_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        eotListAdapter = new EotListAdapter(getActivity());

        iRecyclerView = view.findViewById(R.id.iRecyclerView);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();

        iRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                nextTime = 0;
                requestListData();
            }
        });
        iRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends only when the previous request has finished, then clears the flag so
                // repeated load-more callbacks before the reply do not ask for the same page
                // again; onRequestSuccess or onRequestFail set it back.
                if (loadMoreFooterView.canLoadMore()) {
                    if (isRequestSuccess) {
                        requestListData();
                    }
                    isRequestSuccess = false;
                }
            }
        });

        iRecyclerView.setIAdapter(eotListAdapter);
        eotListAdapter.setOnItemClick(new EotListAdapter.itemOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is handed over through MyApp's transfer store under EOT_DETAIL rather
                // than the Intent; request code 200 is what onActivityResult checks for.
                MyApp.putToTransfer(CasesDetailsActivity.EOT_DETAIL, rectificationListData.get(position));
                Intent intent = new Intent(getActivity(), CasesDetailsActivity.class);
                intent.putExtra(CasesDetailsActivity.ENTER_TYPE, CasesDetailsActivity.EOT);
                startActivityForResult(intent, 200);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so both fields used below are already set.
        super.onActivityCreated(savedInstanceState);
        //设置状态
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADINGFIRST);
        //触发自动刷新
        iRecyclerView.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Reloads from the first page, so the changed case shows its new state.
            nextTime = 0;
            requestListData();
        }
    }

    public void requestListData() {
        if (tabSelect == EotFragment.TAB_TO_HANDLE) { //待处理
            requestRectificationToHandle();
        } else if (EotFragment.TAB_ALL == tabSelect) {  //全部
            requestRectificationAll();
        } else if (EotFragment.TAB_MY == tabSelect) { //我的
            requestRectificationMy();
        }
    }

    //待处理
    public void requestRectificationToHandle() {
        String url;
        // All three request methods build the same pageSize=20 query and add nextTime only after
        // the first page; only the path and the request id differ.
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "eot/restful/v1/getCasesToHandle.htm" + "?pageSize=20";
        } else {
            url = MyApp.BASE_URL + "eot/restful/v1/getCasesToHandle.htm" + "?pageSize=20" + "&nextTime=" + nextTime;
        }
        TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_RECTIFICATION_TO_HANDLE, url, EotInfoDao.class, this);
    }

    //全部
    public void requestRectificationAll() {
        String url;
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "eot/restful/v1/getAllCases.htm" + "?pageSize=20";
        } else {
            url = MyApp.BASE_URL + "eot/restful/v1/getAllCases.htm" + "?pageSize=20" + "&nextTime=" + nextTime;
        }
        TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_RECTIFICATION_ALL, url, EotInfoDao.class, this);
    }

    //我的
    public void requestRectificationMy() {
        String url;
        if (0 == nextTime) {
            url = MyApp.BASE_URL + "eot/restful/v1/getMyCases.htm" + "?pageSize=20";
        } else {
            url = MyApp.BASE_URL + "eot/restful/v1/getMyCases.htm" + "?pageSize=20" + "&nextTime=" + nextTime;
        }
        TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_RECTIFICATION_MY, url, EotInfoDao.class, this);
    }


    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        switch (requestID) {
            case TC_RequestId.REQUEST_RECTIFICATION_TO_HANDLE:
            case TC_RequestId.REQUEST_RECTIFICATION_ALL:
            case TC_RequestId.REQUEST_RECTIFICATION_MY:
                // Set before parsing, so the next load-more is allowed even when the reply is null
                // and nothing below runs.
                isRequestSuccess = true;
                iRecyclerView.setRefreshing(false);
                if (obj != null) {
                    EotInfoDao bean = (EotInfoDao) obj;
                    if (null != bean.getData() && bean.getData().size() > 0) { //有数据
                        // A cursor of 0 marks a first page or a refresh, so the list is replaced;
                        // the field then refers to the reply's own list, which later pages append
                        // to.
                        if (nextTime == 0) {
                            rectificationListData.clear();
                            rectificationListData = bean.getData();
                        } else {
                            rectificationListData.addAll(bean.getData());
                        }
                        eotListAdapter.setData(rectificationListData);
                        // Moves the cursor to the modifyTime of the last item in this page; the
                        // next request sends it as nextTime.
                        nextTime = bean.getData().get(bean.getData().size() - 1).getModifyTime();
                        isRequestSuccess = true;
                        // Compares the page length with the pageSize in the reply's page info.
                        // With 20 requested, a page of 13 items ends the list, while a page of 20
                        // keeps load-more on.
                        if (bean.getData().size() < bean.getPageInfo().getPageSize()) { //如果数量小于20个，说没有加载下一页
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                            iRecyclerView.setLoadMoreEnabled(true);
                        }
                        eotListAdapter.notifyDataSetChanged();
                    } else {//没有数据
                        // An empty reply on the first page means no cases at all; an empty reply
                        // while paging means the last page was full, so the list ends there.
                        if (nextTime == 0) {
                            rectificationListData.clear();
                            eotListAdapter.notifyDataSetChanged();
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATALIST);
                            iRecyclerView.setLoadMoreEnabled(false);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            iRecyclerView.setLoadMoreEnabled(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Unlike onRequestFail, a transport error turns load-more off and leaves isRequestSuccess
        // false, so only a pull-to-refresh can request again.
        TC_Log.e("onRequestError", "onRequestError" + id + "\n\n" + e.toString());
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
        isRequestSuccess = false;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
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
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // caseMain name.
        MobclickAgent.onPageStart("caseMain");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("caseMain");
    }
}
