/*
 * Role with id, description and name; RoleDto exposes only a roleName.
 */
package com.zr.study.mapStruct.entity;

import lombok.Data;

/**
 * 角色
 */
@Data
public class Role {

    private Long roleId;

    private String description;

    private String name;
}
