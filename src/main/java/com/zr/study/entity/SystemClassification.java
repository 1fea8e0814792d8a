/*
 * Maps a system_classification row with an auto-increment key; parentId, sort and level are stored
 * as plain columns with no logic here.
 */
package com.zr.study.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 系统分类
 */
@Data
@TableName("system_classification")
public class SystemClassification {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long parentId;

    private String name;

    private Integer sort;

    private Integer level;
}
