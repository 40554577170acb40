/*
 * Holds the decoded "gethxmanagerlist" reply. The constructor passes that name to BaseEntity, and
 * Gson fills the status pair and a list of nested HxManager entries. Each entry can be flattened
 * into a Parcel, so a selected set can be handed to another screen. Gson binds the entries by
 * @Expose field name, while the Parcel form depends only on the fixed order of five strings
 * written and read below.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "gethxmanagerlist" goes to BaseEntity. The central-purchasing handlers an order can go to. On
 * failure the screen shows toString(), which prints ret_string.
 */
public class HXManagerInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Null when the reply lacks the key. The getter returns this list itself, so changes made
     * through it change the entity.
     */
    @Expose
    private ArrayList<HxManager> data;

    public HXManagerInfo() {
        super("gethxmanagerlist");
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

    public ArrayList<HxManager> getData() {
        return data;
    }

    public void setData(ArrayList<HxManager> data) {
        this.data = data;
    }

    /**
     * One handler. Parcelable, so a chosen list can go in an Intent.
     */
    public static class HxManager implements Parcelable {
        /**
         * Android needs this public static CREATOR to rebuild entries, and readTypedList and
         * createTypedArrayList use it for each element. newArray returns an array of nulls for
         * them to fill.
         */
        public static final Creator<HxManager> CREATOR = new Creator<HxManager>() {
            @Override
            public HxManager createFromParcel(Parcel in) {
                return new HxManager(in);
            }

            @Override
            public HxManager[] newArray(int size) {
                return new HxManager[size];
            }
        };

        @Expose
        private String id;
        @Expose
        private String user_name;
        @Expose
        private String phone;
        @Expose
        private String email;
        @Expose
        private String position;

        /**
         * Restores the default constructor, which the Parcel constructor would otherwise remove,
         * for Gson and for callers.
         */
        public HxManager() {

        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected HxManager(Parcel in) {
            // Reads in the order id, user_name, phone, email, position. A new field must be added
            // to both this constructor and writeToParcel at the same position.
            id = in.readString();
            user_name = in.readString();
            phone = in.readString();
            email = in.readString();
            position = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null fields are written and read back as null, so partly filled entries survive the
            // trip.
            dest.writeString(id);
            dest.writeString(user_name);
            dest.writeString(phone);
            dest.writeString(email);
            dest.writeString(position);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so zero is the correct flag set.
            return 0;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
