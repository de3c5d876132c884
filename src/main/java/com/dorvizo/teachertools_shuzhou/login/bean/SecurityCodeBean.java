package com.dorvizo.teachertools_shuzhou.login.bean;

/**
 * Reply of getYJCaptchaV1: the key that identifies the captcha and its image as Base64 text.
 */
public class SecurityCodeBean {

    public String captchaKey;
    public String imageBase;
}
