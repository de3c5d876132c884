/*
 * Holds the fields read from a login QR code's JSON text. The fields have getters only, so nothing
 * in this class sets them.
 */
package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * The JSON text of a login QR code.
 */
public class LoginQRCode {

    private String serverUrl;
    private String alias;
    private String sign;
    private String domainId;
    private String datestr;

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAlias() {
        return alias;
    }

    public String getSign() {
        return sign;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getDatestr() {
        return datestr;
    }
}
