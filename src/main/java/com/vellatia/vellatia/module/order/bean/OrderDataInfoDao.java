/*
 * One page of a paged order list: the orders and the paging info, plus a shared helper that turns
 * an order status code into its display label. The helper reads a string array through the
 * application object, so it needs no Activity context. Both this list's entries and the order
 * detail bean call it, so a given status code shows with the same label in the list and in the
 * detail.
 */
package com.vellatia.vellatia.module.order.bean;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderDataInfoDao extends BaseBean {

    private List<DataBean> data;
    private PageInfoBean pageInfo;

    public List<DataBean> getData() {
        return data;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    /**
     * The label of an order status (R.array.order_states), shown in the list and the detail.
     */
    public static String stateName(long orderStatus) {
        String[] states = MyApp.getMyApplication().getResources().getStringArray(R.array.order_states);
        // Out-of-range codes give an empty label: with five entries, status 4 maps to states[4],
        // while 5 or -1 give ""; the int cast is made only after this bounds check has passed.
        return orderStatus >= 0 && orderStatus < states.length ? states[(int) orderStatus] : "";
    }

    public static class PageInfoBean {
        private int pageIndex;
        private int totalPages;

        public int getPageIndex() {
            return pageIndex;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }

    public static class DataBean {
        private String orderId;
        private long orderStatus;   //订单状态 0待支付 1已取消 2已关闭 3支付失败 4已支付
        private String courseName;
        private String coursePicture;
        private long orderTime;
        private String orderPrice;

        public String getOrderId() {
            return orderId;
        }

        public long getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(long orderStatus) {
            this.orderStatus = orderStatus;
        }

        // Derived from orderStatus, so a status set on return from the detail shows at once.
        public String getOrderState() {
            return stateName(orderStatus);
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCoursePicture() {
            return coursePicture;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public String getOrderPrice() {
            return orderPrice;
        }
    }
}
