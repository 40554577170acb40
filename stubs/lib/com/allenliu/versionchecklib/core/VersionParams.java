package com.allenliu.versionchecklib.core;

import java.io.Serializable;

/**
 * Stand-in for CheckVersionLib's VersionParams: what a version check asks and where it goes.
 * Made by {@link Builder}; passed to the service as a Serializable extra.
 */
public class VersionParams implements Serializable {
    private String requestUrl;
    private Class<? extends AVersionService> service;
    private Class<? extends VersionDialogActivity> customDownloadActivityClass = VersionDialogActivity.class;
    private String downloadAPKPath;
    private boolean silentDownload;
    private boolean forceRedownload;

    private VersionParams() {
    }

    /**
     * The address the service requests; its answer goes to onResponses.
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    public Class<? extends AVersionService> getService() {
        return service;
    }

    /**
     * The activity showVersionDialog opens; VersionDialogActivity unless set.
     */
    public Class<? extends VersionDialogActivity> getCustomDownloadActivityClass() {
        return customDownloadActivityClass;
    }

    public static class Builder {
        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        /**
         * @param service the AVersionService subclass that handles the answer; it must be
         *                declared in the manifest
         */
        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        /**
         * @param activityClass the dialog activity to open; it must be declared in the manifest
         */
        public Builder setCustomDownloadActivityClass(Class<? extends VersionDialogActivity> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        /**
         * @param path folder for the downloaded package
         */
        public Builder setDownloadAPKPath(String path) {
            params.downloadAPKPath = path;
            return this;
        }

        public Builder setSilentDownload(boolean silentDownload) {
            params.silentDownload = silentDownload;
            return this;
        }

        public Builder setForceRedownload(boolean forceRedownload) {
            params.forceRedownload = forceRedownload;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
