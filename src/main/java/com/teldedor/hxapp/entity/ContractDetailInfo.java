/*
 * Models the contract detail reply: ret_code and a Contrat in data, which holds the contract
 * header fields and a contractdetail list of Material rows. Header and rows each carry their own
 * price, read independently, and this class neither sums the rows nor checks them against the
 * header. Every amount and quantity stays a String, so any calculation has to parse them first.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getcontractdetail" goes to BaseEntity. Detail of a contract with its materials.
 */
public class ContractDetailInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * Null if the reply has no data key; callers should null-check it before reaching
     * contractdetail.
     */
    @Expose
    private Contrat data;

    public ContractDetailInfo() {
        super("getcontractdetail");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public Contrat getData() {
        return data;
    }

    public void setData(Contrat data) {
        this.data = data;
    }

    /**
     * The contract; contractdetail lists its materials.
     */
    public static class Contrat {
        @Expose
        private String name;
        @Expose
        private String code;
        @Expose
        private String projectname;
        /**
         * partya_name, partyb_name and partyc_contact come from separate keys; only partyc also
         * has a phone here.
         */
        @Expose
        private String partya_name;
        @Expose
        private String partyb_name;
        @Expose
        private String area_name;
        @Expose
        private String partyc_contact;
        @Expose
        private String partyc_phone;
        /**
         * Raw text as sent; no date parsing occurs here.
         */
        @Expose
        private String contract_date;
        /**
         * The header price, read from its own key rather than derived from the material rows.
         */
        @Expose
        private String price;
        /**
         * Keeps the order of the JSON array; an empty array gives an empty list, a missing key
         * leaves null.
         */
        @Expose
        private ArrayList<Material> contractdetail;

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

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getPartya_name() {
            return partya_name;
        }

        public void setPartya_name(String partya_name) {
            this.partya_name = partya_name;
        }

        public String getPartyb_name() {
            return partyb_name;
        }

        public void setPartyb_name(String partyb_name) {
            this.partyb_name = partyb_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public String getPartyc_contact() {
            return partyc_contact;
        }

        public void setPartyc_contact(String partyc_contact) {
            this.partyc_contact = partyc_contact;
        }

        public String getPartyc_phone() {
            return partyc_phone;
        }

        public void setPartyc_phone(String partyc_phone) {
            this.partyc_phone = partyc_phone;
        }

        public String getContract_date() {
            return contract_date;
        }

        public void setContract_date(String contract_date) {
            this.contract_date = contract_date;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public ArrayList<Material> getContractdetail() {
            return contractdetail;
        }

        public void setContractdetail(ArrayList<Material> contractdetail) {
            this.contractdetail = contractdetail;
        }

        /**
         * One material of the contract.
         */
        public static class Material {
            @Expose
            private String name;
            @Expose
            private String specification;
            /**
             * quantity and price are text, so a line total such as 3 × 12.50 = 37.50 needs both
             * parsed, ideally as BigDecimal to keep the decimals exact.
             */
            @Expose
            private String quantity;
            /**
             * The per-row price, separate from the contract price above.
             */
            @Expose
            private String price;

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

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
