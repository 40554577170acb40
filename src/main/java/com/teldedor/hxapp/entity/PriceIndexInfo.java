/*
 * Holds a price index reply as plain data: a ret_code, the daily prices of one material, and the
 * areas and factories offered as filters. Gson fills the @Expose fields from JSON, and the getters
 * and setters pass values through with no checks or conversion.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getpriceindex" goes to BaseEntity. Price history of one material, with the areas and factories
 * it can be filtered by.
 */
public class PriceIndexInfo extends BaseEntity {
    /**
     * ret_code is kept as text and gets no meaning here, so callers compare it as a String.
     */
    @Expose
    private String ret_code;
    /**
     * Each of the three lists stays null when its key is absent from the reply, because no field
     * has an initializer, so check for null before iterating.
     */
    @Expose
    private ArrayList<Price> data;
    @Expose
    private ArrayList<Area> areadata;
    @Expose
    private ArrayList<Factory> facdata;

    /**
     * The constructor takes no arguments and always passes the same literal up, so every instance
     * carries that name.
     */
    public PriceIndexInfo() {
        super("getpriceindex");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public ArrayList<Price> getData() {
        return data;
    }

    public void setData(ArrayList<Price> data) {
        this.data = data;
    }

    public ArrayList<Area> getAreadata() {
        return areadata;
    }

    public void setAreadata(ArrayList<Area> areadata) {
        this.areadata = areadata;
    }

    public ArrayList<Factory> getFacdata() {
        return facdata;
    }

    public void setFacdata(ArrayList<Factory> facdata) {
        this.facdata = facdata;
    }

    /**
     * The price on one day.
     */
    public static class Price {
        /**
         * Every Price value is a String, so price, preprice and dayrate must be parsed before any
         * arithmetic, and nothing here checks their format.
         */
        @Expose
        private String createdate;
        @Expose
        private String price;
        @Expose
        private String preprice;
        @Expose
        private String dayrate;

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPreprice() {
            return preprice;
        }

        public void setPreprice(String preprice) {
            this.preprice = preprice;
        }

        public String getDayrate() {
            return dayrate;
        }

        public void setDayrate(String dayrate) {
            this.dayrate = dayrate;
        }
    }

    /**
     * One area.
     */
    public static class Area {
        /**
         * Area and Factory have the same two fields but are separate types, so a list of one
         * cannot be assigned where the other is expected.
         */
        @Expose
        private String id;
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One factory.
     */
    public static class Factory {
        @Expose
        private String id;
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
