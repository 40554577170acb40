/*
 * Holds the inspector list reply. Gson fills ret_code and a list of Receiver rows from JSON. Each
 * Receiver can also be written to and rebuilt from an Android Parcel, and this only works while
 * the Parcel constructor and writeToParcel handle the five fields in the same order.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getreceiverlist" goes to BaseEntity. The inspectors an order can name.
 */
public class ReceiverInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * Null when the reply has no data key, since the field has no initializer.
     */
    @Expose
    private ArrayList<Receiver> data;

    /**
     * No arguments. The same literal is always passed up to BaseEntity's constructor.
     */
    public ReceiverInfo() {
        super("getreceiverlist");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public ArrayList<Receiver> getData() {
        return data;
    }

    public void setData(ArrayList<Receiver> data) {
        this.data = data;
    }

    /**
     * One inspector. Parcelable, so a chosen list can go in an Intent.
     */
    public static class Receiver implements Parcelable {
        /**
         * Android finds a static field named CREATOR to rebuild Receiver objects from a Parcel, so
         * renaming it breaks unparcelling. newArray only allocates, and every slot starts null.
         */
        public static final Creator<Receiver> CREATOR = new Creator<Receiver>() {
            @Override
            public Receiver createFromParcel(Parcel in) {
                return new Receiver(in);
            }

            @Override
            public Receiver[] newArray(int size) {
                return new Receiver[size];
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
         * Written out because declaring the Parcel constructor removes Java's default one, and
         * code calling new Receiver() needs it.
         */
        public Receiver() {

        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Receiver(Parcel in) {
            // All five fields are Strings, so swapping two reads here or two writes in
            // writeToParcel swaps values with no error. For example, reading phone before
            // user_name puts the phone number in user_name.
            id = in.readString();
            user_name = in.readString();
            phone = in.readString();
            email = in.readString();
            position = in.readString();
        }

        /**
         * A new field must be written here and read in the Parcel constructor at the same
         * position. The flags argument is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(user_name);
            dest.writeString(phone);
            dest.writeString(email);
            dest.writeString(position);
        }

        /**
         * Returning 0 says the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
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
