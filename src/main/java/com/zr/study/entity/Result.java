/*
 * Generic response envelope of code, message and payload; success always uses code 200 with a
 * fixed message, while failures carry no data and default to code 500.
 */
package com.zr.study.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统一返回结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> {

    /** 成功码 */
    public static final int SUCCESS_CODE = 200;

    /** 默认失败码 */
    public static final int FAIL_CODE = 500;

    private int code;

    private String msg;

    private T data;

    public static <T> Result<T> success() {
        return success(null);
    }

    public static <T> Result<T> success(T data) {
        return new Result<>(SUCCESS_CODE, "成功", data);
    }

    public static <T> Result<T> fail(int code, String msg) {
        // fail(msg) routes here with FAIL_CODE, so fail("x") gives code 500, msg "x" and null
        // data.
        return new Result<>(code, msg, null);
    }

    public static <T> Result<T> fail(String msg) {
        return fail(FAIL_CODE, msg);
    }
}
