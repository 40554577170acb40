package com.teldedor.hxapp.entity;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getplanselectlist" goes to BaseEntity. One page of the plans an order can be made on. pagecount
 * "0" means there are no rows.
 */
public class PlanSelectInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String pagecount;
    @Expose
    private ArrayList<Plan> data;

    public PlanSelectInfo() {
        super("getplanselectlist");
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

    public ArrayList<Plan> getData() {
        return data;
    }

    public void setData(ArrayList<Plan> data) {
        this.data = data;
    }

    /**
     * One plan. It is a ContractInfo.Contract, so it travels in the same broadcast as the
     * contracts; its CREATOR still rebuilds this class.
     */
    public static class Plan extends ContractInfo.Contract {
        public static final Creator<Plan> CREATOR = new Creator<Plan>() {
            @Override
            public Plan createFromParcel(Parcel in) {
                return new Plan(in);
            }

            @Override
            public Plan[] newArray(int size) {
                return new Plan[size];
            }
        };

        public Plan() {

        }

        protected Plan(Parcel in) {
            super(in);
        }
    }
}
