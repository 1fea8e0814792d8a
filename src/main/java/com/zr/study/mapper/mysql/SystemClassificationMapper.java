package com.zr.study.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zr.study.entity.SystemClassification;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 系统分类 Mapper 接口
 * </p>
 *
 */
@Repository
public interface SystemClassificationMapper extends BaseMapper<SystemClassification> {

}
