/*
 * Holds the EOT treatment plan reply as a flat list of code/value pairs; callers scan data for the
 * itemCode they want and take its text from itemValue.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * EOT 治疗方案条目: itemCode 207 为医生方案, 550 为专家会诊建议
 */
public class EotTreatMentPlanDao extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A missing code reads 0, which matches neither listed code.
         */
        private int itemCode;
        private String itemValue;

        public int getItemCode() {
            return itemCode;
        }

        public String getItemValue() {
            return itemValue;
        }
    }
}
