/*
 * Fills the audit columns of each MyBatis-Plus insert and update through the MetaObjectHandler
 * hook. An insert sets creation and update times plus the creating and updating user, and an
 * update sets only the update pair. The user is the string form of the current Shiro subject's
 * principal, or null when the subject has none. @Primary makes this the preferred bean when more
 * than one handler of this type exists.
 */
package com.zr.study.handler;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.shiro.SecurityUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Primary
@Component
//元对象处理器，用于对fill属性进行填充处理。插入时填充createTime、updateTime为当前日期时间，createBy、updateBy为当前登录用户；更新时填充updateTime、updateBy
public class AutoFillMetaHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        //当开启了严格填充，必须有对应字段且字段有值，才会进行填充。
        this.strictInsertFill(metaObject, "createTime", LocalDateTime.class, LocalDateTime.now());
        //未登录时填充为null
        this.strictInsertFill(metaObject, "createBy", String.class, ObjectUtil.isNotNull(SecurityUtils.getSubject().getPrincipal()) ? SecurityUtils.getSubject().getPrincipal().toString() : null);
        // Each field calls LocalDateTime.now() on its own, so createTime and updateTime on one
        // insert can differ by a tiny amount.
        this.strictInsertFill(metaObject, "updateTime", LocalDateTime.class, LocalDateTime.now());
        this.strictInsertFill(metaObject, "updateBy", String.class, ObjectUtil.isNotNull(SecurityUtils.getSubject().getPrincipal()) ? SecurityUtils.getSubject().getPrincipal().toString() : null);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        // Only the update pair is filled here, so createTime and createBy are not touched on
        // update.
        this.strictUpdateFill(metaObject, "updateTime", LocalDateTime.class, LocalDateTime.now());
        this.strictUpdateFill(metaObject, "updateBy", String.class, ObjectUtil.isNotNull(SecurityUtils.getSubject().getPrincipal()) ? SecurityUtils.getSubject().getPrincipal().toString() : null);
    }


}
