/*
 * Enumerates the situations a verification code is used for. Each constant pairs a short numeric
 * string code with a Chinese description, and getCode and getDesc read them back.
 */
package com.torvilix.pms.uc.member.enums;

/**
 * 验证码使用场景
 *
 */
public enum SysVerifyCodeTypeEnum {
    login("0", "登录"),                    // 登录
    register("1", "注册"),                // 注册
    update_pass("2", "修改密码"),          // 修改密码
    reset_pass("3", "忘记并重置密码"),     // 忘记并重置密码
    change_mobile("4", "更换手机号");     // 更换手机号

    private final String code;
    private final String desc;
    SysVerifyCodeTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
       return code;
    }

    public String getDesc() {
        return desc;
    }
}
