/*
 * Holds the decoded "getdriverlist" reply. The constructor passes that name to BaseEntity, and
 * Gson fills the status pair and a list of nested Driver entries. A Driver can be flattened into a
 * Parcel and rebuilt, which lets it travel in an Intent or Bundle. The two paths are separate:
 * Gson binds the @Expose fields by name, while the Parcel path depends only on the fixed order in
 * writeToParcel and the Parcel constructor.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getdriverlist" goes to BaseEntity. The supplier's drivers.
 */
public class DriverInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    @Expose
    private ArrayList<Driver> data;

    public DriverInfo() {
        super("getdriverlist");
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

    public ArrayList<Driver> getData() {
        return data;
    }

    public void setData(ArrayList<Driver> data) {
        this.data = data;
    }

    /**
     * One driver. Parcelable, so a chosen driver can go in an Intent.
     */
    public static class Driver implements Parcelable {
        /**
         * Android looks up this static field by name to rebuild Drivers. createFromParcel
         * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
         */
        public static final Creator<Driver> CREATOR = new Creator<Driver>() {
            @Override
            public Driver createFromParcel(Parcel in) {
                return new Driver(in);
            }

            @Override
            public Driver[] newArray(int size) {
                return new Driver[size];
            }
        };

        @Expose
        private String id;
        @Expose
        private String loginname;
        @Expose
        private String contactperson;
        @Expose
        private String mobile;
        @Expose
        private String email;
        @Expose
        private String imgurl;

        /**
         * Declaring the Parcel constructor removes the implicit no-argument one, so it is restored
         * here for Gson and for callers that build a Driver by hand.
         */
        public Driver() {

        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Driver(Parcel in) {
            // A new field needs a read here and a write in writeToParcel at the same position; a
            // mismatch shifts every later value into the wrong field.
            id = in.readString();
            loginname = in.readString();
            contactperson = in.readString();
            mobile = in.readString();
            email = in.readString();
            imgurl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, so an entry with missing fields still round-trips with
            // those fields null.
            dest.writeString(id);
            dest.writeString(loginname);
            dest.writeString(contactperson);
            dest.writeString(mobile);
            dest.writeString(email);
            dest.writeString(imgurl);
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcel holds no file descriptors, which holds because only
            // strings are written.
            return 0;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLoginname() {
            return loginname;
        }

        public void setLoginname(String loginname) {
            this.loginname = loginname;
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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
