/*
 * One page of the training course list: the courses and the paging info. Each course carries
 * display text, picture addresses, a paid flag and two page addresses, courseContentUrl for the
 * course and teacherDescriptionUrl for the teacher.
 */
package com.vellatia.vellatia.module.train.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * 培训课程列表
 */
public class TrainDataInfoDao extends BaseBean {

    private List<DataBean> data;
    private PageInfoBean pageInfo;

    public List<DataBean> getData() {
        return data;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public static class PageInfoBean {
        /**
         * Both are plain ints, 0 until a value is filled in.
         */
        private int pageIndex;
        private int totalPages;

        public int getPageIndex() {
            return pageIndex;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }

    public static class DataBean {
        private String courseName;
        private String coursePicture;
        private String courseTotalNum;  //学习人数，直接显示
        private String doctorName;      //讲师
        private String teacherPicture;
        /**
         * A boolean, false by default, which here means the course is not charged.
         */
        private boolean costFlag;       //是否收费
        private long modifyTime;
        private String courseContentUrl;
        private String teacherDescriptionUrl;

        public String getCourseName() {
            return courseName;
        }

        public String getCoursePicture() {
            return coursePicture;
        }

        public String getCourseTotalNum() {
            return courseTotalNum;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getTeacherPicture() {
            return teacherPicture;
        }

        public boolean isCostFlag() {
            return costFlag;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public String getCourseContentUrl() {
            return courseContentUrl;
        }

        public String getTeacherDescriptionUrl() {
            return teacherDescriptionUrl;
        }
    }
}
