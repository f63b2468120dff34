package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

/**
 * Reply of restful/v2/addDiagnosisPlan.htm: flag 0 means done; otherwise a fee is due, with its
 * amount and order.
 */
public class TreatMentDataNewV2InfoDao extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A missing flag reads as 0, the same as done, so the reply must set flag for a fee to be
         * due.
         */
        private int flag;
        private double productFee;
        private String orderId;

        public int getFlag() {
            return flag;
        }

        public double getProductFee() {
            return productFee;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
