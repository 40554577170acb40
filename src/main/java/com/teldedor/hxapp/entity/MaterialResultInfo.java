/*
 * Maps a JSON object whose "rows" key holds an array of material records; Gson fills rows with one
 * RowsBean per array element, in array order.
 */
package com.teldedor.hxapp.entity;

import java.util.List;

public class MaterialResultInfo{

    /**
     * Stays null when the JSON has no "rows" key, so callers must check for null as well as for an
     * empty list.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static so Gson can create it without an outer instance; all five values, including the
     * counts material_num and arrival_num, are Strings and must be parsed before comparing or
     * summing.
     */
    public static class RowsBean {

        private String material_mname;
        private String material_type;
        private String material_num;
        private String material_manufactor;
        private String arrival_num;

        public String getMaterial_mname() {
            return material_mname;
        }

        public void setMaterial_mname(String material_mname) {
            this.material_mname = material_mname;
        }

        public String getMaterial_type() {
            return material_type;
        }

        public void setMaterial_type(String material_type) {
            this.material_type = material_type;
        }

        public String getMaterial_num() {
            return material_num;
        }

        public void setMaterial_num(String material_num) {
            this.material_num = material_num;
        }

        public String getMaterial_manufactor() {
            return material_manufactor;
        }

        public void setMaterial_manufactor(String material_manufactor) {
            this.material_manufactor = material_manufactor;
        }

        public String getArrival_num() {
            return arrival_num;
        }

        public void setArrival_num(String arrival_num) {
            this.arrival_num = arrival_num;
        }
    }
}
