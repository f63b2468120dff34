/*
 * Groups a doctor id with two lists of doctor-info fixed-list entries, one for fixed techniques
 * and one for features. The setters keep the passed list references as they are rather than
 * copying them.
 */
package com.vellatia.vellatia.module.my.bean;

import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;

import java.util.List;

public class PostTechItem {

    private String doctorId;
    private List<DoctorInfoBean.DataBean.FixedListBean> fixedList ;//固有技术
    private List<DoctorInfoBean.DataBean.FixedListBean> hbdList ;//特点

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public List<DoctorInfoBean.DataBean.FixedListBean> getFixedList() {
        return fixedList;
    }

    public void setFixedList(List<DoctorInfoBean.DataBean.FixedListBean> fixedList) {
        this.fixedList = fixedList;
    }

    public List<DoctorInfoBean.DataBean.FixedListBean> getHbdList() {
        return hbdList;
    }

    public void setHbdList(List<DoctorInfoBean.DataBean.FixedListBean> hbdList) {
        this.hbdList = hbdList;
    }
}
