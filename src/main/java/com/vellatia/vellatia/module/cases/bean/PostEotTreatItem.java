/*
 * Pairs a diagnosis id with a comment in public, non-final fields set by its single constructor.
 */
package com.vellatia.vellatia.module.cases.bean;

public class PostEotTreatItem {

    public String diagnosisId;
    public String comment;

    public PostEotTreatItem(String diagnosisId, String comment) {
        this.diagnosisId = diagnosisId;
        this.comment = comment;
    }
}
