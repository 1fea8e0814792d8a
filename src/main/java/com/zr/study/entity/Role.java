/*
 * A role row owned by a user via userId; permissions is not a column and must be filled by a
 * separate lookup.
 */
package com.zr.study.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;

/**
 * 角色表
 */
@Data
@TableName("role")
public class Role {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long userId;

    private String roleName;

    /** 角色拥有的权限 */
    @TableField(exist = false)
    private List<Permission> permissions;
}
