/*
 * User data access on top of MyBatis-Plus ServiceImpl, whose baseMapper is the injected
 * UserMapper; each method is a single mapper call returning affected rows or a row.
 */
package com.zr.study.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zr.study.entity.User;
import com.zr.study.mapper.mysql.UserMapper;
import com.zr.study.service.UserService;

import java.util.Arrays;

import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl extends ServiceImpl<UserMapper, User> implements UserService {

    @Override
    public int deleteByIds(Long[] ids) {
        return baseMapper.deleteBatchIds(Arrays.asList(ids));
    }

    @Override
    public int addUser(User user) {
        return baseMapper.insert(user);
    }

    @Override
    public User findByUsername(User user) {
        // Matches on username only and returns null when no row matches; any other fields of the
        // argument are ignored.
        return baseMapper.selectOne(new QueryWrapper<User>().lambda().eq(User::getUsername, user.getUsername()));
    }

    @Override
    public User findUserById(String id) {
        return baseMapper.selectById(id);
    }
}
