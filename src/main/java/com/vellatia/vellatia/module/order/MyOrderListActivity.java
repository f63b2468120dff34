/*
 * Lists the user's orders page by page with pull-to-refresh and load-more, twenty per request, and
 * opens detail or search screens whose results patch order statuses in place. Refresh resets the
 * page counters and requests page 1, and load-more advances pageIndex and requests again. Each
 * response arrives in the listener callbacks, which replace or extend orderListData, hand it to
 * the adapter, read the server's page info back into the counters and set the footer state.
 * tempIndex holds the last page that loaded, so a failed request rolls pageIndex back to it.
 */
package com.vellatia.vellatia.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.CaseSearchActivity;
import com.vellatia.vellatia.module.order.bean.OrderDataInfoDao;
import com.vellatia.vellatia.module.order.bean.OrderSimpleDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_Log;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.widget.LoadMoreFooterView;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnLoadMoreListener;
import com.vellatia.vellatia.widget.swipe_refersh_view.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyOrderListActivity extends BaseActivity implements TC_RequestListener {

    private ImageView searchImage;
    /**
     * Gate for load-more. A successful response sets it true, and issuing a load-more request
     * clears it, so only one load-more runs per response.
     */
    private boolean isRequestSuccess = false;
    private int pageIndex = 1;
    /**
     * Last page index confirmed by the server; pageIndex runs one ahead of it while a load-more
     * request is in flight.
     */
    private int tempIndex = 1;
    private int totalPages ;
    private long nextTime;
    private MyOrderAdapter adapter;
    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView ;
    /**
     * After setData this same list object is shared with the adapter, so positions from the
     * adapter's click callback index straight into it.
     */
    private List<OrderDataInfoDao.DataBean> orderListData = new ArrayList<>();
    private static final int REQUEST_FOR_DETAIL = 0;
    private static final int REQUEST_FOR_SEARCH = 1;
    public static final String FIXED_ORDER_LIST="orderList";
    public static final String FIXED_ORDER_STATUS="orderStatus";
    public static final String FIXED_ORDER_ID="orderId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchImage = findViewById(R.id.searchImage);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyOrderListActivity.this, CaseSearchActivity.class);
                intent.putExtra(CaseSearchActivity.SEARCHTYPE ,2);
                startActivityForResult(intent ,REQUEST_FOR_SEARCH );

            }
        });
        init();
        //设置初始状态并开始请求数据
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADINGFIRST);
        iRecyclerView.setRefreshing(true);
    }

    private void init() {
        adapter = new MyOrderAdapter(this);
        iRecyclerView = findViewById(R.id.iRecyclerView);

        iRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();

        iRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting pageIndex to 1 makes onRequestSuccess take the replace branch instead of
                // appending.
                pageIndex = 1;
                tempIndex = 1;
                nextTime = 0;
                requestListData();
            }
        });
        iRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loadMoreFooterView.canLoadMore()) {
                    if (isRequestSuccess) {
                        // Stops once pageIndex reaches totalPages; this return leaves
                        // isRequestSuccess as it was.
                        if(pageIndex<totalPages){}else{return;}
                        // Example: pageIndex 2, tempIndex 2 and totalPages 5 move pageIndex to 3,
                        // and page 3 is requested. If pageIndex differs from tempIndex, it is set
                        // back to tempIndex and that page is requested again.
                        if(pageIndex == tempIndex){pageIndex++;}else{pageIndex=tempIndex;}
                        requestListData();
                    }
                    // Cleared after a request goes out, so further load-more calls are ignored
                    // until the next success sets it true.
                    isRequestSuccess = false;
                }
            }
        });

        iRecyclerView.setIAdapter(adapter);
        adapter.setOnItemClick(new MyOrderAdapter.itemOnClickListener() {
            @Override
            public void onItemClick(int index) {
                Intent intent = new Intent(MyOrderListActivity.this ,OrderDetailActivity.class);
                intent.putExtra(FIXED_ORDER_ID, orderListData.get(index).getOrderId());
                startActivityForResult(intent, REQUEST_FOR_DETAIL);
            }
        });
    }

     public void requestListData() {

        // Page size is fixed at 20 and the page number is pageIndex at call time, so callers set
        // pageIndex first. The result comes back to this activity's listener methods under
        // REQUEST_ORDER_LIST_INFO.
        String url = MyApp.BASE_URL+ "restful/orderInfo/get-order-list.htm?pageNum="+ pageIndex +"&pageSize=20";

        TC_Request.Request_Get(this,TC_RequestId.REQUEST_ORDER_LIST_INFO,url,OrderDataInfoDao.class,this);

    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        isRequestSuccess = true;
        iRecyclerView.setRefreshing(false);
        if(obj!=null){
                OrderDataInfoDao bean = (OrderDataInfoDao)obj;
                 if(bean.getData() != null && bean.getData().size() >0 ){
                     // Page 1 clears the old list, which the adapter may still hold, then adopts
                     // the response list as the new backing list. Later pages append to it.
                     if(pageIndex ==1){
                         orderListData.clear();
                         orderListData = bean.getData();
                     }else{
                         orderListData.addAll(bean.getData());
                     }

                     adapter.setData(orderListData);
                     totalPages = bean.getPageInfo().getTotalPages();
                     // Both counters come from the server's page info rather than the requested
                     // number, so they move to the page actually returned.
                     pageIndex = bean.getPageInfo().getPageIndex();
                     tempIndex = bean.getPageInfo().getPageIndex();
                     isRequestSuccess = true;
                     // Example: pageIndex 5 with totalPages 5 shows the end footer and disables
                     // load-more, while pageIndex 2 of 5 keeps it enabled.
                     if(pageIndex >= totalPages){
                         loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                         iRecyclerView.setLoadMoreEnabled(false);
                     }else{
                         loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);

                         iRecyclerView.setLoadMoreEnabled(true);
                     }
                     adapter.notifyDataSetChanged();
                }else{
                     // An empty page 1 shows the empty-orders footer, while an empty later page is
                     // treated as an error. Both disable load-more.
                     if(pageIndex == 1){
                         orderListData.clear();
                         adapter.notifyDataSetChanged();
                         loadMoreFooterView.setStatus(LoadMoreFooterView.Status.NODATALISTORDER2);
                         iRecyclerView.setLoadMoreEnabled(false);
                     }else{
                         loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
                         iRecyclerView.setLoadMoreEnabled(false);
                     }
                 }

        }
    }



    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_Log.e("onRequestError" ,"onRequestError"+id+"\n\n" +e.toString());

        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
        isRequestSuccess = false;
        // Rolls pageIndex back to the last loaded page so it matches the data shown; load-more
        // stays disabled until a later success.
        pageIndex = tempIndex;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        // Unlike the error path, this also closes the shared progress dialog before showing the
        // server's message.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, msg);
        isRequestSuccess = false;
        pageIndex = tempIndex;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        iRecyclerView.setRefreshing(false);
        iRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(REQUEST_FOR_DETAIL == requestCode && RESULT_OK == resultCode){
            // The detail screen returns an order id and its new status. Each loaded entry with
            // that id takes the status, which defaults to 0 if the extra is absent.
            String orderId = data.getStringExtra(FIXED_ORDER_ID);
            long orderStatus = data.getLongExtra(FIXED_ORDER_STATUS ,0);
            for (OrderDataInfoDao.DataBean dao: orderListData){
                if(dao.getOrderId().equals(orderId)){
                    dao.setOrderStatus(orderStatus);
                    adapter.notifyDataSetChanged();
                }
            }
        }else if(REQUEST_FOR_SEARCH == requestCode && RESULT_OK == resultCode){
            // The search screen returns a serializable list of id and status pairs. Each pair is
            // matched against every loaded order, so the cost grows with both list sizes.
            List<OrderSimpleDao> orderSimpleList = (List<OrderSimpleDao>)data.getSerializableExtra(FIXED_ORDER_LIST);
            for (OrderSimpleDao simpleDao: orderSimpleList){
                for (OrderDataInfoDao.DataBean dao: orderListData){
                    if(simpleDao.orderId.equals(dao.getOrderId())){
                        dao.setOrderStatus(simpleDao.orderStatus);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
