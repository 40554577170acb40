package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "submitinvoice" goes to BaseEntity: creates a delivery note (发货单) of an order from the JSON of
 * a SubmitOrder. Only the envelope is read.
 */
public class InvoiceSubmitInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;

    public InvoiceSubmitInfo() {
        super("submitinvoice");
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
