/*
 * Holds a list of plan entries for a treatment record. The outer class adds a list of DataBean to
 * BaseBean. Each DataBean pairs an audit role and a needAudit int with one AuditPlansBean. Each
 * AuditPlansBean carries plan text fields, two long timestamps, a nullable status id and a list of
 * TargetPlanListBean file entries. The only method that does more than get or set a field is
 * getDictStatus, which turns the status id into a display label.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

public class TreatMentDataInfoDao extends BaseBean {

    /**
     * No accessor replaces a missing list with an empty one, so getData returns null until setData
     * is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each entry holds at most one AuditPlansBean, which stays null until set.
     */
    public static class DataBean {
        private String auditRole;
        private int needAudit;
        private AuditPlansBean auditPlans;

        public String getAuditRole() {
            return auditRole;
        }

        public void setAuditRole(String auditRole) {
            this.auditRole = auditRole;
        }

        public int getNeedAudit() {
            return needAudit;
        }

        public void setNeedAudit(int needAudit) {
            this.needAudit = needAudit;
        }

        public AuditPlansBean getAuditPlans() {
            return auditPlans;
        }

        public void setAuditPlans(AuditPlansBean auditPlans) {
            this.auditPlans = auditPlans;
        }

        public static class AuditPlansBean {

            private String itemId;
            private String itemValue;
            private String comment;
            private long createTime;
            private long modifyTime;
            /**
             * A boxed Long, so an absent status can be null; getDictStatus gives null the same
             * label as any code it does not list.
             */
            private Long dictStatusId;
            private String planName;
            private List<TargetPlanListBean> targetPlanList;

            /**
             * Null is checked first because every later comparison unboxes dictStatusId, and
             * unboxing null throws NullPointerException. After unboxing, each comparison with an
             * int literal is numeric, so a value of 131L matches 131. The mapping is: 127 or 133
             * gives "方案已提交", 129 gives "方案待新增", 130 or 131 gives "方案待3D模拟", and 132 gives
             * "方案3D模拟已上传". Null and every unlisted code give "方案已保存"; for example, 128 falls
             * through every branch to that label.
             */
            public String getDictStatus() {
                if (dictStatusId == null) return "方案已保存";
                else if (dictStatusId==127 || dictStatusId==133) return"方案已提交";
                else if (dictStatusId == 129)  return "方案待新增";
                else if (dictStatusId == 130 || dictStatusId == 131)  return"方案待3D模拟";
                else if (dictStatusId == 132)  return "方案3D模拟已上传";
                else  return "方案已保存";
            }

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getPlanName() {
                return planName;
            }

            public void setPlanName(String planName) {
                this.planName = planName;
            }

            public String getItemValue() {
                return itemValue;
            }

            public void setItemValue(String itemValue) {
                this.itemValue = itemValue;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getModifyTime() {
                return modifyTime;
            }

            public void setModifyTime(long modifyTime) {
                this.modifyTime = modifyTime;
            }

            /**
             * Returns the raw id, which may be null; getDictStatus gives the matching label.
             */
            public Long getDictStatusId() {
                return dictStatusId;
            }

            public void setDictStatusId(Long dictStatusId) {
                this.dictStatusId = dictStatusId;
            }


            public List<TargetPlanListBean> getTargetPlanList() {
                return targetPlanList;
            }

            public void setTargetPlanList(List<TargetPlanListBean> targetPlanList) {
                this.targetPlanList = targetPlanList;
            }

            /**
             * Holds a file's id, name, url and modify time, next to a second set of mp4-prefixed
             * id, name, url and time fields; each accessor passes its value through unchanged.
             */
            public static class TargetPlanListBean {

                private String fileId;
                private String fileName;
                private String fileUrl;
                /**
                 * Typed double, unlike the long modifyTime in AuditPlansBean and the long
                 * map4modifyTime beside it, so comparing them needs a type conversion.
                 */
                private double modifyTime;
                private String mp4FileId;
                private String mp4FileName;
                private String mp4FileUrl;
                private long map4modifyTime;

                public String getFileId() {
                    return fileId;
                }

                public void setFileId(String fileId) {
                    this.fileId = fileId;
                }

                public String getFileName() {
                    return fileName;
                }

                public void setFileName(String fileName) {
                    this.fileName = fileName;
                }

                public String getFileUrl() {
                    return fileUrl;
                }

                public void setFileUrl(String fileUrl) {
                    this.fileUrl = fileUrl;
                }


                public double getModifyTime() {
                    return modifyTime;
                }

                public void setModifyTime(double modifyTime) {
                    this.modifyTime = modifyTime;
                }


                public String getMp4FileId() {
                    return mp4FileId;
                }

                public void setMp4FileId(String mp4FileId) {
                    this.mp4FileId = mp4FileId;
                }

                public String getMp4FileName() {
                    return mp4FileName;
                }

                public void setMp4FileName(String mp4FileName) {
                    this.mp4FileName = mp4FileName;
                }

                public String getMp4FileUrl() {
                    return mp4FileUrl;
                }

                public void setMp4FileUrl(String mp4FileUrl) {
                    this.mp4FileUrl = mp4FileUrl;
                }

                public long getMap4modifyTime() {
                    return map4modifyTime;
                }

                public void setMap4modifyTime(long map4modifyTime) {
                    this.map4modifyTime = map4modifyTime;
                }
            }
        }
    }
}
