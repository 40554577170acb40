/*
 * Carries the logged-in user's profile as Gson fills it from the reply. Unlike the other replies
 * it has no ret_code field, so nothing here tells success from failure; any key missing from the
 * reply simply leaves its field null.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "getuserinfo" goes to BaseEntity. The logged-in user's profile (MineFragment).
 */
public class User extends BaseEntity {
    /**
     * Every field is a String and starts null.
     */
    @Expose
    private String mobile;
    @Expose
    private String real_name;
    @Expose
    private String imgurl;
    @Expose
    private String user_name;
    @Expose
    private String company;
    @Expose
    private String position;

    public User() {
        super("getuserinfo");
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
