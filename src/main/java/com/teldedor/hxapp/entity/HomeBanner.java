package com.teldedor.hxapp.entity;

/**
 * Banner pictures for the home pager.
 */
public class HomeBanner {
    /**
     * One banner; banner_icon is the picture's URL.
     */
    public static class RowsBean {
        private String banner_icon;

        public String getBanner_icon() {
            return banner_icon;
        }

        public void setBanner_icon(String banner_icon) {
            this.banner_icon = banner_icon;
        }
    }
}
