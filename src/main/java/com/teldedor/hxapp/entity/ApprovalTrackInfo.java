/*
 * Models the track response in three layers: the outer object carries ret_code, ret_string and
 * data, data holds detaillist, and each entry of that list is one Track. Gson fills the nested
 * static classes by field name, so the JSON nesting must match this class nesting exactly. All
 * step values stay text.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getapprovaltrack" goes to BaseEntity. The steps an approval has gone through.
 */
public class ApprovalTrackInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Null when the response has no data key, so callers should null-check it before reaching
     * detaillist.
     */
    @Expose
    private ApprovalTrack data;

    public ApprovalTrackInfo() {
        super("getapprovaltrack");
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

    public ApprovalTrack getData() {
        return data;
    }

    public void setData(ApprovalTrack data) {
        this.data = data;
    }

    /**
     * The track of one approval.
     */
    public static class ApprovalTrack {
        /**
         * Entries keep the order of the JSON array, because nothing here sorts them by sort.
         */
        @Expose
        private ArrayList<Track> detaillist;

        public ArrayList<Track> getDetaillist() {
            return detaillist;
        }

        public void setDetaillist(ArrayList<Track> detaillist) {
            this.detaillist = detaillist;
        }

        /**
         * One approval step, ordered by sort.
         */
        public static class Track {
            /**
             * A String, so sorting by it as text puts "10" before "2"; parse it to a number before
             * ordering steps.
             */
            @Expose
            private String sort;
            @Expose
            private String user_name;
            @Expose
            private String position;
            /**
             * result and status come from separate keys; this class gives neither any meaning or
             * link to the other.
             */
            @Expose
            private String result;
            @Expose
            private String status;
            /**
             * Raw text as sent; comparing two steps by time needs parsing first.
             */
            @Expose
            private String approve_time;

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getApprove_time() {
                return approve_time;
            }

            public void setApprove_time(String approve_time) {
                this.approve_time = approve_time;
            }
        }
    }
}
