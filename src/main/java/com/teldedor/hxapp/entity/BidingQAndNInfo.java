/*
 * Models the question list of a tender: a status pair and data, a list of BidingQAndN entries,
 * each holding a question, its reply and who wrote them. Because each entry has public setters and
 * a default constructor, code can fill one by hand and add it to the same list as the parsed
 * entries. Gson fills the parsed ones by field name.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getbidquestionlist" goes to BaseEntity. The questions and replies on a tender.
 */
public class BidingQAndNInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Null when the key is absent; order follows the JSON array.
     */
    @Expose
    private ArrayList<BidingQAndN> data;

    public BidingQAndNInfo() {
        super("getbidquestionlist");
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

    public ArrayList<BidingQAndN> getData() {
        return data;
    }

    public void setData(ArrayList<BidingQAndN> data) {
        this.data = data;
    }

    /**
     * One question with its reply; the screen also builds these for messages it sends.
     */
    public static class BidingQAndN {
        /**
         * Stays null on an entry built by hand unless setId is called.
         */
        @Expose
        private String id;
        @Expose
        private String content;
        /**
         * Null when the key is absent; code showing a reply should handle both null and empty
         * text.
         */
        @Expose
        private String reply;
        /**
         * contactperson and user_name come from separate keys; this class does not choose between
         * them.
         */
        @Expose
        private String contactperson;
        @Expose
        private String user_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getContactperson() {
            return contactperson;
        }

        public void setContactperson(String contactperson) {
            this.contactperson = contactperson;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
