/*
 * Holds one page of a material list reply: a ret_code, the page count and the rows, each a
 * material with its latest price. Gson fills the @Expose fields, and the accessors only pass
 * values through.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getpricemateriallist" goes to BaseEntity. One page of materials with a price index. pagecount
 * "0" means there are no rows.
 */
public class PriceMaterialInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * pagecount is text, so a caller comparing it with a page number must parse it first, and it
     * is null when the key is missing.
     */
    @Expose
    private String pagecount;
    /**
     * Null when the reply has no data key. An empty list and the "0" page count are separate
     * signals, so check both.
     */
    @Expose
    private ArrayList<MaterialInfo> data;

    /**
     * The constructor takes no arguments and fixes the name handed to the superclass, so every
     * instance carries the same one.
     */
    public PriceMaterialInfo() {
        super("getpricemateriallist");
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

    public ArrayList<MaterialInfo> getData() {
        return data;
    }

    public void setData(ArrayList<MaterialInfo> data) {
        this.data = data;
    }

    /**
     * One material and its latest price.
     */
    public static class MaterialInfo {
        /**
         * The id is a String. Any later request keyed by this material must pass it as text.
         */
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String specification;
        @Expose
        private String unit;
        /**
         * price and createdate arrive as text, and they are shown or parsed by the caller with no
         * conversion here.
         */
        @Expose
        private String price;
        @Expose
        private String createdate;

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

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }
    }
}
