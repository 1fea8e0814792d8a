/*
 * Single-field target whose roleName matches no Role property directly.
 */
package com.zr.study.mapStruct.entity;

import lombok.Data;

/**
 * 角色传输对象
 */
@Data
public class RoleDto {

    private String roleName;
}
