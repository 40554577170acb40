/*
 * Holds the salesman list reply: ret_code, a ret_string message and a list of Salesman rows filled
 * by Gson. Each Salesman can be written to an Android Parcel and rebuilt from one, and this relies
 * on the Parcel constructor and writeToParcel handling the six fields in the same order.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getsalesmanlist" goes to BaseEntity. The supplier's salesmen.
 */
public class SalesmanInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Null when the data key is absent, because the field has no initializer.
     */
    @Expose
    private ArrayList<Salesman> data;

    /**
     * The constructor takes no arguments and always passes the same literal up.
     */
    public SalesmanInfo() {
        super("getsalesmanlist");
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

    public ArrayList<Salesman> getData() {
        return data;
    }

    public void setData(ArrayList<Salesman> data) {
        this.data = data;
    }

    /**
     * One salesman. Parcelable, so a chosen one can go in an Intent.
     */
    public static class Salesman implements Parcelable {
        /**
         * Android reads the static field named CREATOR when rebuilding a Salesman, so it must keep
         * this name. newArray returns an array whose slots are all null.
         */
        public static final Creator<Salesman> CREATOR = new Creator<Salesman>() {
            @Override
            public Salesman createFromParcel(Parcel in) {
                return new Salesman(in);
            }

            @Override
            public Salesman[] newArray(int size) {
                return new Salesman[size];
            }
        };

        /**
         * Only these six fields travel through a Parcel. A field added later is lost in an Intent
         * unless it is also written and read there.
         */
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
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument one.
         */
        public Salesman() {

        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Salesman(Parcel in) {
            // All six fields are Strings, so a read out of order misplaces values without failing.
            // For example, reading mobile before contactperson would put the number in
            // contactperson.
            id = in.readString();
            loginname = in.readString();
            contactperson = in.readString();
            mobile = in.readString();
            email = in.readString();
            imgurl = in.readString();
        }

        /**
         * Must match the Parcel constructor field for field and in the same order. flags is
         * ignored.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(loginname);
            dest.writeString(contactperson);
            dest.writeString(mobile);
            dest.writeString(email);
            dest.writeString(imgurl);
        }

        /**
         * Returning 0 means the parcel holds no file descriptors.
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
