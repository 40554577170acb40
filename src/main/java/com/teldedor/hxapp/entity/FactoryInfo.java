/*
 * Holds the decoded "getfactorylist" reply. The constructor passes that name to BaseEntity, and
 * Gson fills ret_code and a list of nested Factory entries, each an id and a name. There is no
 * ret_string field, so a failed reply gives the caller only the status code. Factory can be
 * written to a Parcel and rebuilt, which lets a chosen entry travel in an Intent.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getfactorylist" goes to BaseEntity. The manufacturers of an order's materials.
 */
public class FactoryInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private ArrayList<Factory> data;

    public FactoryInfo() {
        super("getfactorylist");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public ArrayList<Factory> getData() {
        return data;
    }

    public void setData(ArrayList<Factory> data) {
        this.data = data;
    }

    /**
     * One manufacturer. Parcelable, so a chosen one can go in an Intent.
     */
    public static class Factory implements Parcelable {
        /**
         * Rebuilds a Factory through the Parcel constructor; newArray only allocates empty slots.
         */
        public static final Creator<Factory> CREATOR = new Creator<Factory>() {
            @Override
            public Factory createFromParcel(Parcel in) {
                return new Factory(in);
            }

            @Override
            public Factory[] newArray(int size) {
                return new Factory[size];
            }
        };

        @Expose
        private String base_factory_id;
        @Expose
        private String name;

        /**
         * Restores the no-argument constructor that the Parcel constructor would otherwise remove,
         * for Gson and for callers.
         */
        public Factory() {

        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Factory(Parcel in) {
            // Two strings, id then name. Swapping either line here or in writeToParcel would swap
            // the two values on arrival.
            base_factory_id = in.readString();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(base_factory_id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getBase_factory_id() {
            return base_factory_id;
        }

        public void setBase_factory_id(String base_factory_id) {
            this.base_factory_id = base_factory_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
