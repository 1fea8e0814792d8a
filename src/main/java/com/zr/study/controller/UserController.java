/*
 * User list and password login under /user. Login looks up the stored user by the submitted
 * username and compares passwords. On a match it issues a token from TokenService and sends it
 * both as a response header and in the JSON body. An unknown user and a wrong password give the
 * same error code and message.
 */
package com.zr.study.controller;

import com.alibaba.fastjson.JSONObject;
import com.zr.study.annotation.UserLoginToken;
import com.zr.study.constant.CodeMsg;
import com.zr.study.entity.Result;
import com.zr.study.entity.User;
import com.zr.study.service.TokenService;
import com.zr.study.service.UserService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

    @Autowired
    private UserService userService;

    @Autowired
    private TokenService tokenService;


    /**
     * Marked with UserLoginToken, this handler returns userService.list() wrapped in a success
     * Result.
     */
    @UserLoginToken
    @PostMapping("/list")
    public Result<Object> list(){
        return Result.success(userService.list());
    }

    @PostMapping("/login")
    public Result<Object> login(@Valid @RequestBody User user, HttpServletResponse response){
        JSONObject jsonObject=new JSONObject();
        User userForBase=new User();
        // The same lookup is repeated below for username and password. userForBase carries only
        // id, username and password into token creation.
        User user1 = userService.findByUsername(user);
        if (user1!=null){
            userForBase.setId(user1.getId());
            userForBase.setUsername(userService.findByUsername(user).getUsername());
            userForBase.setPassword(userService.findByUsername(user).getPassword());
            //定长时间比较，比较耗时不随相同前缀的长短变化
            if (!MessageDigest.isEqual(userForBase.getPassword().getBytes(StandardCharsets.UTF_8), user.getPassword().getBytes(StandardCharsets.UTF_8))){
                return Result.fail(CodeMsg.USER_OR_PASS_ERROR.getRetCode(),CodeMsg.USER_OR_PASS_ERROR.getMessage());
            }else {
                String token = tokenService.getToken(userForBase);
                response.setHeader("token", token);
                jsonObject.put("token", token);
                return Result.success(jsonObject);
            }
        }else {
            // Same response as for a wrong password, so callers cannot tell which check failed.
            return Result.fail(CodeMsg.USER_OR_PASS_ERROR.getRetCode(),CodeMsg.USER_OR_PASS_ERROR.getMessage());
        }
    }

}
