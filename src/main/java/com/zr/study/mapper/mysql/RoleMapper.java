package com.zr.study.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zr.study.entity.Role;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 角色 Mapper 接口
 * </p>
 *
 */
@Repository
public interface RoleMapper extends BaseMapper<Role> {

}
