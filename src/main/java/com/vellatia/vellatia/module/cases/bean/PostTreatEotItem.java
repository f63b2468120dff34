/*
 * Pairs a progress id with a comment in public, non-final fields set by its single constructor.
 */
package com.vellatia.vellatia.module.cases.bean;

public class PostTreatEotItem {

    public String progressId;
    public String comment;


    public PostTreatEotItem(String progressId, String comment) {
        this.progressId = progressId;
        this.comment = comment;
    }
}
