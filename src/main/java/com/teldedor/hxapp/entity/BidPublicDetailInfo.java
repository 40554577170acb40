/*
 * Models the award publicity detail as three parts of one response: data for the tender itself,
 * persondata for the contact, and resultdata for the awarded packages. Gson reads each part from
 * its own key independently, so one can be present while another is null, and callers should check
 * each before use. All values, times included, stay as text.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getbidpublicdetail" goes to BaseEntity. Detail of a tender's award publicity.
 */
public class BidPublicDetailInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * Null if the response lacks this key; it is read independently of persondata and resultdata.
     */
    @Expose
    private BidPublic data;
    /**
     * May be null on its own even when data is filled.
     */
    @Expose
    private Person persondata;
    /**
     * One Result per awarded package; a tender split into three packages yields three entries,
     * each naming its supplier. An empty array gives an empty list, a missing key leaves null.
     */
    @Expose
    private ArrayList<Result> resultdata;

    /**
     * Gson can also call this no-argument constructor when it builds the detail object.
     */
    public BidPublicDetailInfo() {
        super("getbidpublicdetail");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public BidPublic getData() {
        return data;
    }

    public void setData(BidPublic data) {
        this.data = data;
    }

    public Person getPersondata() {
        return persondata;
    }

    public void setPersondata(Person persondata) {
        this.persondata = persondata;
    }

    public ArrayList<Result> getResultdata() {
        return resultdata;
    }

    public void setResultdata(ArrayList<Result> resultdata) {
        this.resultdata = resultdata;
    }

    /**
     * The tender.
     */
    public static class BidPublic {
        @Expose
        private String name;
        /**
         * Read from its own key beside name; nothing here derives one from the other.
         */
        @Expose
        private String orname;
        @Expose
        private String code;
        @Expose
        private String projectname;
        /**
         * start_time and end_time are raw text; comparing them by string order matches time order
         * only for a fixed, zero-padded format, so parse them first.
         */
        @Expose
        private String start_time;
        @Expose
        private String end_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrname() {
            return orname;
        }

        public void setOrname(String orname) {
            this.orname = orname;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }

    /**
     * Who to contact about the tender.
     */
    public static class Person {
        @Expose
        private String contact;
        /**
         * phone and email are stored as strings without any format check.
         */
        @Expose
        private String phone;
        @Expose
        private String email;

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * One awarded package and its supplier.
     */
    public static class Result {
        @Expose
        private String suppliername;
        /**
         * Paired with suppliername only through sharing one entry; nothing here groups entries by
         * package.
         */
        @Expose
        private String packagename;

        public String getSuppliername() {
            return suppliername;
        }

        public void setSuppliername(String suppliername) {
            this.suppliername = suppliername;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }
    }
}
