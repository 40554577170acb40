/*
 * Maps a JSON object whose "rows" array lists paper records, each with a number, a status, a
 * project name, address and company, and a delivery time, all as Strings.
 */
package com.teldedor.hxapp.entity;

import java.util.List;

public class ParticularPaperInfo {

    /**
     * Null when the JSON lacks "rows"; an empty array yields an empty list.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static so Gson can create it on its own; delivery_time is kept as received text, so sorting
     * by it works only if every value shares one fixed-width format.
     */
    public static class RowsBean {

        private String paper_num;
        /**
         * paper_status is text, so comparisons must use equals rather than ==.
         */
        private String paper_status;
        private String project_name;
        private String project_addr;
        private String project_company;
        private String delivery_time;

        public String getPaper_num() {
            return paper_num;
        }

        public void setPaper_num(String paper_num) {
            this.paper_num = paper_num;
        }

        public String getPaper_status() {
            return paper_status;
        }

        public void setPaper_status(String paper_status) {
            this.paper_status = paper_status;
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

        public String getProject_company() {
            return project_company;
        }

        public void setProject_company(String project_company) {
            this.project_company = project_company;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public void setDelivery_time(String delivery_time) {
            this.delivery_time = delivery_time;
        }
    }
}
