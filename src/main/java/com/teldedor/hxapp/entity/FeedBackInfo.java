/*
 * Holds the decoded "feedback" reply, whose name the constructor passes to BaseEntity. Gson fills
 * only ret_code, which stays null if the reply omits it.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "feedback" goes to BaseEntity. Answer to sending feedback (FeedBackActivity).
 */
public class FeedBackInfo extends BaseEntity {
    @Expose
    private String ret_code;

    public FeedBackInfo() {
        super("feedback");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }
}
