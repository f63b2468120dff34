/*
 * Holds a clinical-data reply as a tree: each DataBean carries a code, name, value and file id
 * plus its own childItems, so readers walk the tree by recursing into childItems.
 */
package com.vellatia.vellatia.module.cases.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床资料：各接口返回的项目树（itemCode 区分各项，childItems 为下层项目）。
 */
public class ClinicalDao {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int itemCode;
        public String itemName;
        public String itemValue;
        public String fileId;
        // 下层不存在时为空列表
        public List<DataBean> childItems = new ArrayList<>();
    }
}
