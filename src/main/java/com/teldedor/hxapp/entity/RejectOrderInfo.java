/*
 * Holds the reply to rejecting an order. It carries only ret_code and the ret_string message, and
 * both are Strings filled by Gson.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "rejectorder" goes to BaseEntity. Answer to rejecting an order (OrderDetailActivity).
 */
public class RejectOrderInfo extends BaseEntity {
    /**
     * The reply carries no order data, so a screen that shows the order must update or reload it
     * separately.
     */
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;

    public RejectOrderInfo() {
        super("rejectorder");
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
