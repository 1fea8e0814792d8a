/*
 * Error codes paired with user-facing messages; the token interceptor turns each into a
 * BaseException through getRetCode and getMessage.
 */
package com.zr.study.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 返回码与提示信息
 */
@Getter
@AllArgsConstructor
public enum CodeMsg {

    USER_OR_PASS_ERROR(500101, "用户名或密码错误"),
    TOKEN_EMPTY(500102, "无token，请重新登录"),
    TOKEN_ERROR(500103, "token无效，请重新登录"),
    USER_NOT_EXIST(500104, "用户不存在，请重新登录");

    private final int retCode;

    private final String message;
}
