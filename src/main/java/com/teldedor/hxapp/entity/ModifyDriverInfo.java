/*
 * Gson-mapped reply to a driver change, holding only ret_code and ret_string; the constructor
 * passes the request name to BaseEntity. Neither field is checked or converted here, so testing
 * for success is left to the caller.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "modifydriver" goes to BaseEntity. Answer to changing a driver (ModifyDriverActivity).
 */
public class ModifyDriverInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;

    public ModifyDriverInfo() {
        super("modifydriver");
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
}
