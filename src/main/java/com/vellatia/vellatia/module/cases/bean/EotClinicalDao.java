/*
 * Holds the EOT clinical-data reply: data wraps an itemTree whose childItems are the top-level
 * entries, and each ChildItemsBean nests its own childItems to any depth. Readers find entries by
 * itemCode and read itemValue, while itemType tells them how an entry is to be shown.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * EOT 临床资料: 按 itemCode 区分的条目树
 */
public class EotClinicalDao extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ItemTreeBean itemTree;

        public ItemTreeBean getItemTree() {
            return itemTree;
        }

        public static class ItemTreeBean {

            /**
             * Top-level entries; null, not empty, when the reply omits them, because no default
             * list is assigned.
             */
            private List<ChildItemsBean> childItems;

            public List<ChildItemsBean> getChildItems() {
                return childItems;
            }

            /**
             * 一个条目; childItems 为下级条目, itemType 3 为牙位状态
             */
            public static class ChildItemsBean {

                private int itemCode;
                private String itemName;
                private String itemValue;
                private String itemId;
                private int itemType;
                /**
                 * Sub-entries of this entry; null rather than empty when absent, so a recursive
                 * walk must check before iterating.
                 */
                private List<ChildItemsBean> childItems;

                public int getItemCode() {
                    return itemCode;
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

                public int getItemType() {
                    return itemType;
                }

                public List<ChildItemsBean> getChildItems() {
                    return childItems;
                }
            }
        }
    }
}
