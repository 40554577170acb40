package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "resetsms" goes to BaseEntity. Answer to asking for the SMS code of a password reset; user_id is
 * the account the phone belongs to.
 */
public class SmsInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    @Expose
    private String smscode;
    @Expose
    private String user_id;

    public SmsInfo() {
        super("resetsms");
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

    public String getSmscode() {
        return smscode;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
