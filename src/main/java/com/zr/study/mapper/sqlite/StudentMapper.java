package com.zr.study.mapper.sqlite;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zr.study.entity.Student;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 学生表 Mapper 接口
 * </p>
 *
 */
@DS("sqlite")
@Repository
public interface StudentMapper extends BaseMapper<Student> {

    /**
     * 获取所有学生
     * @return
     */
    List<Student> selectAllStudent();
}
