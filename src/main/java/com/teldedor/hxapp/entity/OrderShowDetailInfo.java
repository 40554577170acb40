/*
 * Gson-mapped reply for one order's detail: the envelope (ret_code, ret_string) wraps a single
 * Order object, not a list, and that Order carries its own list of Material rows in detailist. The
 * constructor hands the request name to BaseEntity; everything else only reads and stores fields.
 * All values, including counts, prices and times, arrive as strings and are parsed, if at all, by
 * the caller.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getorderdetail" goes to BaseEntity. Detail of an order with its materials.
 */
public class OrderShowDetailInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * A single object rather than a list; it stays null when the reply omits data, so a call such
     * as getData().getCode() would then throw a NullPointerException.
     */
    @Expose
    private Order data;

    public OrderShowDetailInfo() {
        super("getorderdetail");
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

    public Order getData() {
        return data;
    }

    public void setData(Order data) {
        this.data = data;
    }

    /**
     * The order; status is its state number, detailist lists its materials.
     */
    public static class Order {
        @Expose
        private String id;
        @Expose
        private String code;
        /**
         * Kept as text, so a state check must use equals, as in "2".equals(status); comparing with
         * == tests references and can fail even when the text matches.
         */
        @Expose
        private String status;
        @Expose
        private String suppliername;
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
        private String create_time;
        @Expose
        private String enter_date;
        /**
         * One string field; nothing here splits or validates its content.
         */
        @Expose
        private String check_user_names;
        /**
         * Gson matches the JSON member by the field name, so this name has to stay spelled as it
         * is; renaming it without a SerializedName annotation would leave the value null.
         */
        @Expose
        private String jicai_user_id;
        /**
         * The same naming rule holds here, and the count arrives as text that needs parsing before
         * any arithmetic.
         */
        @Expose
        private String metraial_num;
        /**
         * The three quality fields are separate strings; no range or format is checked here.
         */
        @Expose
        private String quality_service;
        @Expose
        private String quality_product;
        @Expose
        private String quality_logistics;
        /**
         * Holds OrderShowDetailInfo.Order.Material, not MaterialInfo.Material: this type has
         * quantity and price but no id and is not Parcelable, so its rows cannot be put into an
         * Intent the way contract materials are.
         */
        @Expose
        private ArrayList<Material> detailist;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSuppliername() {
            return suppliername;
        }

        public void setSuppliername(String suppliername) {
            this.suppliername = suppliername;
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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getEnter_date() {
            return enter_date;
        }

        public void setEnter_date(String enter_date) {
            this.enter_date = enter_date;
        }

        public String getCheck_user_names() {
            return check_user_names;
        }

        public void setCheck_user_names(String check_user_names) {
            this.check_user_names = check_user_names;
        }

        public String getJicai_user_id() {
            return jicai_user_id;
        }

        public void setJicai_user_id(String jicai_user_id) {
            this.jicai_user_id = jicai_user_id;
        }

        public String getMetraial_num() {
            return metraial_num;
        }

        public void setMetraial_num(String metraial_num) {
            this.metraial_num = metraial_num;
        }

        public String getQuality_service() {
            return quality_service;
        }

        public void setQuality_service(String quality_service) {
            this.quality_service = quality_service;
        }

        public String getQuality_product() {
            return quality_product;
        }

        public void setQuality_product(String quality_product) {
            this.quality_product = quality_product;
        }

        public String getQuality_logistics() {
            return quality_logistics;
        }

        public void setQuality_logistics(String quality_logistics) {
            this.quality_logistics = quality_logistics;
        }

        /**
         * Returns the list itself, not a copy; null when the order has no detailist member.
         */
        public ArrayList<Material> getDetailist() {
            return detailist;
        }

        public void setDetailist(ArrayList<Material> detailist) {
            this.detailist = detailist;
        }

        /**
         * One material of the order.
         */
        public static class Material {
            @Expose
            private String name;
            @Expose
            private String specification;
            /**
             * Quantity and price are both text; a line total needs parsing first, for example
             * quantity "3" and price "2.50" give 3 × 2.50 = 7.50 when parsed with a decimal type.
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
