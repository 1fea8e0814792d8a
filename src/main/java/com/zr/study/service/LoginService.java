/*
 * Declares a single lookup of a User by user name.
 */
package com.zr.study.service;

import com.zr.study.entity.User;

public interface LoginService {

    User getUserByName(String userName);
}
