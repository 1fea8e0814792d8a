package com.zr.study.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zr.study.entity.User;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 用户表 Mapper 接口
 * </p>
 *
 */
@Repository
public interface UserMapper extends BaseMapper<User> {

    /**
     * 获取系统所有用户
     * @return
     */
    List<User> selectAllUse();
}
