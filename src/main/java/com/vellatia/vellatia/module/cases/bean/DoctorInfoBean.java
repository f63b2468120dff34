/*
 * Models a doctor's profile for the cases module. The outer class holds one DataBean under data.
 * DataBean keeps the raw profile fields and nested beans for annexes, two lists of FixedListBean
 * entries and a system type. Several getters do not return their field as stored: the integer
 * codes for sex, work type, doctor type and education come back as fixed Chinese labels, and the
 * two list-name getters filter their lists by status and fill blank names from a string resource.
 * Every setter stores its value as given, with no checks.
 */
package com.vellatia.vellatia.module.cases.bean;

import android.content.Context;
import android.text.TextUtils;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a single field, data, to BaseBean; it stays null until setData is called.
 */
public class DoctorInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String doctorId;
        private String accountId;
        private String doctorName;
        /**
         * Kept as an int code, like doctorWorkType, doctorType and doctorEducation. A field that
         * is never set stays 0, which the matching getter turns into its first label rather than
         * the not-selected one.
         */
        private int doctorSex;
        private long doctorBirth;
        private String doctorMobile;
        private String doctorWechar;
        private String doctorOrthYear;
        private String doctorOralYear;
        private int doctorEducation;
        private String doctorEmail;
        private int doctorType;
        private SystemDoctorTypeBean systemDoctorType;
        private String fileUrl;
        private List<AnnexsBean> annexs;
        /**
         * Holds entries of any status; getFixedListName reads only the entries with status 1.
         */
        private List<FixedListBean> fixedList;
        /**
         * Same element type as fixedList, and getHbdListName filters it by the same rule.
         */
        private List<FixedListBean> hbdList;
        private int doctorWorkType;
        private String doctorWorkUnit;

        public String getDoctorWorkUnit() {
            return doctorWorkUnit;
        }

        public void setDoctorWorkUnit(String doctorWorkUnit) {
            this.doctorWorkUnit = doctorWorkUnit;
        }


        public String getDoctorEmail() {
            return doctorEmail;
        }

        public void setDoctorEmail(String doctorEmail) {
            this.doctorEmail = doctorEmail;
        }

        /**
         * Builds a new list on every call, so changing the result never changes fixedList. A null
         * or empty fixedList gives an empty list. Otherwise entries keep their order, only those
         * with status 1 are kept, and a null or empty name is replaced by the string_other
         * resource. For entries {1,"A"}, {0,"B"}, {1,""} the result is ["A", text of
         * string_other]. context is used only when a kept entry has a blank name.
         */
        public List<String> getFixedListName(Context context) {
            List<String> fixedListName=new ArrayList<>();
            if (fixedList!=null && fixedList.size()>0) {
                for (FixedListBean dao: fixedList) {
                    if (1==dao.getStatus()) {
                        fixedListName.add(TextUtils.isEmpty(dao.getName())? context.getResources().getString(R.string.string_other) :dao.getName());
                    }
                }
            }
            return fixedListName;
        }

        /**
         * Same filter and fallback as getFixedListName, applied to hbdList; the two methods share
         * no state and can be called in any order.
         */
        public List<String> getHbdListName(Context context) {
            List<String> hbdListName=new ArrayList<>();
            if (hbdList!=null &&hbdList.size()>0) {
                for (FixedListBean dao: hbdList ) {
                    if (1==dao.getStatus()) {
                        hbdListName.add(TextUtils.isEmpty(dao.getName())? context.getResources().getString(R.string.string_other) :dao.getName());
                    }
                }
            }
            return hbdListName;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        /**
         * Returns a label, not the stored int: 0 gives "男", 1 gives "女", and any other value, such
         * as 2 or -1, gives "未选择". The getter returns a String while the setter takes an int, so
         * the number passed to setDoctorSex cannot be read back from this class.
         */
        public String getDoctorSex() {
            if (doctorSex==0) {
                return "男";
            }
            else if (1==doctorSex) return "女";
            else return "未选择";
        }

        public void setDoctorSex(int doctorSex) {
            this.doctorSex = doctorSex;
        }

        public long getDoctorBirth() {
            return doctorBirth;
        }

        public void setDoctorBirth(long doctorBirth) {
            this.doctorBirth = doctorBirth;
        }

        public String getDoctorMobile() {
            return doctorMobile;
        }

        public void setDoctorMobile(String doctorMobile) {
            this.doctorMobile = doctorMobile;
        }

        public String getDoctorWechar() {
            return doctorWechar;
        }

        public void setDoctorWechar(String doctorWechar) {
            this.doctorWechar = doctorWechar;
        }

        /**
         * Same 0/1/other pattern as getDoctorSex: 0 gives "民营", 1 gives "公立", and any other value
         * gives "未选择".
         */
        public String getDoctorWorkType() {
            if (doctorWorkType==0) {
                return "民营";
            }
            else if (1==doctorWorkType) return "公立";
            else return "未选择";
        }

        public void setDoctorWorkType(int doctorWorkType) {
            this.doctorWorkType = doctorWorkType;
        }

        public void setDoctorType(int doctorType) {
            this.doctorType = doctorType;
        }

        /**
         * 0 gives "正畸专科", 1 gives "口腔全科", and any other value gives "未选择"; setDoctorType above
         * takes the raw int.
         */
        public String getDoctorType() {
            if (doctorType==0) {
                return "正畸专科";
            }
            else if (1==doctorType) return "口腔全科";
            else return "未选择";
        }

        public String getDoctorOrthYear() {
            return doctorOrthYear;
        }

        public void setDoctorOrthYear(String doctorOrthYear) {
            this.doctorOrthYear = doctorOrthYear;
        }

        public String getDoctorOralYear() {
            return doctorOralYear;
        }

        public void setDoctorOralYear(String doctorOralYear) {
            this.doctorOralYear = doctorOralYear;
        }

        /**
         * 0 gives "硕士", 1 gives "博士", and any other value gives "未选择".
         */
        public String getDoctorEducation() {
            if (doctorEducation==0) {
                return "硕士";
            }
            else if (1==doctorEducation) return "博士";
            else return "未选择";
        }

        public void setDoctorEducation(int doctorEducation) {
            this.doctorEducation = doctorEducation;
        }

        public SystemDoctorTypeBean getSystemDoctorType() {
            return systemDoctorType;
        }

        public void setSystemDoctorType(SystemDoctorTypeBean systemDoctorType) {
            this.systemDoctorType = systemDoctorType;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public List<AnnexsBean> getAnnexs() {
            return annexs;
        }

        public void setAnnexs(List<AnnexsBean> annexs) {
            this.annexs = annexs;
        }

        public List<FixedListBean> getFixedList() {
            return fixedList;
        }

        public void setFixedList(List<FixedListBean> fixedList) {
            this.fixedList = fixedList;
        }

        public List<FixedListBean> getHbdList() {
            return hbdList;
        }

        public void setHbdList(List<FixedListBean> hbdList) {
            this.hbdList = hbdList;
        }

        public static class SystemDoctorTypeBean {
            /**
             * HBE : 0
             */

            private int HBE;

            public int getHBE() {
                return HBE;
            }

            public void setHBE(int HBE) {
                this.HBE = HBE;
            }
        }

        public static class AnnexsBean {

            private String doctorId;
            private String accountId;
            private String annexId;
            private String annexContent;
            private String annexType;
            private String annexPeriod;

            /**
             * Checks for null or "" first, which gives "未选择"; after that it matches the whole
             * string exactly. "03" or "3" gives "3个月", "06" or "6" gives "半年", "12" gives "1年" and
             * "24" gives "2年". Any other text, such as "18" or " 12" with a leading space, gives
             * "其他". Only the 3 and 6 codes also match without the leading zero.
             */
            public String getAnnexPeriod() {
                if (!TextUtils.isEmpty(annexPeriod)) {
                    if ("03".equals(annexPeriod) || "3".equals(annexPeriod)) return "3个月";
                    else if ("06".equals(annexPeriod) || "6".equals(annexPeriod)) return "半年";
                    else if ("12".equals(annexPeriod)) return "1年";
                    else if ("24".equals(annexPeriod)) return "2年";
                    else return "其他";
                }
                else return "未选择";
            }

            public String getDoctorId() {
                return doctorId;
            }

            public void setDoctorId(String doctorId) {
                this.doctorId = doctorId;
            }

            public String getAccountId() {
                return accountId;
            }

            public void setAccountId(String accountId) {
                this.accountId = accountId;
            }

            public String getAnnexId() {
                return annexId;
            }

            public void setAnnexId(String annexId) {
                this.annexId = annexId;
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
        }

        /**
         * Element type of both fixedList and hbdList; the name-list getters read status and name,
         * and nothing in this file reads isOther.
         */
        public static class FixedListBean {
            /**
             * name : 无
             * status : 0
             * isOther : 0
             */
            private int status;
            private String name;
            private int isOther;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getIsOther() {
                return isOther;
            }

            public void setIsOther(int isOther) {
                this.isOther = isOther;
            }
        }
    }
}
