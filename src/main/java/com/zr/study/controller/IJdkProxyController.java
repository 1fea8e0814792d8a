/*
 * Two endpoints under /aspect that call doMethod1, doMethod2 and doMethod3 in that order. One goes
 * through the IJdkProxyService interface and the other through the concrete CglibProxyServiceImpl
 * class, so each call passes through whatever bean Spring injected. Checked exceptions are
 * rethrown unchecked by SneakyThrows.
 */
package com.zr.study.controller;

import com.zr.study.service.IJdkProxyService;
import com.zr.study.service.impl.CglibProxyServiceImpl;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/aspect")
public class IJdkProxyController {

    @Autowired
    private IJdkProxyService iJdkProxyService;

    /**
     * Injected by class type rather than by interface.
     */
    @Autowired
    private CglibProxyServiceImpl cglibProxyServiceImpl;

    /**
     * JDK动态代理
     */
    @SneakyThrows
    @GetMapping("/jdkProxy")
    public void jdkProxy() {
        //使用JDK的AOP功能动态代理要加强的对象
        iJdkProxyService.doMethod1();

        iJdkProxyService.doMethod2();

        iJdkProxyService.doMethod3();
    }

    /**
     * CGLibProxy代理
     */
    @SneakyThrows
    @GetMapping("/cglibProxy")
    public void cglibProxy() {
        cglibProxyServiceImpl.doMethod1();

        cglibProxyServiceImpl.doMethod2();

        cglibProxyServiceImpl.doMethod3();
    }
}
