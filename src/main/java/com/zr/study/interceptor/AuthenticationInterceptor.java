/*
 * Guards handler methods marked @UserLoginToken by checking the JWT in the "token" header, while
 * other requests pass untouched. The user id is read from the token's audience, the user is loaded
 * through UserService, and the signature is then verified with that user's stored password as the
 * HMAC key, matching TokenServiceImpl. Each failure is thrown as a BaseException built from
 * CodeMsg rather than returned as false.
 */
package com.zr.study.interceptor;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.zr.study.annotation.UserLoginToken;
import com.zr.study.constant.CodeMsg;
import com.zr.study.entity.BaseException;
import com.zr.study.entity.User;
import com.zr.study.service.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * token校验拦截器，只校验标注了@UserLoginToken的接口
 */
@Component
public class AuthenticationInterceptor implements HandlerInterceptor {

    @Autowired
    private UserService userService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Non-HandlerMethod handlers, such as static resource handlers, carry no method annotation
        // and are let through.
        if (!(handler instanceof HandlerMethod)
                || !((HandlerMethod) handler).getMethod().isAnnotationPresent(UserLoginToken.class)) {
            return true;
        }
        // 从请求头中取出token
        String token = request.getHeader("token");
        if (token == null) {
            throw new BaseException(CodeMsg.TOKEN_EMPTY.getRetCode(), CodeMsg.TOKEN_EMPTY.getMessage());
        }
        // 获取token中的用户id
        String userId;
        try {
            // Decoding does not check the signature; the id is used only for the lookup, and the
            // verify step below confirms the token.
            userId = JWT.decode(token).getAudience().get(0);
        } catch (JWTDecodeException e) {
            throw new BaseException(CodeMsg.TOKEN_ERROR.getRetCode(), CodeMsg.TOKEN_ERROR.getMessage());
        }
        User user = userService.findUserById(userId);
        if (user == null) {
            throw new BaseException(CodeMsg.USER_NOT_EXIST.getRetCode(), CodeMsg.USER_NOT_EXIST.getMessage());
        }
        // 用用户密码验证token
        try {
            // Because the key is the current password, changing a user's password makes tokens
            // issued before the change fail here.
            JWT.require(Algorithm.HMAC256(user.getPassword())).build().verify(token);
        } catch (JWTVerificationException e) {
            throw new BaseException(CodeMsg.TOKEN_ERROR.getRetCode(), CodeMsg.TOKEN_ERROR.getMessage());
        }
        return true;
    }
}
