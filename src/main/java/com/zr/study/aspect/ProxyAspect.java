/*
 * Logs a line before and after each doMethod* call on IJdkProxyService implementations and on
 * CglibProxyServiceImpl, tagging it with the kind of proxy actually in use. Both advices share one
 * pointcut and the two private helpers that build the label and the method name.
 */
package com.zr.study.aspect;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.aop.support.AopUtils;
import org.springframework.stereotype.Component;

/**
 * 代理切面：增强IJdkProxyService（实现了接口，JDK动态代理）和CglibProxyServiceImpl（没有实现接口，CGLIB代理）的doMethod方法
 */
@Slf4j
@Aspect
@Component
public class ProxyAspect {

    /**
     * 切点：两个service的doMethod*方法
     */
    @Pointcut("execution(* com.zr.study.service.IJdkProxyService.doMethod*(..))"
            + " || execution(* com.zr.study.service.impl.CglibProxyServiceImpl.doMethod*(..))")
    public void proxyPointCut() {
    }

    /**
     * 前置通知
     */
    @Before("proxyPointCut()")
    public void before(JoinPoint joinPoint) {
        log.info("[{}] 前置通知：{} 开始执行", proxyType(joinPoint), methodName(joinPoint));
    }

    /**
     * 后置通知（无论是否抛出异常都会执行）
     */
    @After("proxyPointCut()")
    public void after(JoinPoint joinPoint) {
        log.info("[{}] 后置通知：{} 执行结束", proxyType(joinPoint), methodName(joinPoint));
    }

    /**
     * 代理对象的类型
     */
    private String proxyType(JoinPoint joinPoint) {
        // getThis is the proxy object itself, so the label reflects how Spring really proxied the
        // bean; anything that is not a JDK proxy is reported as CGLIB.
        return AopUtils.isJdkDynamicProxy(joinPoint.getThis()) ? "JDK动态代理" : "CGLIB代理";
    }

    /**
     * 目标类名.方法名()
     */
    private String methodName(JoinPoint joinPoint) {
        return joinPoint.getTarget().getClass().getSimpleName() + "." + joinPoint.getSignature().getName() + "()";
    }
}
