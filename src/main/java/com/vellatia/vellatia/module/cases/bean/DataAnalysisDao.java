/*
 * Holds the list of analysis files for a case, each with an action type, file id and URL, plus a
 * download status that the app sets locally.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * 资料分析文件列表
 */
public class DataAnalysisDao extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        // 11 数字模型, 15 面部照片分析, 16 模型分析, 17 X片分析
        private int actionType;
        private String fileId;
        private String fileUrl;
        // 本地下载状态, 不来自接口
        private transient Status mStatus = Status.NEW;

        /**
         * Each item starts as NEW from the field initializer, and only setmStatus changes it;
         * being transient, the field is skipped by serializers that honour the modifier, so
         * parsing a reply never sets it.
         */
        public enum Status {
            NEW, LOADING, DONE
        }

        public int getActionType() {
            return actionType;
        }

        public String getFileId() {
            return fileId;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public Status getmStatus() {
            return mStatus;
        }

        public void setmStatus(Status mStatus) {
            this.mStatus = mStatus;
        }
    }
}
