/*
 * Holds the reply to a registration SMS request. It carries ret_code, a ret_string message and
 * smscode, all as Strings filled by Gson.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "registersms" goes to BaseEntity. Answer to asking for a registration SMS code; smscode is the
 * code sent.
 */
public class RegisterSmsInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * smscode is a String, so a caller checking the entered code compares text, and leading zeros
     * are kept.
     */
    @Expose
    private String smscode;

    public RegisterSmsInfo() {
        super("registersms");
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
}
