/*
 * A bean with no interface whose three doMethod* calls just log and return fixed values;
 * ProxyAspect wraps each call with before and after log lines.
 */
package com.zr.study.service.impl;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * 没有实现接口，Spring AOP使用CGLIB代理
 */
@Slf4j
@Service
public class CglibProxyServiceImpl {

    public void doMethod1() {
        log.info("CglibProxyServiceImpl.doMethod1()");
    }

    public String doMethod2() {
        log.info("CglibProxyServiceImpl.doMethod2()");
        return "hello world";
    }

    public String doMethod3() throws Exception {
        log.info("CglibProxyServiceImpl.doMethod3()");
        return "doMethod3";
    }
}
