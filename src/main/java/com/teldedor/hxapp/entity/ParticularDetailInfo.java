/*
 * Gson-mapped reply for one inspection sheet: the envelope (ret_code, ret_string) wraps one
 * Particular, which gives the driver's name and phone and a list of Material rows. The constructor
 * hands the request name to BaseEntity, and the rest only stores and returns fields as text.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getparticulardetail" goes to BaseEntity. Detail of an inspection sheet with its materials.
 */
public class ParticularDetailInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * One object, not a list; it stays null when the reply leaves out data, so reading its fields
     * needs a null check first.
     */
    @Expose
    private Particular data;

    public ParticularDetailInfo() {
        super("getparticulardetail");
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

    public Particular getData() {
        return data;
    }

    public void setData(Particular data) {
        this.data = data;
    }

    /**
     * The sheet; detailist lists its materials.
     */
    public static class Particular {
        /**
         * Driver name and phone are plain strings; nothing here checks their format or that either
         * is present.
         */
        @Expose
        private String drivername;
        @Expose
        private String phone;
        /**
         * A different Material type from the order and contract ones: it carries base_material_id,
         * base_factory_name and two quantities, and is not Parcelable.
         */
        @Expose
        private ArrayList<Material> detailist;

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Returns the stored list itself, not a copy, or null when the sheet has no detailist
         * member.
         */
        public ArrayList<Material> getDetailist() {
            return detailist;
        }

        public void setDetailist(ArrayList<Material> detailist) {
            this.detailist = detailist;
        }

        /**
         * One material of the sheet: quantity_send on this sheet, quantity_sended in all.
         */
        public static class Material {
            @Expose
            private String base_material_id;
            @Expose
            private String name;
            @Expose
            private String specification;
            @Expose
            private String base_factory_name;
            /**
             * Both quantities are strings, so comparing them as text goes wrong:
             * "10".compareTo("9") is negative, putting 10 before 9; they need parsing before any
             * comparison or subtraction.
             */
            @Expose
            private String quantity_send;
            @Expose
            private String quantity_sended;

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

            public String getSpecification() {
                return specification;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public String getBase_factory_name() {
                return base_factory_name;
            }

            public void setBase_factory_name(String base_factory_name) {
                this.base_factory_name = base_factory_name;
            }

            public String getQuantity_send() {
                return quantity_send;
            }

            public void setQuantity_send(String quantity_send) {
                this.quantity_send = quantity_send;
            }

            /**
             * Returned exactly as the server sent it; no relation to quantity_send is checked
             * here.
             */
            public String getQuantity_sended() {
                return quantity_sended;
            }

            public void setQuantity_sended(String quantity_sended) {
                this.quantity_sended = quantity_sended;
            }
        }
    }
}
