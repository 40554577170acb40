/*
 * Holds one decoded "getcontractlist" reply. The constructor passes that name to BaseEntity, and
 * Gson fills the @Expose fields from the JSON. The outer class carries the status and page count,
 * and the nested Contract rows carry each contract's fields. Every value, numbers and dates
 * included, stays a String as received, and a key missing from the reply leaves its field null.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getcontractlist" goes to BaseEntity. One page of contracts of one kind. pagecount "0" means
 * there are no rows.
 */
public class ContractListInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * Kept as text, so callers must parse it before comparing it as a number; a reply without this
     * key leaves it null rather than "0".
     */
    @Expose
    private String pagecount;
    /**
     * Null when the reply has no data key. The getter hands back this same list, so changes made
     * through it change the entity.
     */
    @Expose
    private ArrayList<Contract> data;

    public ContractListInfo() {
        super("getcontractlist");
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

    public ArrayList<Contract> getData() {
        return data;
    }

    public void setData(ArrayList<Contract> data) {
        this.data = data;
    }

    /**
     * One contract in the list.
     */
    public static class Contract {
        @Expose
        private String id;
        @Expose
        private String code;
        @Expose
        private String name;
        @Expose
        private String projectname;
        /**
         * Raw text from the server; nothing here parses it or checks its format.
         */
        @Expose
        private String contract_date;
        @Expose
        private String price;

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

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getContract_date() {
            return contract_date;
        }

        public void setContract_date(String contract_date) {
            this.contract_date = contract_date;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
