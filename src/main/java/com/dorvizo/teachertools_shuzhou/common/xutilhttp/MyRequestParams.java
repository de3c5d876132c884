/*
 * Fills a request envelope at construction: code and salt2 keep fixed values, version keeps its
 * constant default unless setVersion replaces it, and the constructor sets the client version
 * code, the device's mac_address info, the domain in salt1, the action and its parameters.
 */
package com.dorvizo.teachertools_shuzhou.common.xutilhttp;

import android.content.Context;
import android.text.TextUtils;

import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.common.utils.APPUpdater;

import java.util.List;

/**
 * Request envelope written by Gson (field names are the keys); same base fields as HttpMessage.
 */
public class MyRequestParams {

    private String code = "101";
    private String version = KouYuConstants.HTTP_VERSION_CODE;
    private int clientVersion;
    private String device;
    private String salt1;
    private String salt2 = "2fd1";
    private String action;
    private List<String> paras;

    public MyRequestParams(Context context, String action, List<String> values) {
        this(context, action, values, null);
    }

    public MyRequestParams(Context context, String action, List<String> values, String domain) {
        // A null or empty domain falls back to the stored school id, then to "23h2"; for example,
        // a null domain with no school id saved gives salt1 "23h2".
        if (TextUtils.isEmpty(domain)) {
            domain = TTApplication.getSchoolId(context);
            if (TextUtils.isEmpty(domain)) {
                domain = "23h2";
            }
        }
        this.clientVersion = APPUpdater.getApplicationVersionCode();
        this.device = TTApplication.getInstance().getAPPInfo("mac_address");
        this.salt1 = domain;
        this.action = action;
        this.paras = values;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
