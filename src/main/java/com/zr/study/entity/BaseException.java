/*
 * Unchecked exception carrying a numeric code beside its message; the interceptor fills it from
 * CodeMsg.
 */
package com.zr.study.entity;

import lombok.Getter;

/**
 * 业务异常，code为0时表示未指定
 */
@Getter
public class BaseException extends RuntimeException {

    private int code;

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public BaseException(String msg) {
        super(msg);
    }
}
