/*
 * Loads a user together with its roles and each role's permissions through three MyBatis-Plus
 * mappers. getUserByName selects the user by username, then the roles whose userId matches. For
 * each role it selects the permissions whose roleId matches and attaches them to that role, then
 * attaches the roles to the user. A user with n roles costs n + 2 queries.
 */
package com.zr.study.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zr.study.entity.Permission;
import com.zr.study.entity.Role;
import com.zr.study.entity.User;
import com.zr.study.mapper.mysql.PermissionMapper;
import com.zr.study.mapper.mysql.RoleMapper;
import com.zr.study.mapper.mysql.UserMapper;
import com.zr.study.service.LoginService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoginServiceImpl implements LoginService {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private RoleMapper roleMapper;

    @Autowired
    private PermissionMapper permissionMapper;

    /**
     * 用户不存在时返回null
     */
    @Override
    public User getUserByName(String username) {
        // 获取用户信息
        User user = userMapper.selectOne(new QueryWrapper<User>().lambda().eq(User::getUsername, username));
        // No role or permission queries run for an unknown name.
        if (user == null) {
            return null;
        }
        // 获取用户信息对应所拥有的角色
        List<Role> roles = roleMapper.selectList(new QueryWrapper<Role>().lambda().eq(Role::getUserId, user.getId()));
        // 获取角色对应所拥有的权限
        for (Role role : roles) {
            List<Permission> permissions = permissionMapper.selectList(new QueryWrapper<Permission>().lambda()
                    .eq(Permission::getRoleId, role.getId()));
            role.setPermissions(permissions);
        }

        // A user without roles gets an empty list here, not null.
        user.setRoles(roles);

        return user;
    }
}
