package com.teldedor.hxapp.entity;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getplanmaterial" goes to BaseEntity. The materials of the chosen plan. pagecount "0" means there
 * are no rows.
 */
public class MatetialPlanInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String pagecount;
    @Expose
    private ArrayList<Material> data;

    public MatetialPlanInfo() {
        super("getplanmaterial");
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

    public ArrayList<Material> getData() {
        return data;
    }

    public void setData(ArrayList<Material> data) {
        this.data = data;
    }

    /**
     * One material of the plan. It is a MaterialInfo.Material, so it can join the list of contract
     * materials; its CREATOR still rebuilds this class.
     */
    public static class Material extends MaterialInfo.Material {
        public static final Creator<Material> CREATOR = new Creator<Material>() {
            @Override
            public Material createFromParcel(Parcel in) {
                return new Material(in);
            }

            @Override
            public Material[] newArray(int size) {
                return new Material[size];
            }
        };

        public Material() {

        }

        protected Material(Parcel in) {
            super(in);
        }
    }
}
