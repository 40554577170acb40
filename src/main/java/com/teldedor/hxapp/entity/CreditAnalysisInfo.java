/*
 * Holds the decoded "creditstat" reply. The constructor passes that name to BaseEntity, and Gson
 * fills the status fields and one nested Credit object, which holds the counts. Because data is a
 * single object rather than a list, a missing data key leaves getData() null and every count out
 * of reach, so callers must check it first.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "creditstat" goes to BaseEntity. Credit totals for the home screen's pie chart.
 */
public class CreditAnalysisInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    @Expose
    private Credit data;

    public CreditAnalysisInfo() {
        super("creditstat");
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

    public Credit getData() {
        return data;
    }

    public void setData(Credit data) {
        this.data = data;
    }

    /**
     * Credit counts and amounts, all strings; parse them before arithmetic.
     */
    public static class Credit {
        /**
         * Integer.parseInt throws NumberFormatException on a null or non-numeric value, so guard
         * each count before parsing it.
         */
        @Expose
        private String oknum;
        @Expose
        private String errnum;
        @Expose
        private String allcount;
        /**
         * The class does not check that usedcount and lastedcount add up to allcount; it keeps
         * whatever the server sends.
         */
        @Expose
        private String usedcount;
        @Expose
        private String lastedcount;

        public String getOknum() {
            return oknum;
        }

        public void setOknum(String oknum) {
            this.oknum = oknum;
        }

        public String getErrnum() {
            return errnum;
        }

        public void setErrnum(String errnum) {
            this.errnum = errnum;
        }

        public String getAllcount() {
            return allcount;
        }

        public void setAllcount(String allcount) {
            this.allcount = allcount;
        }

        public String getUsedcount() {
            return usedcount;
        }

        public void setUsedcount(String usedcount) {
            this.usedcount = usedcount;
        }

        public String getLastedcount() {
            return lastedcount;
        }

        public void setLastedcount(String lastedcount) {
            this.lastedcount = lastedcount;
        }
    }
}
