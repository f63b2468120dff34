/*
 * Shows order records in a RecyclerView, one row per record: a course picture loaded through
 * Glide, the course name, the formatted order time, the price and a status text coloured by status
 * code. The owner supplies the list through setData and a click callback through setOnItemClick. A
 * row tap reports only its position, which the owner maps back to its own list.
 */
package com.vellatia.vellatia.module.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.order.bean.OrderDataInfoDao;
import com.vellatia.vellatia.util.TC_DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount is zero before setData. setData keeps the caller's list
     * reference, so later additions to that list appear after a notify call.
     */
    private List<OrderDataInfoDao.DataBean> orderList = new ArrayList();
    private Context context;
    itemOnClickListener listener;
    public interface itemOnClickListener {
        void onItemClick(int index);
    }

    public MyOrderAdapter(Context mcontext) {
        context = mcontext;

    }

    public void setData(List<OrderDataInfoDao.DataBean> data) {
        orderList = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with a null parent, so the RecyclerView does not apply the layout parameters of
        // the row layout's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_item , null);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        OrderHolder orderHolder = (OrderHolder)holder;
        OrderDataInfoDao.DataBean orderDao = orderList.get(position);

        Glide.with(context).load(orderDao.getCoursePicture())
                .placeholder(R.mipmap.default_load)
                .error(R.mipmap.default_load).into(orderHolder.imgIcon);

        orderHolder.orderName.setText(orderDao.getCourseName());
        orderHolder.orderTime.setText(TC_DateUtils.stampToDateTime(orderDao.getOrderTime()));
        orderHolder.priceText.setText("￥"+orderDao.getOrderPrice());

        orderHolder.orderState.setText(orderDao.getOrderState());
        // Status 4 uses the success colour, 1 to 3 use gray, and any other code, such as 0 or 5,
        // uses orange. The text shown comes from the separate state field.
        if(4 == orderDao.getOrderStatus()){
            orderHolder.orderState.setTextColor(context.getResources().getColor(R.color.order_successful));
        }else if(1 == orderDao.getOrderStatus() || 2 == orderDao.getOrderStatus() || 3 == orderDao.getOrderStatus() ){
            orderHolder.orderState.setTextColor(context.getResources().getColor(R.color.gray));
        }else{
            orderHolder.orderState.setTextColor(context.getResources().getColor(R.color.orange));
        }

        // The listener is read at click time, so a listener set after binding still receives
        // clicks. With none set, the tap is ignored.
        orderHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    class OrderHolder extends RecyclerView.ViewHolder {

        public ImageView imgIcon;
        public TextView orderName;
        public TextView orderTime;
        public TextView priceText;
        public TextView orderState;
        public View itemView;

        public OrderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgIcon = itemView.findViewById(R.id.imgIcon);
            orderName = itemView.findViewById(R.id.orderName);
            orderTime = itemView.findViewById(R.id.orderTime);
            priceText = itemView.findViewById(R.id.priceText);
            orderState = itemView.findViewById(R.id.orderState);
        }

    }

    public void setOnItemClick(itemOnClickListener mlistener){
        listener = mlistener;
    }
}
