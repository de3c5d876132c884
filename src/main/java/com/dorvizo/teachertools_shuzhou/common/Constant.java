package com.dorvizo.teachertools_shuzhou.common;

import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;

/**
 * Folders under the app's storage root (the root of CommonUtil.SDCARD_PACKAGE_DIC).
 */
public interface Constant {

    /** 串烧头像缓存目录 */
    String CHUAN_SHAO_PICTURE = CommonUtil.BASE_PATH + "/arivoc/dorvizo/chuanshao/picture";

    /** 串烧音频下载目录 */
    String CHUAN_SHAO_VOIOCE = CommonUtil.BASE_PATH + "/arivoc/dorvizo/chuanshao/voice";

    /** 升级安装包下载目录 */
    String UPDATE_EXTENDS = CommonUtil.BASE_PATH + "/arivoc/dorvizo/update";
}
