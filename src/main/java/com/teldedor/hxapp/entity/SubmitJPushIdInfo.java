package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "submitpushid" goes to BaseEntity. Answer to registering the device's push id (LoginActivity).
 */
public class SubmitJPushIdInfo extends BaseEntity {
    @Expose
    private String ret_code;

    public SubmitJPushIdInfo() {
        super("submitpushid");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }
}
