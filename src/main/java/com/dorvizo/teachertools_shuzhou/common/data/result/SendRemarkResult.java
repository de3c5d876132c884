/*
 * Turns the inherited result code of a feedback-message submission into fixed display text; the
 * getResult and setResult overrides only delegate to Result.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

/**
 * 留言反馈接口
 * 
 * 
 */
public class SendRemarkResult extends Result {

    @Override
    public int getResult() {
        return super.getResult();
    }

    @Override
    public void setResult(int result) {
        super.setResult(result);
    }

    public String getMesssage() {
        String msg = "";
        // Codes 0 to 3 each have their own text; any other code, negative ones included, falls to
        // the default text.
        switch (getResult()) {
        case 0:
            msg = "消息投递成功";
            break;
        case 1:
            msg = "登录用户id无效";
            break;
        case 2:
            msg = "不存在给定的留言对象用户";
            break;
        case 3:
            msg = "消息投递异常";
            break;
        default:
            msg = "数据异常";
            break;
        }
        return msg;
    }

}
