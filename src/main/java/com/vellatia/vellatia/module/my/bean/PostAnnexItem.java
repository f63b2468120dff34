/*
 * Holds one insurance annex entry tied to a doctor id. It is filled either field by field through
 * setters or by copying a doctor-info annex item in the two-argument constructor, and the period
 * getter turns the stored period code into a display label.
 */
package com.vellatia.vellatia.module.my.bean;

import android.text.TextUtils;

import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;

public class PostAnnexItem {


    private String annexPeriod;//保险周期  03/06/12/24
    private String annexContent;//保险项目
    private String annexType;//保险类型
    private String annexId;//保险id
    private String doctorId;//医生id


    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getAnnexId() {
        return annexId;
    }

    public void setAnnexId(String annexId) {
        this.annexId = annexId;
    }

    /**
     * Returns a label, never the stored code: null or empty gives 未选择, 03 or 3 gives 3个月, 06 or 6
     * gives 半年, 12 and 24 give 1年 and 2年, and anything else, such as 9, gives 其他.
     */
    public String getAnnexPeriod() {
        if(TextUtils.isEmpty(annexPeriod)) return "未选择";
        if("03".equals(annexPeriod) || "3".equals(annexPeriod)) return "3个月";
        if("06".equals(annexPeriod) || "6".equals(annexPeriod)) return "半年";
        if("12".equals(annexPeriod)) return "1年";
        if("24".equals(annexPeriod)) return "2年";
        return  "其他";
    }

    public void setAnnexPeriod(String annexPeriod) {
        this.annexPeriod = annexPeriod;
    }

    public String getAnnexContent() {
        return annexContent;
    }

    public void setAnnexContent(String annexContent) {
        this.annexContent = annexContent;
    }

    public String getAnnexType() {
        return annexType;
    }

    public void setAnnexType(String annexType) {
        this.annexType = annexType;
    }

    /**
     * Copies the four annex fields from the given item and attaches the doctor id.
     */
    public PostAnnexItem(DoctorInfoBean.DataBean.AnnexsBean item,String doctorId){
        this.doctorId = doctorId;
        annexId = item.getAnnexId();
        annexContent = item.getAnnexContent();
        annexPeriod = item.getAnnexPeriod();
        annexType = item.getAnnexType();
    }
    public PostAnnexItem(){

    }
}
