/*
 * Writes one row to the logs table each time a method carrying @Log returns normally; a thrown
 * exception skips the advice entirely. The advice reads the annotation's value and flags, the join
 * point's signature and the current HTTP request, then inserts the row through LogsMapper.
 */
package com.zr.study.aspect;

import com.alibaba.fastjson.JSON;
import com.zr.study.annotation.Log;
import com.zr.study.entity.Logs;
import com.zr.study.mapper.mysql.LogsMapper;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 操作日志切面：处理@Log注解，方法正常返回后记录一条操作日志
 */
@Aspect
@Component
public class LogAspect {

    @Autowired
    private LogsMapper logsMapper;

    /**
     * 注解方法执行完成（正常返回）后执行
     *
     * @param joinPoint 切点
     * @param controllerLog 方法上的@Log注解
     * @param result 方法返回值
     */
    @AfterReturning(pointcut = "@annotation(controllerLog)", returning = "result")
    public void doAfterReturning(JoinPoint joinPoint, Log controllerLog, Object result) {
        Logs logs = new Logs();
        //业务类型
        logs.setBusinessType(controllerLog.value().name());
        //请求方法：类名.方法名()
        logs.setMethod(joinPoint.getSignature().getDeclaringTypeName() + "." + joinPoint.getSignature().getName() + "()");
        // The request comes from the thread-bound request attributes, so annotated methods must
        // run on a thread serving a web request; elsewhere getRequestAttributes yields null and
        // this call fails.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        //请求地址
        logs.setRequestUrl(request.getRequestURI());
        //是否保存请求参数
        if (controllerLog.isSaveRequestData()) {
            // The parameter map holds each name with an array of values, so the JSON looks like
            // {"a":["1"]}.
            logs.setRequestParam(JSON.toJSONString(request.getParameterMap()));
        }
        //是否保存返回参数
        if (controllerLog.isSaveResponseData()) {
            logs.setResponseResult(JSON.toJSONString(result));
        }
        //createBy、createTime由AutoFillMetaHandler插入时填充
        logsMapper.insert(logs);
    }
}
