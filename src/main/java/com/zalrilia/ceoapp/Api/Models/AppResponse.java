/*
 * Read-only Gson model of the version check answer; Gson fills fields by their names, so
 * getAppStatus must match the JSON key that holds the version and URL.
 */
package com.zalrilia.ceoapp.Api.Models;

public class AppResponse {
    private AppStatus getAppStatus;

    public AppStatus getGetAppStatus() {
        return getAppStatus;
    }

    public static class AppStatus {
        private String appVersion;
        private String url;

        public String getAppVersion() {
            return appVersion;
        }

        public String getUrl() {
            return url;
        }
    }
}
