/*
 * Holds the warehouse list reply. It carries ret_code, a ret_string message and a list of Stock
 * rows, each with an id, names and an address. Gson fills the @Expose fields, and the accessors
 * pass them through.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getstocklist" goes to BaseEntity. The warehouses.
 */
public class StockInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Null when the data key is absent, so callers must check before using the list.
     */
    @Expose
    private ArrayList<Stock> data;

    public StockInfo() {
        super("getstocklist");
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

    public ArrayList<Stock> getData() {
        return data;
    }

    public void setData(ArrayList<Stock> data) {
        this.data = data;
    }

    /**
     * One warehouse.
     */
    public static class Stock {
        /**
         * The id is a String. A request for one warehouse's materials must pass it as text.
         */
        @Expose
        private String id;
        /**
         * The underscored names follow the JSON keys, because Gson matches fields by name under
         * its default naming.
         */
        @Expose
        private String stock_name;
        @Expose
        private String project_name;
        @Expose
        private String address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStock_name() {
            return stock_name;
        }

        public void setStock_name(String stock_name) {
            this.stock_name = stock_name;
        }

        public String getProject_name() {
            return project_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
