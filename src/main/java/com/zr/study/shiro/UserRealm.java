/*
 * Shiro realm backed by LoginService. Authentication looks up the user by the submitted name and
 * hands back the stored password for Shiro to compare, and authorization reloads the same user to
 * collect role names and permission strings. The username stored as principal during
 * authentication is what authorization later reads as the primary principal.
 */
package com.zr.study.shiro;

import com.zr.study.entity.Permission;
import com.zr.study.entity.Role;
import com.zr.study.entity.User;
import com.zr.study.service.LoginService;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用户realm，主体为用户名，密码按库中保存的原文比较
 */
@Component
public class UserRealm extends AuthorizingRealm {

    @Autowired
    private LoginService loginService;

    /**
     * 授权：用户角色及角色下的权限
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        User user = loginService.getUserByName((String) principals.getPrimaryPrincipal());
        SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
        // The user returned here must have its roles, and each role its permissions, filled in for
        // this loop to run.
        for (Role role : user.getRoles()) {
            authorizationInfo.addRole(role.getRoleName());
            for (Permission permission : role.getPermissions()) {
                authorizationInfo.addStringPermission(permission.getPermission());
            }
        }
        return authorizationInfo;
    }

    /**
     * 认证：用户不存在时返回null，由shiro抛出UnknownAccountException
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        String username = (String) token.getPrincipal();
        User user = loginService.getUserByName(username);
        if (user == null) {
            return null;
        }
        // getName() ties the info to this realm; Shiro then checks the token's credentials against
        // user.getPassword().
        return new SimpleAuthenticationInfo(username, user.getPassword(), getName());
    }
}
