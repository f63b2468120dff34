/*
 * Holds the plan data for a treatment record. The outer class carries one DataBean, which keeps
 * two separate lists: plan entries and plan relations. Each PlansListBean has an audit role, a
 * needAudit int, a planType int and an AuditPlansBean. That AuditPlansBean stores both a status id
 * and a status name, but its getDictStatus label comes from the id alone. PlanRelationsBean
 * records ids and times, and nothing in this file checks the relations against the plans list.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

public class TreatMentDataNewInfoDao extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<PlansListBean> plansList;
        /**
         * Kept separate from plansList; nothing here checks that the ids in a relation match any
         * entry of plansList.
         */
        private List<PlanRelationsBean> planRelations;

        public List<PlansListBean> getPlansList() {
            return plansList;
        }

        public void setPlansList(List<PlansListBean> plansList) {
            this.plansList = plansList;
        }

        public List<PlanRelationsBean> getPlanRelations() {
            return planRelations;
        }

        public void setPlanRelations(List<PlanRelationsBean> planRelations) {
            this.planRelations = planRelations;
        }

        public static class PlansListBean {

            private String auditRole;
            private int needAudit;
            private AuditPlansBean auditPlans;
            /**
             * A raw int; this class gives it no label mapping.
             */
            private int planType;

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

            public int getPlanType() {
                return planType;
            }

            public void setPlanType(int planType) {
                this.planType = planType;
            }

            public static class AuditPlansBean {

                private String itemId;
                private String itemValue;
                private String comment;
                private long createTime;
                private long modifyTime;
                /**
                 * Boxed so it can be null; getDictStatus checks for null before any comparison
                 * unboxes it.
                 */
                private Long dictStatusId;
                /**
                 * Stored as received; getDictStatus never reads it and builds its label from
                 * dictStatusId alone, so the name and the label can differ.
                 */
                private String dictStatusName;
                private String planName;
                /**
                 * Declared with a wildcard element type, so elements come back as Object and
                 * callers must cast them; unlike in TreatMentDataInfoDao, no TargetPlanListBean
                 * type is bound here.
                 */
                private List<?> targetPlanList;

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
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

                public Long getDictStatusId() {
                    return dictStatusId;
                }

                public void setDictStatusId(Long dictStatusId) {
                    this.dictStatusId = dictStatusId;
                }

                public String getDictStatusName() {
                    return dictStatusName;
                }

                public void setDictStatusName(String dictStatusName) {
                    this.dictStatusName = dictStatusName;
                }

                /**
                 * Null is checked first, since the later comparisons unbox the Long and would
                 * throw NullPointerException on null. The mapping is: 142, 145 or 147 gives
                 * "方案已提交，待3D模拟", 129 gives "方案需新增", 130 or 131 gives "待3D模拟", 143 or 144 gives
                 * "方案3D模拟已上传", and 146 gives "专家已指导". Null and every other code give "方案已保存". The
                 * codes differ from those in TreatMentDataInfoDao's getDictStatus: there 132 gives
                 * the uploaded label, while here 132 falls through to "方案已保存".
                 */
                public String getDictStatus() {
                    if (dictStatusId == null) return "方案已保存";
                    else if (dictStatusId==142 || dictStatusId==145|| dictStatusId==147) return "方案已提交，待3D模拟";
                    else if (dictStatusId == 129)  return "方案需新增";
                    else if (dictStatusId == 130 || dictStatusId == 131)  return"待3D模拟";
                    else if (dictStatusId == 143 || dictStatusId == 144)  return"方案3D模拟已上传";
                    else if (dictStatusId == 146)  return "专家已指导";
                    else  return "方案已保存";
                }

                public List<?> getTargetPlanList() {
                    return targetPlanList;
                }

                public void setTargetPlanList(List<?> targetPlanList) {
                    this.targetPlanList = targetPlanList;
                }
            }
        }

        /**
         * A flat record of four string ids and two long times with no logic of its own; each value
         * is stored as given and may be null.
         */
        public static class PlanRelationsBean {

            private String relationId;
            private String expertsPlanId;
            private String clinicalPlanId;
            private String diagnosisId;
            private long createTime;
            private long modifyTime;

            public String getClinicalPlanId() {
                return clinicalPlanId;
            }

            public void setClinicalPlanId(String clinicalPlanId) {
                this.clinicalPlanId = clinicalPlanId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getDiagnosisId() {
                return diagnosisId;
            }

            public void setDiagnosisId(String diagnosisId) {
                this.diagnosisId = diagnosisId;
            }

            public String getExpertsPlanId() {
                return expertsPlanId;
            }

            public void setExpertsPlanId(String expertsPlanId) {
                this.expertsPlanId = expertsPlanId;
            }

            public long getModifyTime() {
                return modifyTime;
            }

            public void setModifyTime(long modifyTime) {
                this.modifyTime = modifyTime;
            }

            public String getRelationId() {
                return relationId;
            }

            public void setRelationId(String relationId) {
                this.relationId = relationId;
            }
        }
    }
}
