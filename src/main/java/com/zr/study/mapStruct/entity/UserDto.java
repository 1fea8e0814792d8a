/*
 * Holds the same three values as User, so mapping needs explicit name pairs.
 */
package com.zr.study.mapStruct.entity;

import lombok.Data;

/**
 * 用户传输对象，属性名与User不同
 */
@Data
public class UserDto {

    private Long userId;

    private String userName;

    private String passWord;
}
