/*
 * Holds the detail reply for one requirement plan. It carries ret_code and a single Plan object,
 * not a list. The Plan has header fields for the project, organisation, contact, supplier, month,
 * contract and creator, plus a nested list of Material rows. Gson fills every @Expose field from
 * nested JSON objects, and the accessors pass values through unchanged.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getplandetail" goes to BaseEntity. Detail of a requirement plan with its materials.
 */
public class RequirementPlanDetailInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * data is a single object, so the reply's data key must hold a JSON object. It stays null when
     * the key is missing, and every use of getData() must check for that.
     */
    @Expose
    private Plan data;

    /**
     * The constructor takes no arguments and always passes the same literal up.
     */
    public RequirementPlanDetailInfo() {
        super("getplandetail");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public Plan getData() {
        return data;
    }

    public void setData(Plan data) {
        this.data = data;
    }

    /**
     * The plan; detaillist lists its materials.
     */
    public static class Plan {
        /**
         * Every header field is a String with no parsing, so month and create_time reach the
         * screen exactly as sent.
         */
        @Expose
        private String name;
        @Expose
        private String code;
        @Expose
        private String projectname;
        @Expose
        private String orgname;
        @Expose
        private String address;
        @Expose
        private String manager;
        @Expose
        private String phone;
        @Expose
        private String suppliername;
        @Expose
        private String month;
        @Expose
        private String contractname;
        @Expose
        private String jicai_user_name;
        @Expose
        private String create_time;
        /**
         * Null when the plan has no detaillist key. It is separate from an empty list, so adapters
         * should check for both.
         */
        @Expose
        private ArrayList<Material> detaillist;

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

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getManager() {
            return manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSuppliername() {
            return suppliername;
        }

        public void setSuppliername(String suppliername) {
            this.suppliername = suppliername;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getContractname() {
            return contractname;
        }

        public void setContractname(String contractname) {
            this.contractname = contractname;
        }

        public String getJicai_user_name() {
            return jicai_user_name;
        }

        public void setJicai_user_name(String jicai_user_name) {
            this.jicai_user_name = jicai_user_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public ArrayList<Material> getDetaillist() {
            return detaillist;
        }

        public void setDetaillist(ArrayList<Material> detaillist) {
            this.detaillist = detaillist;
        }

        /**
         * One material of the plan.
         */
        public static class Material {
            /**
             * Material is nested inside Plan, so code outside names it
             * RequirementPlanDetailInfo.Plan.Material. It is a different type from the other
             * Material classes in this package.
             */
            @Expose
            private String name;
            @Expose
            private String specification;
            /**
             * quantity and price are text. Computing a line total means parsing both, for example
             * "3" and "12.5" give 37.5 only after conversion.
             */
            @Expose
            private String quantity;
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
