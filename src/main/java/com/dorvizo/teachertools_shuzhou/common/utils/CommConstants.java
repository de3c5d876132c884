/*
 * Holds plain int codes in groups: result codes -1 and 1, a run of event codes from 0 to 45, and
 * payment-method codes 0 to 4. The payment codes reuse the low numbers, so they only make sense
 * among themselves.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

public class CommConstants {

    public static final int RESULT_IOERROR = -1;
    public static final int RESULT_SUCCESS = 1;

    public static final int NETWORK_ERROR = 0;

    public static final int DOWNLOAD_SUCCESS = 2;

    public static final int DOWNLOAD_ERROR = 3;

    public static final int MENU_ABOUT = 4;

    public static final int MENU_HELP = 5;

    public static final int MENU_UPDATE = 6;

    public static final int SELECT_NEWLESSON = 7;

    public static final int REFESH_DISPLAYMODEL = 8;

    public static final int BACK_HOME = 9;

    public static final int HELP = 10;

    public static final int HELP_INTRODUCE = 11;

    public static final int HELP_ACTIVATE = 12;

    public static final int HELP_FUNCTION = 13;

    public static final int HELP_FUNCTION_1 = 14;

    public static final int HELP_FUNCTION_2 = 15;

    public static final int HELP_FUNCTION_3 = 16;

    public static final int USE_INTRODUCE = 17;

    /**
     * Shares the value 5 with MENU_HELP, so a receiver comparing codes cannot tell the two apart,
     * and they cannot both be case labels in one switch.
     */
    public static final int BUY_MONTH_USER = 5;  //点击手机端购买图标或者老版本消息提醒按钮

    /**
     * Value 18 is left unassigned, so the download codes continue the sequence from 19.
     */
    public static final int DOWN_FILE_SUCCESS = 19;  //下载文件成功
    public static final int DOWN_FILE_ERROR = 20;  //下载文件失败
    public static final int DOWN_FILE_DONE = 21;    //下载文件结束

    public static final int UPDATE_DOWNLOAD_PROGRESS = 22;  //更新下载进度

    public static final int START_DOWNLOAD = 23;  //点击开始下载

    public static final int CHECK_DOWNLOAD = 24;  //检测下载结束

    public static final int CHECK_BREAKPOINT_DOWNLOAD = 25;  //检测断点续传状态

    public static final int CLOSE_PROGRESSDIALOG = 26;   //关闭下载进度开关

    public static final int CREATE_ORDER_SUCCESS = 27;   //生成订单成功

    public static final int CREATE_ORDER_ERROR = 28;   //生成订单失败

    public static final int GET_PRODUCTLIST_SUCCESS = 29;  //获取可购买的课程列表

    public static final int GET_PRODUCTLIST_ERROR = 30;  //获取可购买的课程列表失败

    public static final int GET_TITTLE_SUCCESS = 31;  //获取可购买的课程列表名称成功

    public static final int GET_TITTLE_ERROR = 32;//获取可购买的课程列表名称失败

    public static final int BOOK_PAY = 33;  //预装包付款

    public static final int TURN_TO_LESSON = 34;//跳转到预装课程

    public static final int BOOK_PAY_SUCCESS = 35; //预装包付款成功

    public static final int LESSON_PAY = 36;  //课程付款

    public static final int LESSON_NOT_PAY = 37;//课程预约并没有付款

    public static final int LESSON_NOT_CREATE = 38;//课程预约生成

    public static final int CHECK_PAY_ERROR = 39;//检查支付状态失败

    public static final int BACK_FROM_RESULT = 40;//支付结果返回

    public static final int CLICK_MORE_RESULT = 41;//支付结果页点击课程更多

    public static final int STOP_DOWNLOAD = 42;//停止下载

    public static final int NO_SDCARD = 43;//检查sdcard

    public static final int STORAGE_NOT_ENOUGH = 44;  //存储空间不足

    public static final int DOWNLOAD_PREINSTALL_PACKAGE = 45; //后台下载预装包

    // 支付方式
    public static final int PAY_MARKET_IAP = 0;
    /**
     * These values overlap event codes such as NETWORK_ERROR (0) and RESULT_SUCCESS (1), so a
     * payment method must never be read from the same variable as an event code.
     */
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_MOBILE = 2;
    public static final int PAY_SN = 3;
    public static final int PAY_TIMECARD = 4;

}
