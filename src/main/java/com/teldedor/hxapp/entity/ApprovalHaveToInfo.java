/*
 * Maps one page of the handled-approvals reply: ret_code, a page count kept as text, and a list of
 * Approval rows, each a flat set of string fields. The no-arg constructor fixes the BaseEntity
 * name, and Gson uses it and Approval's implicit constructor when parsing. Approval is a static
 * nested class, so Gson can create rows without an outer instance.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getapprovaldonelist" goes to BaseEntity. One page of the approvals the user has handled.
 * pagecount "0" means there are no rows.
 */
public class ApprovalHaveToInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * Kept as a String, so it is compared as text, such as "0", rather than as a number.
     */
    @Expose
    private String pagecount;
    /**
     * Null, not empty, when the reply has no data key, so callers must check before iterating.
     */
    @Expose
    private ArrayList<Approval> data;

    public ApprovalHaveToInfo() {
        super("getapprovaldonelist");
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

    public ArrayList<Approval> getData() {
        return data;
    }

    public void setData(ArrayList<Approval> data) {
        this.data = data;
    }

    /**
     * One handled approval.
     */
    public static class Approval {
        @Expose
        private String id;
        /**
         * id and base_approval_id are separate keys of the reply; both are kept as given.
         */
        @Expose
        private String base_approval_id;
        @Expose
        private String title;
        @Expose
        private String type;
        @Expose
        private String user_name;
        /**
         * Both times stay the strings the server sent; nothing here parses them.
         */
        @Expose
        private String create_time;
        @Expose
        private String approve_time;
        @Expose
        private String detailurl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBase_approval_id() {
            return base_approval_id;
        }

        public void setBase_approval_id(String base_approval_id) {
            this.base_approval_id = base_approval_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getApprove_time() {
            return approve_time;
        }

        public void setApprove_time(String approve_time) {
            this.approve_time = approve_time;
        }

        public String getDetailurl() {
            return detailurl;
        }

        public void setDetailurl(String detailurl) {
            this.detailurl = detailurl;
        }
    }
}
