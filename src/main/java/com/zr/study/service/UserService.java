package com.zr.study.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zr.study.entity.User;

/**
 * 用户信息
 */
public interface UserService extends IService<User> {

    /**
     * 批量删除
     * @param ids 用户ids
     */
    int deleteByIds(Long[] ids);

    /**
     * 用户注册
     * @param user 用户信息
     */
    int addUser(User user);

    /**
     * 用户登录
     * @param user 用户登录信息
     * @return 用户
     */
    User findByUsername(User user);

    /**
     * 通过id查询用户信息
     * @param id 用户id
     * @return 用户信息
     */
    User findUserById(String id);
}
