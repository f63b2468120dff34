/*
 * Holds the single order returned when an order is viewed, created or cancelled. The data bean
 * keeps the order's raw fields and adds a label derived from its status through
 * OrderDataInfoDao.stateName, so the detail and the list show the same text for a code.
 */
package com.vellatia.vellatia.module.order.bean;

import com.vellatia.vellatia.base.BaseBean;

/**
 * 订单详情（查看、生成订单、取消订单的返回）
 */
public class OrderDetailDao extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderId;
        private long orderStatus;
        /**
         * actualMoney is a number while orderPrice stays a string; each is read from its own
         * field, and neither is computed from the other here.
         */
        private double actualMoney;
        private String orderPrice;
        private long orderTime;
        private long systemTime;
        private String coursePicture;
        private String courseName;
        private String teacherName;
        private String courseId;
        private String courseContentUrl;
        private String doctorName;
        private String doctorMobile;

        public String getOrderId() {
            return orderId;
        }

        public long getOrderStatus() {
            return orderStatus;
        }

        /**
         * Computed on each call from orderStatus, so it has no field of its own, and an unknown
         * code yields an empty string.
         */
        public String getOrderStatu() {
            return OrderDataInfoDao.stateName(orderStatus);
        }

        public double getActualMoney() {
            return actualMoney;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public long getSystemTime() {
            return systemTime;
        }

        public String getCoursePicture() {
            return coursePicture;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseContentUrl() {
            return courseContentUrl;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getDoctorMobile() {
            return doctorMobile;
        }
    }
}
