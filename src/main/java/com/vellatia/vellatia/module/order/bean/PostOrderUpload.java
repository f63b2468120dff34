/*
 * Groups course, doctor and source data for creating an order, all private with no accessors. Keep
 * the constructor argument order, since swapping two of its String arguments still compiles.
 */
package com.vellatia.vellatia.module.order.bean;

// 生成订单
public class PostOrderUpload {

    private String courseId; //课程ID
    private String doctorId ; //医生Id
    private long orderSource  ;//订单来源
    private String doctorMobile ;// 医生手机号码
    private String doctorName  ;//医生姓名

    public PostOrderUpload(String courseId, String doctorId, long orderSource, String doctorMobile, String doctorName) {
        this.courseId = courseId;
        this.doctorId = doctorId;
        this.orderSource = orderSource;
        this.doctorMobile = doctorMobile;
        this.doctorName = doctorName;
    }
}
