/*
 * A permission string tied to a role through roleId; UserRealm adds each one to the user's granted
 * permissions.
 */
package com.zr.study.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 权限表
 */
@Data
@TableName("permission")
public class Permission {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long roleId;

    private String permission;
}
