package com.zr.study.annotation;

import com.zr.study.enums.BusinessTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 日志操作文档
 */

@Target({
        // 作用于参数
        ElementType.PARAMETER,
        // 作用于方法
        ElementType.METHOD
})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Log {

    /** 业务类型 */
    BusinessTypeEnum value();

    /** 是否保存请求参数 */
    boolean isSaveRequestData() default true;

    /** 是否保存返回参数 */
    boolean isSaveResponseData() default true;

}
