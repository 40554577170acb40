/*
 * Holds one page of a warehouse's stock. It carries ret_code, a ret_string message, a text page
 * count and Material rows, each linked back to its warehouse by stock_id and identified by
 * material_id.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getstockmaterial" goes to BaseEntity. One page of the materials in a warehouse. pagecount "0"
 * means there are no rows.
 */
public class StockMaterialInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Must be parsed before any comparison with a page number, and it is null when the key is
     * missing.
     */
    @Expose
    private String pagecount;
    /**
     * Null when the data key is absent, and separate from an empty page.
     */
    @Expose
    private ArrayList<Material> data;

    public StockMaterialInfo() {
        super("getstockmaterial");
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

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public ArrayList<Material> getData() {
        return data;
    }

    public void setData(ArrayList<Material> data) {
        this.data = data;
    }

    /**
     * One material in stock; number is the amount held.
     */
    public static class Material {
        /**
         * stock_id and material_id together identify one stocked material. Both are kept as
         * Strings.
         */
        @Expose
        private String stock_id;
        @Expose
        private String material_id;
        @Expose
        private String name;
        @Expose
        private String specification;
        @Expose
        private String unit;
        /**
         * number is text, so adding to or taking away from the amount held needs parsing first,
         * for example "10" minus "4" gives 6 only after conversion.
         */
        @Expose
        private String number;

        public String getStock_id() {
            return stock_id;
        }

        public void setStock_id(String stock_id) {
            this.stock_id = stock_id;
        }

        public String getMaterial_id() {
            return material_id;
        }

        public void setMaterial_id(String material_id) {
            this.material_id = material_id;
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

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
