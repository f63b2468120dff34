package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * 病例列表: data.casePhaseRestfulDtos 为病例, pageInfo 为分页信息
 */
public class CasesDataInfoDao extends BaseBean {

    private DataBean data;
    private PageInfoBean pageInfo;

    public DataBean getData() {
        return data;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public static class DataBean {

        private List<CasePhaseRestfulDtosBean> casePhaseRestfulDtos;

        public List<CasePhaseRestfulDtosBean> getCasePhaseRestfulDtos() {
            return casePhaseRestfulDtos;
        }

        /**
         * 一个病例; birth、createTime 为毫秒时间戳字符串, modifyTime 为翻页游标
         */
        public static class CasePhaseRestfulDtosBean {

            private String diagnosisId;
            private String caseNo;
            private int caseVersion;
            private int orthodontPro;
            private long dictStatusId;
            private String patientName;
            private String frontUrl;
            private String sex;
            private String birth;
            private String mobile;
            private String idCard;
            private String areaCode;
            private String createTime;
            private String doctorId;
            private String doctorName;
            private String comment;
            private int needAudit;
            private long modifyTime;

            public String getDiagnosisId() {
                return diagnosisId;
            }

            public String getCaseNo() {
                return caseNo;
            }

            public int getCaseVersion() {
                return caseVersion;
            }

            public int getOrthodontPro() {
                return orthodontPro;
            }

            public long getDictStatusId() {
                return dictStatusId;
            }

            public String getPatientName() {
                return patientName;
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

            public String getIdCard() {
                return idCard;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDoctorId() {
                return doctorId;
            }

            public String getDoctorName() {
                return doctorName;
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
    }

    /**
     * 分页信息
     */
    public static class PageInfoBean {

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
