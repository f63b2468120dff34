/*
 * Request body carrying a doctor id and an int education code; callers fill both through the
 * setters before it is sent.
 */
package com.vellatia.vellatia.module.my.bean;

/**
 * 修改学历的请求体；doctorEducation 0 硕士，1 博士
 */
public class PostEducationItem {

    private String doctorId;
    private int doctorEducation;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorEducation(int doctorEducation) {
        this.doctorEducation = doctorEducation;
    }
}
