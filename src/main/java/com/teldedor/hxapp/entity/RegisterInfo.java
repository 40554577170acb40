/*
 * Holds the reply to a registration. It carries ret_code, a ret_string message and the new
 * user_id, all as text filled by Gson.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "userregister" goes to BaseEntity. Answer to a supplier's registration; user_id is the new user.
 */
public class RegisterInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Null if the reply has no user_id key, for example when registration fails and the reply
     * omits it.
     */
    @Expose
    private String user_id;

    public RegisterInfo() {
        super("userregister");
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
