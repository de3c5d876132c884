/*
 * Extends Result with the logged-in teacher's account data: id, user name, phone, token, switches
 * and school domain. The private fields have getters only and no setters, so they are filled when
 * a reply is parsed. vipColor is the one public field and is read directly.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

/**
 * Reply of the login actions. error -1 is success; 0 no such user, 1 wrong password, 2 a student,
 * -12 wrong captcha.
 */
public class LoginResult extends Result {

    private String id;
    private String username;
    private String telephone;
    private String token;
    private String eduSwitch;
    private String customType;
    private String domain;
    private String domainName;
    public String vipColor;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getToken() {
        return token;
    }

    public String getEduSwitch() {
        return eduSwitch;
    }

    public String getCustomType() {
        return customType;
    }

    public String getDomain() {
        return domain;
    }

    public String getDomainName() {
        return domainName;
    }
}
