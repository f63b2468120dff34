/*
 * Holds the treatment progress list, where each entry has a name, a comment, a creation time and
 * two lists of PicDtosBean pictures. The class also acts as a Comparator over its entries, so a
 * caller can sort data newest first before grouping or showing it.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.Comparator;
import java.util.List;

/**
 * 治疗进展列表; 作为 Comparator 时按创建时间倒序排列, 同一年的进展相邻
 */
public class TreatMentProgressDao extends BaseBean implements Comparator<TreatMentProgressDao.DataBean> {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The arguments are swapped, so the larger createTime comes first: for entries at 500 and 300,
     * the call (500, 300) returns a negative value. Long.compare avoids the int overflow that
     * subtracting two longs could cause.
     */
    @Override
    public int compare(DataBean o1, DataBean o2) {
        return Long.compare(o2.getCreateTime(), o1.getCreateTime());
    }

    public static class DataBean {
        private String progressId;
        private String progressName;
        private String comment;
        private long createTime;
        private List<PicDtosBean> picDtos;
        /**
         * A separate picture list of the same item type; like picDtos, it stays null if the reply
         * omits it.
         */
        private List<PicDtosBean> xPicDtos;

        public String getProgressId() {
            return progressId;
        }

        public String getProgressName() {
            return progressName;
        }

        public String getComment() {
            return comment;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<PicDtosBean> getPicDtos() {
            return picDtos;
        }

        public List<PicDtosBean> getXPicDtos() {
            return xPicDtos;
        }

        /**
         * 一张图片: 名称, 图片地址, id
         */
        public static class PicDtosBean {
            private String itemName;
            private String itemValue;
            private String itemId;

            /**
             * Declared explicitly, because adding the three-argument constructor removes the
             * implicit no-argument one that reflection-based parsers rely on.
             */
            public PicDtosBean() {
            }

            public PicDtosBean(String itemName, String itemValue, String itemId) {
                this.itemName = itemName;
                this.itemValue = itemValue;
                this.itemId = itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public String getItemValue() {
                return itemValue;
            }

            public String getItemId() {
                return itemId;
            }
        }
    }
}
