/*
 * Shows one course category's paged list of training courses in a pull-to-refresh, load-more list,
 * and opens a details screen when a course or its teacher is tapped. A refresh resets paging and
 * calls requestListData, which builds the course-list URL from pageIndex, courseTypeId and the
 * nextTime cursor. onRequestSuccess then replaces or extends trainListData, copies the server's
 * page index into both pageIndex and tempIndex, and sets the footer state. Load-more advances
 * pageIndex only after a successful response, and the error callbacks roll pageIndex back to
 * tempIndex. onActivityCreated must follow onViewCreated, because it uses the footer and list
 * built there.
 */
package com.vellatia.vellatia.module.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseFragment;
import com.vellatia.vellatia.module.train.bean.TrainDataInfoDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.widget.LoadMoreFooterView;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnLoadMoreListener;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TrainMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TrainMainFragment extends BaseFragment implements TC_RequestListener{

    /**
     * Bundle key under which newInstance stores the category id that onActivityCreated reads back.
     */
    private static final String COURSETYPEID = "courseTypeId";

    private String courseTypeId;
    private LoadMoreFooterView loadMoreFooterView;
    private IRecyclerView iRecyclerView;
    /**
     * Gate for load-more: set by onRequestSuccess and cleared by each load-more call and by the
     * error callbacks, so one successful response allows at most one further page request.
     */
    private boolean isRequestSuccess=false;
    /**
     * Page to request next, while tempIndex holds the page the server last confirmed; the two
     * differ only between a load-more step and its response.
     */
    private int pageIndex=1;
    private int tempIndex = 1;
    /**
     * Total page count from the last successful response; it stays 0 until one arrives.
     */
    private int totalPages;
    /**
     * modifyTime of the last item received, sent as the nextTime cursor; 0 means no cursor, and a
     * refresh restores it.
     */
    private long nextTime;
    private TrainAdapter adapter;
    private ImageView searchImage;
    /**
     * Backing list for the adapter; item clicks index into it by position, so it must match what
     * the adapter shows.
     */
    private List<TrainDataInfoDao.DataBean> trainListData=new ArrayList<>();
    public TrainMainFragment() {
        // Required empty public constructor
    }


    /**
     * The id travels in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static TrainMainFragment newInstance(String courseTypeId) {
        TrainMainFragment fragment = new TrainMainFragment();
        Bundle args = new Bundle();
        args.putString(COURSETYPEID, courseTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_train_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TrainAdapter(getActivity());

        iRecyclerView = view.findViewById(R.id.iRecyclerView);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Cast to the project's footer type so its status can be set and canLoadMore checked.
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();

        iRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with no cursor; the page 1 response then replaces the
                // list instead of appending.
                pageIndex = 1;
                tempIndex = 1;
                nextTime= 0;
                requestListData();
            }
        });

        iRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 2 of 5 succeeds, pageIndex and tempIndex are both 2, so this
                // asks for page 3. Clearing isRequestSuccess right after means further scroll
                // events send nothing until a response sets it again.
                if (loadMoreFooterView.canLoadMore()) {
                    if (isRequestSuccess){
                        // Stops once the confirmed page reaches the total, e.g. page 5 of 5.
                        if (pageIndex >= totalPages) {
                            return;
                        }
                        if (pageIndex == tempIndex){
                            pageIndex++;
                        }else {
                            // The indices differ, so pageIndex goes back to the confirmed page
                            // instead of stepping past it.
                            pageIndex=tempIndex;
                        }

                        requestListData();
                    }
                    isRequestSuccess=false;
                }
            }
        });
        iRecyclerView.setIAdapter(adapter);

        adapter.setOnItemClick(new TrainAdapter.itemOnClickListener() {
            @Override
            public void onItemContentClick(int position) {
                Intent trainDetailsIntent = new Intent(getActivity(), TrainDetailsActivity.class);
                // Both click handlers open the same details screen, each passing a different URL
                // under "contentUrl".
                trainDetailsIntent.putExtra("contentUrl", trainListData.get(position).getCourseContentUrl());
                startActivity(trainDetailsIntent);
            }

            @Override
            public void onItemTeacherClick(int position) {
                Intent teacherIntro = new Intent(getActivity(), TrainDetailsActivity.class);
                teacherIntro.putExtra("contentUrl", trainListData.get(position).getTeacherDescriptionUrl());
                startActivity(teacherIntro);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, after onViewCreated, so courseTypeId is set before the first
        // list request.
        courseTypeId = getArguments().getString(COURSETYPEID);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADINGFIRST);
        iRecyclerView.setRefreshing(true);

    }

    public void requestListData() {
        String url;
        // Four URL forms: courseTypeId is added only when non-empty and nextTime only when
        // non-zero. For example, page 2, type "7" and nextTime 1500 give
        // "...pageNum=2&pageSize=20&courseTypeId=7&nextTime=1500".
        if (0 == nextTime) {
            if (TextUtils.isEmpty(courseTypeId)){
                url = MyApp.BASE_URL + "restful/training/v5/get-course-list.htm?" + "pageNum=" + pageIndex+"&pageSize=20";
            }else {
                url = MyApp.BASE_URL + "restful/training/v5/get-course-list.htm?" + "pageNum=" + pageIndex+"&pageSize=20&courseTypeId="+courseTypeId;
            }
        } else {
            if (TextUtils.isEmpty(courseTypeId)){
                url = MyApp.BASE_URL + "restful/training/v5/get-course-list.htm?" + "pageNum=" + pageIndex+"&pageSize=20&nextTime="+nextTime;
            }else {
                url = MyApp.BASE_URL + "restful/training/v5/get-course-list.htm?" + "pageNum=" + pageIndex+"&pageSize=20&courseTypeId="+courseTypeId+"&nextTime="+nextTime;
            }
        }

        // The result comes back to this fragment's onRequestSuccess, onRequestFail or
        // onRequestError.
        TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_TRAIN_LIST_INFO, url, TrainDataInfoDao.class, this);
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Set before the null check, so load-more is unblocked even when obj is null.
        isRequestSuccess=true;
        iRecyclerView.setRefreshing(false);
        if (null != obj) {
            TrainDataInfoDao bean = (TrainDataInfoDao) obj;
            if (null != bean.getData() && bean.getData().size() > 0) {
                // On page 1 the field is pointed at the response's own list, so later pages are
                // appended to that list.
                if (pageIndex == 1){
                    trainListData.clear();
                    trainListData = bean.getData();
                }else {
                    trainListData.addAll(bean.getData());
                }
                adapter.setData(trainListData);
                // The next request's cursor is the modifyTime of the last item in this page.
                nextTime=bean.getData().get(bean.getData().size()-1).getModifyTime();
                totalPages = bean.getPageInfo().getTotalPages();
                // Both indices take the page the server reports, not the page that was asked for.
                pageIndex = bean.getPageInfo().getPageIndex();
                tempIndex = bean.getPageInfo().getPageIndex();
                isRequestSuccess=true;
                // For example, page 3 of 3 shows the end footer and turns load-more off.
                if (pageIndex>=totalPages){
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                    iRecyclerView.setLoadMoreEnabled(false);
                }else {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    iRecyclerView.setLoadMoreEnabled(true);
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty page 1 clears the list and shows the empty-list footer, while an empty
                // later page shows the error footer.
                if (pageIndex == 1){
                    trainListData.clear();
                    adapter.notifyDataSetChanged();
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATALISTTRAIN);
                    iRecyclerView.setLoadMoreEnabled(false);
                }else {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                    iRecyclerView.setLoadMoreEnabled(false);
                }
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
        isRequestSuccess=false;
        // Rolls back to the confirmed page, so paging resumes from the last page that actually
        // arrived.
        pageIndex = tempIndex;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        // Same recovery as onRequestError, but the dialog shows the server's message.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), msg);
        isRequestSuccess=false;
        pageIndex = tempIndex;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(false);
    }
}
