/*
 * Holds a list of settlement rows so it can be passed between Android components as a Parcelable.
 * The outer object writes its rows as one typed list. Each RowsBean writes its six string fields
 * in a fixed order, and its Parcel constructor reads them back in that same order, so changing one
 * side without the other shifts every later field. No field is validated: any string, and the list
 * itself, may be null.
 */
package com.teldedor.hxapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SettlementInfo implements Parcelable {
    /**
     * Used by Parcel to rebuild instances, including when another parcelable reads this type;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<SettlementInfo> CREATOR = new Creator<SettlementInfo>() {
        @Override
        public SettlementInfo createFromParcel(Parcel in) {
            return new SettlementInfo(in);
        }

        @Override
        public SettlementInfo[] newArray(int size) {
            return new SettlementInfo[size];
        }
    };
    /**
     * Rows in the order they were set or unparcelled; null until one of those happens, and still
     * null after unparcelling if a null list was written.
     */
    private ArrayList<RowsBean> rows;

    public SettlementInfo() {

    }

    /**
     * Reads exactly what writeToParcel wrote: one typed list of RowsBean, with each row decoded
     * through RowsBean.CREATOR.
     */
    protected SettlementInfo(Parcel in) {
        if( rows==null)
            rows = new ArrayList<>();
        rows = in.createTypedArrayList(RowsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list length and then each row through the row's own writeToParcel; a null
        // list is written as a marker that reads back as null.
        dest.writeTypedList(rows);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object.
     */
    public ArrayList<RowsBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One settlement entry; all six values are kept as strings exactly as given, including
     * submit_time, which is never parsed here.
     */
    public static class RowsBean implements Parcelable {
        public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel in) {
                return new RowsBean(in);
            }

            @Override
            public RowsBean[] newArray(int size) {
                return new RowsBean[size];
            }
        };

        private String settlement_num;
        private String project_name;
        private String project_addr;
        private String company_name;
        private String submit_time;
        private String contacts;

        public RowsBean() {

        }

        /**
         * The read order here must match writeToParcel one to one, because Parcel strings carry no
         * names and are matched by position only.
         */
        protected RowsBean(Parcel in) {
            settlement_num = in.readString();
            project_name = in.readString();
            project_addr = in.readString();
            company_name = in.readString();
            submit_time = in.readString();
            contacts = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(settlement_num);
            dest.writeString(project_name);
            dest.writeString(project_addr);
            dest.writeString(company_name);
            dest.writeString(submit_time);
            dest.writeString(contacts);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getSettlement_num() {
            return settlement_num;
        }

        public void setSettlement_num(String settlement_num) {
            this.settlement_num = settlement_num;
        }

        public String getProject_name() {
            return project_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        public String getProject_addr() {
            return project_addr;
        }

        public void setProject_addr(String project_addr) {
            this.project_addr = project_addr;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        public void setSubmit_time(String submit_time) {
            this.submit_time = submit_time;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }


    }
}
