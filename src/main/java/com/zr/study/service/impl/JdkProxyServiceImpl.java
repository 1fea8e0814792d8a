/*
 * Implements IJdkProxyService with three methods that log and return constants; ProxyAspect
 * matches them through the interface, and its label shows which proxy kind Spring actually built.
 */
package com.zr.study.service.impl;

import com.zr.study.service.IJdkProxyService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * 实现了接口，Spring AOP使用JDK动态代理
 */
@Slf4j
@Service
public class JdkProxyServiceImpl implements IJdkProxyService {

    @Override
    public void doMethod1() {
        log.info("JdkProxyServiceImpl.doMethod1()");
    }

    @Override
    public String doMethod2() {
        log.info("JdkProxyServiceImpl.doMethod2()");
        return "hello world";
    }

    @Override
    public String doMethod3() throws Exception {
        log.info("JdkProxyServiceImpl.doMethod3()");
        return "doMethod3";
    }
}
