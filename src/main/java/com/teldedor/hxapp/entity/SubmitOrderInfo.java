package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "previeworder" goes to BaseEntity. Answer to an order preview (NewContractFragment,
 * NewPlanFragment). On success ret_string carries the pre-order as JSON text, which
 * PreOrderActivity reads into PreOrderShowInfo.
 */
public class SubmitOrderInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;

    public SubmitOrderInfo() {
        super("previeworder");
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
