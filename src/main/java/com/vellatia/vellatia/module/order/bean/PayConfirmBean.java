/*
 * Maps the confirm-payment reply into nested beans: the order status plus one payload bean per
 * payment channel. Each channel's parameters live in their own bean. A payload that is not filled
 * in stays null, so the getter for the other channel returns null.
 */
package com.vellatia.vellatia.module.order.bean;

import com.google.gson.annotations.SerializedName;
import com.vellatia.vellatia.base.BaseBean;

/**
 * Reply of confirm-payment: the order's status and the pay payload of the chosen channel.
 */
public class PayConfirmBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Held as an int here, while the order list and order detail beans keep the status as a
         * long.
         */
        private int orderStatus;
        private AlipayAppPayBean alipayAppPay;
        private WeChatAppPayBean weChatAppPay;

        public int getOrderStatus() {
            return orderStatus;
        }

        public AlipayAppPayBean getAlipayAppPay() {
            return alipayAppPay;
        }

        public WeChatAppPayBean getWeChatAppPay() {
            return weChatAppPay;
        }

        /** The signed order string handed to Alipay. */
        public static class AlipayAppPayBean {
            /**
             * No name annotation is set, so the field name itself matches the reply key, which is
             * why it keeps its underscore.
             */
            private String request_url;

            public String getRequest_url() {
                return request_url;
            }
        }

        /** WeChat's app-pay parameters. */
        public static class WeChatAppPayBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * package is a Java keyword, so the field takes another name and this annotation maps
             * the "package" key onto it.
             */
            @SerializedName("package")
            private String packageTemp;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageTemp() {
                return packageTemp;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
