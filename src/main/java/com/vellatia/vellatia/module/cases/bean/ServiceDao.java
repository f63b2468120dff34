/*
 * Holds the list of service products attached to a case, each only a name and a description for
 * display; data is null if the reply carries no list.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * 病例的服务产品
 */
public class ServiceDao extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String productName;
        private String productDescription;

        public String getProductName() {
            return productName;
        }

        public String getProductDescription() {
            return productDescription;
        }
    }
}
