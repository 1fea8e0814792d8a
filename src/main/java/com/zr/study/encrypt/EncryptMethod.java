package com.zr.study.encrypt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 加密接口
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EncryptMethod {

    /**
     * 解密参数
     */
    String[] decryptParams() default {};

    /**
     * 加密参数
     */
    String[] encryptParams() default {};
}
