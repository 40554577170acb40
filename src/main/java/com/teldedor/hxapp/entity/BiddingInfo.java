/*
 * Models one page of the tender list: a status, a page count and a list of BidInfo rows. The
 * protected constructor lets a subclass reuse the same fields and row type under a different
 * operation name, so any change to these fields or to BidInfo changes every such list at once.
 * Gson fills the page by field name.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getbiddinglist" goes to BaseEntity. One page of tenders. pagecount "0" means there are no rows.
 */
public class BiddingInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String pagecount;
    /**
     * A missing key leaves null, while an empty page can arrive as an empty list, so callers
     * should check both.
     */
    @Expose
    private ArrayList<BidInfo> data;

    /**
     * Used for the default list; Gson can also call this no-argument constructor when it builds
     * the page.
     */
    public BiddingInfo() {
        super("getbiddinglist");
    }

    /** For a list of the same shape under another operation. */
    protected BiddingInfo(String methodName) {
        // Subclasses pass their own operation name here and inherit every field and getter
        // unchanged.
        super(methodName);
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public ArrayList<BidInfo> getData() {
        return data;
    }

    public void setData(ArrayList<BidInfo> data) {
        this.data = data;
    }

    /**
     * One tender in the list.
     */
    public static class BidInfo {
        @Expose
        private String id;
        @Expose
        private String code;
        @Expose
        private String name;
        @Expose
        private String orname;
        /**
         * Raw text as sent; nothing here parses or compares it.
         */
        @Expose
        private String deadline;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrname() {
            return orname;
        }

        public void setOrname(String orname) {
            this.orname = orname;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }
    }
}
