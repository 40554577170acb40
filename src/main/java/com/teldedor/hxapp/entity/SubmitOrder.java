/*
 * Collects the data for an order submission: identifiers for the order, user, group and driver, a
 * plate number and a list of material lines. The outer holder is a plain bean with getters and
 * setters, while each Material line is a Parcelable so lines can travel between components on
 * their own. Every value, including prices and quantities, is a string, so any arithmetic on them
 * needs parsing by the caller. Material's Parcel constructor and writeToParcel use the same
 * eleven-field order, and the two must stay in step.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Not Parcelable itself; only its Material entries are, so to cross a Parcel the order must be
 * passed as its separate fields and lines.
 */
public class SubmitOrder {

    private String orderid;
    private String user_id;
    private String group_value;
    private String driver_user_id;
    private String plate_number;
    /**
     * Material lines for the order; null until setMetraiallist is called.
     */
    private ArrayList<Material> metraiallist;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGroup_value() {
        return group_value;
    }

    public void setGroup_value(String group_value) {
        this.group_value = group_value;
    }

    public String getDriver_user_id() {
        return driver_user_id;
    }

    public void setDriver_user_id(String driver_user_id) {
        this.driver_user_id = driver_user_id;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    /**
     * Returns the stored list itself, so edits made through it change this order.
     */
    public ArrayList<Material> getMetraiallist() {
        return metraiallist;
    }

    public void setMetraiallist(ArrayList<Material> metraiallist) {
        this.metraiallist = metraiallist;
    }

    /**
     * One material line of the order. Unit price, total price, quantity and contract price sit
     * side by side, but nothing here ties them together: totalprice is stored as given, not
     * computed from price and quantity.
     */
    public static class Material implements Parcelable {
        /**
         * Lets Parcel rebuild Material lines, for example inside a typed list; newArray only
         * allocates an array of the requested size.
         */
        public static final Creator<Material> CREATOR = new Creator<Material>() {
            @Override
            public Material createFromParcel(Parcel in) {
                return new Material(in);
            }

            @Override
            public Material[] newArray(int size) {
                return new Material[size];
            }
        };
        private String base_material_id;
        private String price;//单价
        private String base_factory_id;
        private String remark;
        private String enter_date;
        private String totalprice;//总价
        private String quantity;//数量
        private String thisnum;
        private String quantity_sended;
        private String status;
        private String price_contract;//合同单价
        public Material() {

        }

        /**
         * Reads the eleven strings in the order writeToParcel writes them: id, price, factory,
         * remark, date, total, quantity, thisnum, quantity_sended, status, contract price. Adding
         * or moving a field in only one of the two methods would shift every later value into the
         * wrong field.
         */
        protected Material(Parcel in) {
            base_material_id = in.readString();
            price = in.readString();
            base_factory_id = in.readString();
            remark = in.readString();
            enter_date = in.readString();
            totalprice = in.readString();
            quantity = in.readString();
            thisnum = in.readString();
            quantity_sended = in.readString();
            status = in.readString();
            price_contract = in.readString();
        }
        public String getBase_material_id() {
            return base_material_id;
        }

        public void setBase_material_id(String base_material_id) {
            this.base_material_id = base_material_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBase_factory_id() {
            return base_factory_id;
        }

        public void setBase_factory_id(String base_factory_id) {
            this.base_factory_id = base_factory_id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getEnter_date() {
            return enter_date;
        }

        public void setEnter_date(String enter_date) {
            this.enter_date = enter_date;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getThisnum() {
            return thisnum;
        }

        public void setThisnum(String thisnum) {
            this.thisnum = thisnum;
        }

        public String getQuantity_sended() {
            return quantity_sended;
        }

        public void setQuantity_sended(String quantity_sended) {
            this.quantity_sended = quantity_sended;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPrice_contract() {
            return price_contract;
        }

        public void setPrice_contract(String price_contract) {
            this.price_contract = price_contract;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirror of the Parcel constructor, field for field. Any of these strings may be null;
         * Parcel encodes a null string and restores it as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(base_material_id);
            dest.writeString(price);
            dest.writeString(base_factory_id);
            dest.writeString(remark);
            dest.writeString(enter_date);
            dest.writeString(totalprice);
            dest.writeString(quantity);
            dest.writeString(thisnum);
            dest.writeString(quantity_sended);
            dest.writeString(status);
            dest.writeString(price_contract);
        }
    }
}
