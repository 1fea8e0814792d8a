/*
 * Shiro login and two guarded demo endpoints under /shiroLogin. Login authenticates the current
 * subject, then demands the admin role and both the query and add permissions. The other handlers
 * rely on Shiro annotations to admit only subjects with the admin role or the query permission.
 */
package com.zr.study.controller;

import com.zr.study.entity.BaseException;
import com.zr.study.entity.Result;
import com.zr.study.entity.User;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.apache.shiro.subject.Subject;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/shiroLogin")
public class ShiroLoginController {

    @PostMapping("/login")
    public Result<?> login(@RequestBody User user){
        // Spring's StringUtils.isEmpty treats null and empty strings alike, so a missing username
        // or password goes straight to the error branch.
        if (!StringUtils.isEmpty(user.getUsername())&&!StringUtils.isEmpty(user.getPassword())){
            Subject subject = SecurityUtils.getSubject();
            UsernamePasswordToken usernamePasswordToken = new UsernamePasswordToken(user.getUsername(), user.getPassword());
            try {
                subject.login(usernamePasswordToken);
                // Role and permission checks run only after login succeeds, and either one failing
                // raises AuthorizationException.
                subject.checkRole("admin");
                subject.checkPermissions("query", "add");
            } catch (UnknownAccountException e) {
                throw new BaseException(500,"用户名不存在！");
            } catch (AuthenticationException e){
                throw new BaseException(500,"账号或密码错误！");
            }catch (AuthorizationException e){
                throw new BaseException(500,"没有权限");
            }
        }else {
            throw new BaseException(500,"请输入用户名和密码！");
        }
        return Result.success("登陆成功");
    }


    @RequiresRoles(value = "admin")
    @GetMapping("/admin")
    public String admin(){
        return "admin success!";
    }

    @RequiresPermissions("query")
    @GetMapping("/query")
    public String index(){
        return "query success!";
    }

}
