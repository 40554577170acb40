/*
 * Models the tender detail response in three levels: the outer status and id, a Bidding in data,
 * and a DocNoticeMod inside that for the notice deadline and contact. The outer id and data.id are
 * two separate keys that Gson reads independently, so they need not hold the same value. Each JSON
 * key maps to the field with exactly the same name, tenderstatusValue included, so letter case
 * matters.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "getbiddingdetail" goes to BaseEntity. Detail of a tender. The top-level id is the tender id used
 * by the change and question screens.
 */
public class BiddingDetailInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * Read from the top level of the response, not from inside data.
     */
    @Expose
    private String id;
    @Expose
    private Bidding data;

    /**
     * Gson can also call this no-argument constructor when it builds the detail object.
     */
    public BiddingDetailInfo() {
        super("getbiddingdetail");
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bidding getData() {
        return data;
    }

    public void setData(Bidding data) {
        this.data = data;
    }

    /**
     * The tender; tenderstatusValue is the state number, tenderstatus its text.
     */
    public static class Bidding {
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String code;
        @Expose
        private String projectname;
        /**
         * A String, so any check against a state has to compare text with equals rather than an
         * int.
         */
        @Expose
        private String tenderstatusValue;
        @Expose
        private String tenderstatus;
        /**
         * Raw text as sent, kept apart from the notice deadline below; this class never compares
         * the two.
         */
        @Expose
        private String approachtime;
        /**
         * Stored as received; nothing here checks that it is a well-formed address.
         */
        @Expose
        private String murl;
        /**
         * Null when the detail carries no notice block, so callers should null-check it before
         * reading deadline, contact or phone.
         */
        @Expose
        private DocNoticeMod docNoticeMod;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getTenderstatusValue() {
            return tenderstatusValue;
        }

        public void setTenderstatusValue(String tenderstatusValue) {
            this.tenderstatusValue = tenderstatusValue;
        }

        public String getTenderstatus() {
            return tenderstatus;
        }

        public void setTenderstatus(String tenderstatus) {
            this.tenderstatus = tenderstatus;
        }

        public String getApproachtime() {
            return approachtime;
        }

        public void setApproachtime(String approachtime) {
            this.approachtime = approachtime;
        }

        public String getMurl() {
            return murl;
        }

        public void setMurl(String murl) {
            this.murl = murl;
        }

        public DocNoticeMod getDocNoticeMod() {
            return docNoticeMod;
        }

        public void setDocNoticeMod(DocNoticeMod docNoticeMod) {
            this.docNoticeMod = docNoticeMod;
        }

        /**
         * Deadline and contact of the tender notice.
         */
        public static class DocNoticeMod {
            /**
             * Raw text; no date parsing happens here.
             */
            @Expose
            private String deadline;
            @Expose
            private String contact;
            @Expose
            private String phone;

            public String getDeadline() {
                return deadline;
            }

            public void setDeadline(String deadline) {
                this.deadline = deadline;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
