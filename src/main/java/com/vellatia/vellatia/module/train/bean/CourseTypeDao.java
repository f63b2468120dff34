/*
 * List of course categories, each an id and a display name.
 */
package com.vellatia.vellatia.module.train.bean;

import com.vellatia.vellatia.base.BaseBean;

import java.util.List;

/**
 * 课程分类
 */
public class CourseTypeDao extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String courseTypeId;
        private String courseTypeName;

        /**
         * Leaves both fields null; the constructor below sets them directly in code.
         */
        public DataBean() {
        }

        public DataBean(String courseTypeId, String courseTypeName) {
            this.courseTypeId = courseTypeId;
            this.courseTypeName = courseTypeName;
        }

        public String getCourseTypeId() {
            return courseTypeId;
        }

        public String getCourseTypeName() {
            return courseTypeName;
        }
    }
}
