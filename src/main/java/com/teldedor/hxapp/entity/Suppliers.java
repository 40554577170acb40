/*
 * Holds one page of the supplier list as Gson reads it from the reply: a status code and page
 * count beside a list of Supplier rows. Every field carries @Expose, so a Gson set to skip
 * unmarked fields still fills them all. The rows are plain values with getters and setters and no
 * logic.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getsupplierlist" goes to BaseEntity. One page of the supplier directory. pagecount "0" means
 * there are no rows.
 */
public class Suppliers extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String pagecount;
    /**
     * Stays null when the reply has no data key, because nothing here creates an empty list, so
     * check it before iterating.
     */
    @Expose
    private ArrayList<Supplier> data;

    public Suppliers() {
        super("getsupplierlist");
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
     * Hands back the held list itself, not a copy, so a caller's changes to it show in this
     * object.
     */
    public ArrayList<Supplier> getData() {
        return data;
    }

    public void setData(ArrayList<Supplier> data) {
        this.data = data;
    }

    /**
     * One supplier.
     */
    public static class Supplier {
        /**
         * Each field is a String as sent and starts null until Gson sets it.
         */
        @Expose
        private String id;
        @Expose
        private String suppliername;
        @Expose
        private String address;
        @Expose
        private String primarybusiness;
        @Expose
        private String imgurl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSuppliername() {
            return suppliername;
        }

        public void setSuppliername(String suppliername) {
            this.suppliername = suppliername;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPrimarybusiness() {
            return primarybusiness;
        }

        public void setPrimarybusiness(String primarybusiness) {
            this.primarybusiness = primarybusiness;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
