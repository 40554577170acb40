/*
 * Gson-mapped reply for a paged list of delivery notes: the server envelope (ret_code, pagecount)
 * wraps a list of Invoice rows, each a flat set of string fields. The no-argument constructor
 * hands the request name to BaseEntity, and the getters and setters only read and store fields, so
 * every number or time arrives as text and must be parsed by the caller.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getinvoicelist" goes to BaseEntity. One page of an order's delivery notes. pagecount "0" means
 * there are no rows.
 */
public class InvoiceInfo extends BaseEntity {
    /**
     * Every field is marked with Expose, which matters when Gson is built to skip unmarked fields;
     * a field added without the mark would then stay null after parsing.
     */
    @Expose
    private String ret_code;
    /**
     * Kept as a string, so a zero check compares text or parses first: "0".equals(pagecount) holds
     * for "0", while Integer.parseInt(pagecount) throws NumberFormatException if the member is
     * missing and the field is null.
     */
    @Expose
    private String pagecount;
    @Expose
    private ArrayList<Invoice> data;

    /**
     * The constructor fixes the request name, so every new instance is tied to that one request.
     */
    public InvoiceInfo() {
        super("getinvoicelist");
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

    /**
     * Returns the stored list itself, so changes by the caller show in this object; it stays null
     * when the reply has no data member.
     */
    public ArrayList<Invoice> getData() {
        return data;
    }

    public void setData(ArrayList<Invoice> data) {
        this.data = data;
    }

    /**
     * One delivery note.
     */
    public static class Invoice {
        /**
         * Rows carry both an id and a code; they are separate fields and nothing here derives one
         * from the other.
         */
        @Expose
        private String id;
        @Expose
        private String code;
        @Expose
        private String status_name;
        @Expose
        private String projectname;
        @Expose
        private String address;
        @Expose
        private String orgname;
        /**
         * The three times stay as the server's text with no format checked, so sorting or
         * comparing them needs parsing by the caller.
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

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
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
