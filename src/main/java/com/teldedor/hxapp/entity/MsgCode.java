/*
 * Maps a reply made of a desc text and an integer status; a missing status key leaves status at 0.
 */
package com.teldedor.hxapp.entity;

public class MsgCode {

    private String desc;
    private int status;

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
