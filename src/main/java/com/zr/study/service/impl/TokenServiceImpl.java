/*
 * The user must already have an id, since getId().toString() is called; AuthenticationInterceptor
 * reads that id back from the audience and verifies with the same password key.
 */
package com.zr.study.service.impl;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.zr.study.entity.User;
import com.zr.study.service.TokenService;

import org.springframework.stereotype.Service;

/**
 * token中保存用户id，以用户密码签名
 */
@Service
public class TokenServiceImpl implements TokenService {

    @Override
    public String getToken(User user) {
        return JWT.create().withAudience(user.getId().toString())
                .sign(Algorithm.HMAC256(user.getPassword()));
    }
}
