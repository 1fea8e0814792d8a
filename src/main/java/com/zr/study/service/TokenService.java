package com.zr.study.service;

import com.zr.study.entity.User;

/**
 * token服务类接口
 */
public interface TokenService {


    /**
     * 根据用户登录信息生成token
     * @param user  用户登录信息
     * @return  token
     */
    String getToken(User user);
}
