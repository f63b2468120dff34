/*
 * Carries a diagnosis id, plan id, action id and comment in public, non-final fields, filled by
 * one of three constructors. Any field a constructor does not assign stays null, or 0 for
 * curActionId.
 */
package com.vellatia.vellatia.module.cases.bean;

public class PostTreatItem {

    public String diagnosisId;
    public String planId;
    public long curActionId;
    public String comment;

    public PostTreatItem(String diagnosisId, String planId, long curActionId, String comment) {
        this.diagnosisId = diagnosisId;
        this.planId = planId;
        this.curActionId = curActionId;
        this.comment = comment;
    }


    /**
     * Leaves comment null and curActionId at 0.
     */
    public PostTreatItem(String diagnosisId, String planId) {
        this.diagnosisId = diagnosisId;
        this.planId = planId;
    }

    public PostTreatItem(String diagnosisId,String comment,  String planId) {
        this.diagnosisId = diagnosisId;
        this.comment = comment;
    }
}
