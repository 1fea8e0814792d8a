/*
 * One operation-log row written by LogAspect; the id comes from database auto-increment, and the
 * two creator fields are left null by the aspect and filled by MyBatis-Plus on insert.
 */
package com.zr.study.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 日志记录
 */
@Data
@TableName("logs")
public class Logs {

    @TableId(type = IdType.AUTO)
    private Long id;

    /** 业务类型 */
    private String businessType;

    /** 请求方法 */
    private String method;

    /** 请求地址 */
    private String requestUrl;

    /** 请求参数 */
    private String requestParam;

    /** 返回参数 */
    private String responseResult;

    /** 创建人 */
    @TableField(fill = FieldFill.INSERT)
    private String createBy;

    /** 创建时间 */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}
