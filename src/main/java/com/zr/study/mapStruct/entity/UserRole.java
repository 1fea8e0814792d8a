/*
 * Flat combination carrying a user id and name alongside a role id and description.
 */
package com.zr.study.mapStruct.entity;

import lombok.Data;

/**
 * 用户与角色合并后的对象
 */
@Data
public class UserRole {

    private Long id;

    private String name;

    private Long roleId;

    private String description;
}
