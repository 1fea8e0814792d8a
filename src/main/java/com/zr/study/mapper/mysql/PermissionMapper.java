package com.zr.study.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zr.study.entity.Permission;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 权限 Mapper 接口
 * </p>
 *
 */
@Repository
public interface PermissionMapper extends BaseMapper<Permission> {

}
