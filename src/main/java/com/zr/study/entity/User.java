/*
 * User row with login name and password; roles is not a column and is populated separately, as
 * UserRealm's authorization requires.
 */
package com.zr.study.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 用户表
 */
@Data
@TableName("user")
public class User {

    @TableId(type = IdType.AUTO)
    private Long id;

    @NotBlank(message = "用户名不能为空")
    private String username;

    @NotBlank(message = "密码不能为空")
    private String password;

    /** 用户拥有的角色 */
    @TableField(exist = false)
    private List<Role> roles;
}
