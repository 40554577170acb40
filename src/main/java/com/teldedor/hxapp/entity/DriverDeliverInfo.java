/*
 * Holds one decoded "getdriverdeliverlist" reply. The constructor passes that name to BaseEntity,
 * and Gson fills the status, the page count and a list of nested Driver rows, each describing one
 * delivery with its recipient and three timestamps. Every value stays a String as received, and
 * the timestamps are neither parsed nor ordered here.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getdriverdeliverlist" goes to BaseEntity. One page of a driver's deliveries. pagecount "0" means
 * there are no rows.
 */
public class DriverDeliverInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * Text, not a number: compare it as a string or parse it, and expect null if the key is
     * absent.
     */
    @Expose
    private String pagecount;
    /**
     * The row type shares its simple name with DriverInfo.Driver but is a different class, so
     * imports must pick the right one.
     */
    @Expose
    private ArrayList<Driver> data;

    public DriverDeliverInfo() {
        super("getdriverdeliverlist");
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

    public ArrayList<Driver> getData() {
        return data;
    }

    public void setData(ArrayList<Driver> data) {
        this.data = data;
    }

    /**
     * One delivery; an empty arrive_time means it has not arrived.
     */
    public static class Driver {
        @Expose
        private String id;
        @Expose
        private String send_code;
        @Expose
        private String projectname;
        @Expose
        private String address;
        @Expose
        private String contactperson;
        @Expose
        private String send_time;
        /**
         * Gson gives null when the key is missing and "" when the server sends an empty string, so
         * a "not arrived" check should treat both the same.
         */
        @Expose
        private String arrive_time;
        /**
         * Stored next to send_time and arrive_time with no check on the order of the three.
         */
        @Expose
        private String check_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSend_code() {
            return send_code;
        }

        public void setSend_code(String send_code) {
            this.send_code = send_code;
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

        public String getContactperson() {
            return contactperson;
        }

        public void setContactperson(String contactperson) {
            this.contactperson = contactperson;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        public String getArrive_time() {
            return arrive_time;
        }

        public void setArrive_time(String arrive_time) {
            this.arrive_time = arrive_time;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String check_time) {
            this.check_time = check_time;
        }
    }
}
