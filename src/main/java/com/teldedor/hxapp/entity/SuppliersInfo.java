/*
 * Wraps the detail reply for a single supplier: a status code plus one nested Supplier object,
 * both filled by Gson through their @Expose fields. This Supplier carries registration and contact
 * fields and has no id or image address. It shares a simple name with the list row in Suppliers
 * but is a separate type, so code that uses both must import or qualify the right one.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "getsupplierdetail" goes to BaseEntity. Detail of one supplier.
 */
public class SuppliersInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * Stays null when the reply has no data object, so check it before reading any field.
     */
    @Expose
    private Supplier data;

    public SuppliersInfo() {
        super("getsupplierdetail");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    /**
     * Returns the held object itself, so setters called on it change this reply.
     */
    public Supplier getData() {
        return data;
    }

    public void setData(Supplier data) {
        this.data = data;
    }

    /**
     * The supplier; smstatus, typename and taxpayertype are numbers the screen maps to text.
     */
    public static class Supplier {
        @Expose
        private String suppliername;
        @Expose
        private String representative;
        /**
         * Kept as text exactly as sent; parse it before doing any arithmetic on it.
         */
        @Expose
        private String registercapital;
        @Expose
        private String address;
        /**
         * Like typename and taxpayertype, this is a String, so a screen mapping it to text must
         * compare it with string codes, not ints.
         */
        @Expose
        private String smstatus;
        @Expose
        private String typename;
        @Expose
        private String taxpayertype;
        @Expose
        private String primarybusiness;
        @Expose
        private String contactperson;
        @Expose
        private String mobile;

        public String getSuppliername() {
            return suppliername;
        }

        public void setSuppliername(String suppliername) {
            this.suppliername = suppliername;
        }

        public String getRepresentative() {
            return representative;
        }

        public void setRepresentative(String representative) {
            this.representative = representative;
        }

        public String getRegistercapital() {
            return registercapital;
        }

        public void setRegistercapital(String registercapital) {
            this.registercapital = registercapital;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSmstatus() {
            return smstatus;
        }

        public void setSmstatus(String smstatus) {
            this.smstatus = smstatus;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public String getTaxpayertype() {
            return taxpayertype;
        }

        public void setTaxpayertype(String taxpayertype) {
            this.taxpayertype = taxpayertype;
        }

        public String getPrimarybusiness() {
            return primarybusiness;
        }

        public void setPrimarybusiness(String primarybusiness) {
            this.primarybusiness = primarybusiness;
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
    }
}
