package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "modifyuserinfo" goes to BaseEntity. Answer to changing the user's name, position or phone
 * (ModifyNameActivity).
 */
public class ModifyUserInfo extends BaseEntity {
    @Expose
    private String ret_code;

    public ModifyUserInfo() {
        super("modifyuserinfo");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }
}
