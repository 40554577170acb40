/*
 * Models the reply to joining a tender: the status pair plus flat fields naming the fee and the
 * account it is paid to. There is no nesting, so Gson reads every value from the top level of the
 * response by field name.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "joinbidding" goes to BaseEntity. Answer to joining a tender, with the account the tender fee is
 * paid to.
 */
public class BiddingStatusInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    @Expose
    private String openname;
    @Expose
    private String feename;
    /**
     * Kept as a String, so any leading zeros in the account number survive.
     */
    @Expose
    private String accno;
    /**
     * Text, so it has to be parsed before any arithmetic; BigDecimal keeps a value such as "0.10"
     * exact, where double can drift.
     */
    @Expose
    private String fee;
    @Expose
    private String accname;
    /**
     * Stored as sent, without any format check.
     */
    @Expose
    private String acctel;

    public BiddingStatusInfo() {
        super("joinbidding");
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

    public String getOpenname() {
        return openname;
    }

    public void setOpenname(String openname) {
        this.openname = openname;
    }

    public String getFeename() {
        return feename;
    }

    public void setFeename(String feename) {
        this.feename = feename;
    }

    public String getAccno() {
        return accno;
    }

    public void setAccno(String accno) {
        this.accno = accno;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getAccname() {
        return accname;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }

    public String getAcctel() {
        return acctel;
    }

    public void setAcctel(String acctel) {
        this.acctel = acctel;
    }
}
