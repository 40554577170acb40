/*
 * Models the change notices of a tender: a status pair in ret_code and ret_string, plus data, a
 * list in which each ChangeInfo carries the change text, who posted it and when. Gson fills
 * everything by field name.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getbiddingchange" goes to BaseEntity. The changes published for a tender.
 */
public class BiddingChangeInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Keeps the order of the JSON array; a tender with no changes can give an empty list or null,
     * so callers should handle both.
     */
    @Expose
    private ArrayList<ChangeInfo> data;

    public BiddingChangeInfo() {
        super("getbiddingchange");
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

    public ArrayList<ChangeInfo> getData() {
        return data;
    }

    public void setData(ArrayList<ChangeInfo> data) {
        this.data = data;
    }

    /**
     * One published change.
     */
    public static class ChangeInfo {
        /**
         * The raw change text as sent; no formatting is applied here.
         */
        @Expose
        private String content;
        @Expose
        private String user_name;
        /**
         * Raw text; nothing here parses or sorts by it.
         */
        @Expose
        private String create_time;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
