/*
 * User with id, username and password; UserDto uses different property names.
 */
package com.zr.study.mapStruct.entity;

import lombok.Data;

/**
 * 用户
 */
@Data
public class User {

    private Long id;

    private String username;

    private String password;
}
