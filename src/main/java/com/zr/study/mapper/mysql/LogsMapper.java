package com.zr.study.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zr.study.entity.Logs;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 日志记录 Mapper 接口
 * </p>
 *
 */
@Repository
public interface LogsMapper extends BaseMapper<Logs> {

}
