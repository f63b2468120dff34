/*
 * Holds one page of the EOT case list: data carries the cases in reply order, and pageInfo tells
 * the caller which page this is and how many pages exist, so it can decide whether to load more.
 * Only getters are exposed, so the beans are read-only once parsed.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * EOT 病例列表: 病例(患者、上传医生、指导专家、状态)和分页信息
 */
public class EotInfoDao extends BaseBean {

    private List<DataBean> data;
    /**
     * Null when the reply has no paging block, so check it before comparing pageIndex with
     * totalPages.
     */
    private PageInfoBean pageInfo;

    public List<DataBean> getData() {
        return data;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    /**
     * 一个 EOT 病例; birth、firstEotDate 为毫秒时间戳字符串, modifyTime 为翻页游标
     */
    public static class DataBean {

        private String diagnosisId;
        private String patientName;
        private String caseNo;
        private String frontUrl;
        private String sex;
        /**
         * Kept as a string, so callers must parse it to a number before turning it into a date.
         */
        private String birth;
        private String mobile;
        private String areaCode;
        private String appendArea;
        private String firstEotDate;
        private String doctorId;
        private String doctorName;
        private String expertName;
        private String comment;
        /**
         * Per-case audit flag; it reads 0 when the field is missing.
         */
        private int needAudit;
        /**
         * A long, so cursor values beyond int range are kept intact; it reads 0 when absent.
         */
        private long modifyTime;

        public String getDiagnosisId() {
            return diagnosisId;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getCaseNo() {
            return caseNo;
        }

        public String getFrontUrl() {
            return frontUrl;
        }

        public String getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getAppendArea() {
            return appendArea;
        }

        public String getFirstEotDate() {
            return firstEotDate;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getExpertName() {
            return expertName;
        }

        public String getComment() {
            return comment;
        }

        public int getNeedAudit() {
            return needAudit;
        }

        public long getModifyTime() {
            return modifyTime;
        }
    }

    /**
     * 分页信息
     */
    public static class PageInfoBean {

        /**
         * All three paging values read 0 if the reply omits them.
         */
        private int pageIndex;
        private int pageSize;
        private int totalPages;

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }
}
