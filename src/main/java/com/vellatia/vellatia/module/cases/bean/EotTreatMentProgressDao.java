/*
 * Holds the EOT treatment progress list and doubles as a Comparator, so a caller can pass the
 * instance itself to a sort to order data newest first.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.google.gson.annotations.SerializedName;
import com.vellatia.vellatia.base.BaseBean;

import java.util.Comparator;
import java.util.List;

/**
 * EOT 治疗进展列表; 作为 Comparator 时按创建时间倒序排列
 */
public class EotTreatMentProgressDao extends BaseBean implements Comparator<EotTreatMentProgressDao.DataBean> {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The arguments are swapped, so the larger createTime comes first: for times 200 and 100 the
     * call (200, 100) returns a negative value. Long.compare avoids the overflow that subtracting
     * two longs into an int could cause.
     */
    @Override
    public int compare(DataBean o1, DataBean o2) {
        return Long.compare(o2.getCreateTime(), o1.getCreateTime());
    }

    public static class DataBean {
        private String progressId;
        private String progressName;
        /**
         * Entries with equal times compare as 0, so their relative order depends on the sort used.
         */
        private long createTime;
        // 1 已保存, 2 待审核, 3 已审核
        @SerializedName("status")
        private int statusX;

        public String getProgressId() {
            return progressId;
        }

        public String getProgressName() {
            return progressName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatusX() {
            return statusX;
        }
    }
}
