/*
 * Gson-mapped reply for a page of inspection sheets: the envelope (ret_code, pagecount) wraps a
 * list of Particular rows. The constructor hands the request name to BaseEntity; the getters and
 * setters only store and return values, all as strings, so flags, ids and times are interpreted by
 * the caller.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getparticularlist" goes to BaseEntity. One page of an order's inspection sheets. pagecount "0"
 * means there are no rows.
 */
public class ParticularInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String pagecount;
    /**
     * Stays null when the reply omits data, and the getter returns the stored list itself, not a
     * copy.
     */
    @Expose
    private ArrayList<Particular> data;

    public ParticularInfo() {
        super("getparticularlist");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public ArrayList<Particular> getData() {
        return data;
    }

    public void setData(ArrayList<Particular> data) {
        this.data = data;
    }

    /**
     * One sheet; isshowcheckbtn is "1" when it can be checked, check_user_ids a comma list.
     */
    public static class Particular {
        @Expose
        private String id;
        @Expose
        private String code;
        /**
         * status and status_name are separate fields; nothing here keeps them consistent with each
         * other.
         */
        @Expose
        private String status;
        @Expose
        private String status_name;
        /**
         * A string flag, so the test is "1".equals(isshowcheckbtn); null and any other text, such
         * as "0", count as not set under that test.
         */
        @Expose
        private String isshowcheckbtn;
        /**
         * Held as one string, so splitting is left to the caller: "3,7".split(",") gives "3" and
         * "7", and a user id should be found by comparing each part, since contains("3") on the
         * whole string would also match "13".
         */
        @Expose
        private String check_user_ids;
        @Expose
        private String projectname;
        @Expose
        private String address;
        @Expose
        private String orgname;
        /**
         * The three times are plain text with no format checked here, so ordering sheets by time
         * needs parsing.
         */
        @Expose
        private String send_time;
        @Expose
        private String check_time;
        @Expose
        private String arrive_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public String getIsshowcheckbtn() {
            return isshowcheckbtn;
        }

        public void setIsshowcheckbtn(String isshowcheckbtn) {
            this.isshowcheckbtn = isshowcheckbtn;
        }

        public String getCheck_user_ids() {
            return check_user_ids;
        }

        public void setCheck_user_ids(String check_user_ids) {
            this.check_user_ids = check_user_ids;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String check_time) {
            this.check_time = check_time;
        }

        public String getArrive_time() {
            return arrive_time;
        }

        public void setArrive_time(String arrive_time) {
            this.arrive_time = arrive_time;
        }
    }
}
