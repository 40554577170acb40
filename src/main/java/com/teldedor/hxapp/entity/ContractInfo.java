/*
 * Models a page of selectable contracts and lets each Contract travel between Android components.
 * Gson fills the page and its rows from JSON; Contract also implements Parcelable, and
 * writeToParcel and the Parcel constructor handle the same seven fields in the same order. CREATOR
 * is what the platform looks up to rebuild a Contract, or an array of them, from a Parcel.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getcontractselectlist" goes to BaseEntity. One page of the contracts an order can be made on.
 * pagecount "0" means there are no rows.
 */
public class ContractInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String pagecount;
    /**
     * Null when the key is absent; an empty page can also come as an empty list.
     */
    @Expose
    private ArrayList<Contract> data;

    public ContractInfo() {
        super("getcontractselectlist");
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
     * One contract; type "3" is a credit contract with its remaining amount, limit and term.
     * Parcelable, so a chosen list can go in an Intent.
     */
    public static class Contract implements Parcelable {
        /**
         * Must stay public static final and be named CREATOR, or reading a Contract back from a
         * Parcel fails at runtime.
         */
        public static final Creator<Contract> CREATOR = new Creator<Contract>() {
            @Override
            public Contract createFromParcel(Parcel in) {
                return new Contract(in);
            }

            @Override
            public Contract[] newArray(int size) {
                // Returns an array of nulls of the requested size, which the platform then fills.
                return new Contract[size];
            }
        };

        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String code;
        /**
         * Text, so compare it with equals rather than ==, since two equal Strings need not be the
         * same object.
         */
        @Expose
        private String type;
        /**
         * The three credit fields stay null for rows whose JSON lacks them; writeString and
         * readString carry null through a Parcel unchanged.
         */
        @Expose
        private String credit_remain_amount;
        @Expose
        private String loan_limit;
        @Expose
        private String loan_term;

        /**
         * Needed by Gson and by code that builds a Contract by hand, since declaring the Parcel
         * constructor removes the implicit default one.
         */
        public Contract() {

        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Contract(Parcel in) {
            id = in.readString();
            name = in.readString();
            code = in.readString();
            type = in.readString();
            credit_remain_amount = in.readString();
            loan_limit = in.readString();
            loan_term = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A new field has to be written here and read in the Parcel constructor at the same
            // position; a mismatch shifts every later value into the wrong field.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(code);
            dest.writeString(type);
            dest.writeString(credit_remain_amount);
            dest.writeString(loan_limit);
            dest.writeString(loan_term);
        }

        @Override
        public int describeContents() {
            // Zero means no file descriptors are among the written contents.
            return 0;
        }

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCredit_remain_amount() {
            return credit_remain_amount;
        }

        public void setCredit_remain_amount(String credit_remain_amount) {
            this.credit_remain_amount = credit_remain_amount;
        }

        public String getLoan_limit() {
            return loan_limit;
        }

        public void setLoan_limit(String loan_limit) {
            this.loan_limit = loan_limit;
        }

        public String getLoan_term() {
            return loan_term;
        }

        public void setLoan_term(String loan_term) {
            this.loan_term = loan_term;
        }
    }
}
