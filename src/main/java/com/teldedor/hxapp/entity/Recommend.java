/*
 * Maps a list reply made of a desc text, a status text and a "rows" array of recommended entries.
 * Gson fills one RowsBean per array element; every field there is a String except
 * countdown_millisecond, which is a long.
 */
package com.teldedor.hxapp.entity;

import java.util.List;

public class Recommend {

    private String desc;
    private String status;
    /**
     * Null when the reply has no "rows" key, so guard before iterating.
     */
    private List<RowsBean> rows;

    public String getDesc() {
        return desc;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public String getStatus() {
        return status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static so Gson can create it without a Recommend instance. Fields are matched to JSON keys
     * by exact name, so a renamed field reads nothing unless an annotation supplies the old key.
     */
    public static class RowsBean {

        private String all_category_str;
        private String city;
        private String city_id;
        private String company_name;
        private String copy_title;
        /**
         * The one numeric field: Gson reads a JSON number or a numeric string into it, leaves 0
         * when the key is absent, and throws JsonSyntaxException for text that is not a number. A
         * value of 90000 is 90 seconds, that is 1 minute 30 seconds.
         */
        private long countdown_millisecond;
        /**
         * end_date is kept as received text; nothing here relates it to countdown_millisecond.
         */
        private String end_date;
        private String id;
        /**
         * price is a String, so arithmetic needs parsing, and BigDecimal avoids the rounding that
         * double brings to amounts like 0.1.
         */
        private String price;
        private String purchase_code;
        private String status;
        private String title;
        /**
         * total_nums is text; a JSON number such as 15 arrives as "15".
         */
        private String total_nums;
        private String type;
        private String user_id;

        public String getAll_category_str() {
            return all_category_str;
        }

        public String getCity() {
            return city;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCopy_title() {
            return copy_title;
        }

        public long getCountdown_millisecond() {
            return countdown_millisecond;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getPurchase_code() {
            return purchase_code;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal_nums() {
            return total_nums;
        }

        public String getType() {
            return type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAll_category_str(String all_category_str) {
            this.all_category_str = all_category_str;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setCopy_title(String copy_title) {
            this.copy_title = copy_title;
        }

        public void setCountdown_millisecond(long countdown_millisecond) {
            this.countdown_millisecond = countdown_millisecond;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPurchase_code(String purchase_code) {
            this.purchase_code = purchase_code;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_nums(String total_nums) {
            this.total_nums = total_nums;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
