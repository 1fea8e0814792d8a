package com.zr.study.enums;

/**
 * 业务操作类型
 */
public enum BusinessTypeEnum {

    /** 新增 */
    INSERT
}
