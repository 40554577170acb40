/*
 * Holds the decoded "getdispatcherlist" reply. The constructor passes that name to BaseEntity, and
 * Gson fills ret_code, ret_string and a list of nested Dispatcher entries, each with an id and
 * contact details. Unlike DriverInfo.Driver and HXManagerInfo.HxManager, Dispatcher does not
 * implement Parcelable, so it cannot be put into an Intent as a Parcelable.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getdispatcherlist" goes to BaseEntity. The supplier's dispatchers.
 */
public class DispatcherInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Null when the reply lacks the key, while an empty JSON array gives an empty list; callers
     * should handle both.
     */
    @Expose
    private ArrayList<Dispatcher> data;

    public DispatcherInfo() {
        super("getdispatcherlist");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_string() {
        return ret_string;
    }

    public void setRet_string(String ret_string) {
        this.ret_string = ret_string;
    }

    public ArrayList<Dispatcher> getData() {
        return data;
    }

    public void setData(ArrayList<Dispatcher> data) {
        this.data = data;
    }

    /**
     * One dispatcher.
     */
    public static class Dispatcher {
        @Expose
        private String id;
        @Expose
        private String contactperson;
        @Expose
        private String mobile;
        @Expose
        private String email;
        /**
         * Kept as the raw text sent; nothing here loads it or validates it.
         */
        @Expose
        private String imgurl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContactperson() {
            return contactperson;
        }

        public void setContactperson(String contactperson) {
            this.contactperson = contactperson;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
