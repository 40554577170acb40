/*
 * Gson-mapped reply listing a contract's materials, whose Material rows can also be written to and
 * read back from an Android Parcel. The Parcel path is a fixed sequence: writeToParcel writes id,
 * name, specification and order_price in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getcontractmaterial" goes to BaseEntity. The materials of the chosen contract. pagecount "0"
 * means there are no rows.
 */
public class MaterialInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String pagecount;
    @Expose
    private ArrayList<Material> data;

    public MaterialInfo() {
        super("getcontractmaterial");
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

    public ArrayList<Material> getData() {
        return data;
    }

    public void setData(ArrayList<Material> data) {
        this.data = data;
    }

    /**
     * One material; order_price is its price on the order. Parcelable, so a chosen list can go in
     * an Intent.
     */
    public static class Material implements Parcelable {
        /**
         * Android looks up a public static field named CREATOR to rebuild objects from a Parcel;
         * renaming or removing it breaks unparceling.
         */
        public static final Creator<Material> CREATOR = new Creator<Material>() {
            @Override
            public Material createFromParcel(Parcel in) {
                return new Material(in);
            }

            @Override
            public Material[] newArray(int size) {
                // The array has the requested length and starts filled with nulls.
                return new Material[size];
            }
        };

        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String specification;
        /**
         * Kept as text; any sum or total built from it needs parsing by the caller.
         */
        @Expose
        private String order_price;

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument one,
         * which code building an empty Material relies on.
         */
        public Material() {

        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Material(Parcel in) {
            // Each read must match the write at the same position in writeToParcel; swapping two
            // reads would silently put one field's text into another, for example name into id.
            id = in.readString();
            name = in.readString();
            specification = in.readString();
            order_price = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString then returns null, so a row with missing
            // fields survives the round trip.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(specification);
            dest.writeString(order_price);
        }

        @Override
        public int describeContents() {
            // Zero says the parcel holds no file descriptors, which holds here because only
            // strings are written.
            return 0;
        }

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

        public String getOrder_price() {
            return order_price;
        }

        public void setOrder_price(String order_price) {
            this.order_price = order_price;
        }
    }
}
