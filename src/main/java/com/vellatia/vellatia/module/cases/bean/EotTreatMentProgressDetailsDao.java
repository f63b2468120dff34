/*
 * Holds the contents of one EOT progress entry as a tree: data wraps an itemTree whose childItems
 * are the top-level entries, each nesting further childItems, and callers find values by itemCode.
 * It has the same shape as the clinical-data tree but carries no itemType.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * EOT 一次治疗进展的内容: 按 itemCode 区分的条目树
 */
public class EotTreatMentProgressDetailsDao extends BaseBean {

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
             * Null, not empty, when the reply omits it.
             */
            private List<ChildItemsBean> childItems;

            public List<ChildItemsBean> getChildItems() {
                return childItems;
            }

            /**
             * One node of the tree, identified by itemCode and itemId.
             */
            public static class ChildItemsBean {
                private int itemCode;
                private String itemName;
                private String itemValue;
                private String itemId;
                /**
                 * Null when the reply omits it, so callers check before recursing.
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

                public List<ChildItemsBean> getChildItems() {
                    return childItems;
                }
            }
        }
    }
}
