/*
 * Maps a JSON reply with a desc text, a status text and a nested infos object whose fields are a
 * set of counts, all held as Strings. Gson fills infos from the nested object, and infos stays
 * null when that key is absent.
 */
package com.teldedor.hxapp.entity;

public class MessageNum {

    private String desc;
    private InfosBean infos;
    /**
     * status is text, so check it by calling equals on the expected constant rather than on
     * status; that way a null status does not throw.
     */
    private String status;

    public String getDesc() {
        return desc;
    }

    public InfosBean getInfos() {
        return infos;
    }

    public String getStatus() {
        return status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInfos(InfosBean infos) {
        this.infos = infos;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each count arrives as text; Gson turns a JSON number such as 3 into "3", so parse with
     * Integer.parseInt and catch NumberFormatException for empty or odd values. Nothing here ties
     * total_nums to the other fields, so it is not recomputed when they change.
     */
    public static class InfosBean {
        private String dingbiao_nums;
        private String jiaona_nums;
        private String xitong_nums;
        private String zhongbiao_nums;
        private String tuibao_nums;
        private String daipingjia_nums;
        private String qibiao_nums;
        private String total_nums;

        public String getDaipingjia_nums() {
            return daipingjia_nums;
        }

        public String getDingbiao_nums() {
            return dingbiao_nums;
        }

        public String getJiaona_nums() {
            return jiaona_nums;
        }

        public String getQibiao_nums() {
            return qibiao_nums;
        }

        public String getTotal_nums() {
            return total_nums;
        }

        public String getTuibao_nums() {
            return tuibao_nums;
        }

        public String getXitong_nums() {
            return xitong_nums;
        }

        public String getZhongbiao_nums() {
            return zhongbiao_nums;
        }

        public void setDaipingjia_nums(String daipingjia_nums) {
            this.daipingjia_nums = daipingjia_nums;
        }

        public void setDingbiao_nums(String dingbiao_nums) {
            this.dingbiao_nums = dingbiao_nums;
        }

        public void setJiaona_nums(String jiaona_nums) {
            this.jiaona_nums = jiaona_nums;
        }

        public void setQibiao_nums(String qibiao_nums) {
            this.qibiao_nums = qibiao_nums;
        }

        public void setTotal_nums(String total_nums) {
            this.total_nums = total_nums;
        }

        public void setTuibao_nums(String tuibao_nums) {
            this.tuibao_nums = tuibao_nums;
        }

        public void setXitong_nums(String xitong_nums) {
            this.xitong_nums = xitong_nums;
        }

        public void setZhongbiao_nums(String zhongbiao_nums) {
            this.zhongbiao_nums = zhongbiao_nums;
        }
    }
}
