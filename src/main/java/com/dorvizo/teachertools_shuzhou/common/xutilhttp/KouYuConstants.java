/*
 * Shared request constants; MyHttpUtils's 103 URL builders stamp HTTP_VERSION_CODE_103 onto
 * request params, and ActionConstants holds one action name.
 */
package com.dorvizo.teachertools_shuzhou.common.xutilhttp;

public class KouYuConstants {

    public static final String APPID = "42";
    public static final String HTTP_VERSION_CODE = "102";
    public static final String HTTP_VERSION_CODE_103 = "103";
    public static final boolean ISSECRET = false;

    public class ActionConstants {
        public static final String FIND_EDU_LOGIN_UUID = "findEduLoginUuid";
    }
}
