/*
 * Holds the status code and version string the server reports. The class does no comparison, so
 * any caller deciding whether to update must parse or compare version itself.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

/**
 * "getversion" goes to BaseEntity. The latest app version the server offers.
 */
public class VersionInfo extends BaseEntity {
    @Expose
    private String ret_code;
    @Expose
    private String version;

    public VersionInfo() {
        super("getversion");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
