/*
 * Holds the splash reply. It carries ret_code, a ret_string message, the picture and an end time,
 * all as Strings filled by Gson, with no conversion in the accessors.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "getsplash" goes to BaseEntity. The splash picture and the time until which it is shown.
 */
public class SplashInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * endTime is text, so any comparison with the current time needs parsing by the caller. It is
     * null when the key is missing.
     */
    @Expose
    private String endTime;
    /**
     * Null when the reply has no picture key.
     */
    @Expose
    private String picture;

    public SplashInfo() {
        super("getsplash");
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
