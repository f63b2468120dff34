/*
 * Holds the EOT diagnosis reply, reduced to two audit flags that callers compare with 1.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

/**
 * EOT 病例诊断信息: 当前用户是否有待审核的方案(planNeedAudit)、进展(progressNeedAudit), 1 为有
 */
public class EotDetailDao extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Any value other than 1 means nothing is pending, including the default 0 when the field
         * is missing from the reply.
         */
        private int planNeedAudit;
        private int progressNeedAudit;

        public int getPlanNeedAudit() {
            return planNeedAudit;
        }

        public int getProgressNeedAudit() {
            return progressNeedAudit;
        }
    }
}
