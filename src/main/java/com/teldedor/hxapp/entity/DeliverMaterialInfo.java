/*
 * Holds the decoded "getdelivermaterial" reply. The constructor passes that name to BaseEntity,
 * and Gson fills the status pair and a list of nested Material rows, each carrying one material's
 * identity, prices, quantities and state. All the numeric-looking values are kept as Strings, so
 * any arithmetic, such as the quantity still to ship, must parse them first. None of the values is
 * checked or derived here, and a missing data key leaves the list null.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getdelivermaterial" goes to BaseEntity. The materials of an order that can be shipped.
 */
public class DeliverMaterialInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * The getter returns this same list, not a copy, so a screen that edits rows edits the entity.
     */
    @Expose
    private ArrayList<Material> data;

    public DeliverMaterialInfo() {
        super("getdelivermaterial");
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

    public ArrayList<Material> getData() {
        return data;
    }

    public void setData(ArrayList<Material> data) {
        this.data = data;
    }

    /**
     * One material line of the order.
     */
    public static class Material {
        @Expose
        private String base_material_id;
        @Expose
        private String name;
        @Expose
        private String code;
        @Expose
        private String specification;
        /**
         * Two prices are kept side by side, price and price_contract; this class never compares
         * them or chooses between them.
         */
        @Expose
        private String price;
        @Expose
        private String price_contract;
        /**
         * quantity and quantity_sended are separate texts. For example, "10" and "4" would have to
         * be parsed to get 6 remaining, and nothing here does that or checks that the second is
         * not larger than the first.
         */
        @Expose
        private String quantity;
        @Expose
        private String quantity_sended;
        /**
         * Taken as sent and not recomputed from price and quantity, so it can disagree with them.
         */
        @Expose
        private String totalprice;
        @Expose
        private String enter_date;
        /**
         * Free text; the class defines no allowed values.
         */
        @Expose
        private String status;
        @Expose
        private String remark;

        public String getBase_material_id() {
            return base_material_id;
        }

        public void setBase_material_id(String base_material_id) {
            this.base_material_id = base_material_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice_contract() {
            return price_contract;
        }

        public void setPrice_contract(String price_contract) {
            this.price_contract = price_contract;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getQuantity_sended() {
            return quantity_sended;
        }

        public void setQuantity_sended(String quantity_sended) {
            this.quantity_sended = quantity_sended;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getEnter_date() {
            return enter_date;
        }

        public void setEnter_date(String enter_date) {
            this.enter_date = enter_date;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
