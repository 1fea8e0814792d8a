/*
 * Interface with three methods, of which only doMethod3 declares a checked Exception.
 */
package com.zr.study.service;

/**
 * JDK代理接口
 */
public interface IJdkProxyService {

    void doMethod1();

    String doMethod2();

    String doMethod3() throws Exception;

}
