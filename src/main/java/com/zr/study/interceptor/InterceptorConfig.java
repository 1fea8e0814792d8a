/*
 * Registers AuthenticationInterceptor on every path; the interceptor itself skips handlers without
 * @UserLoginToken, so this pattern adds no restriction by itself.
 */
package com.zr.study.interceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 拦截所有请求，由AuthenticationInterceptor判断是否需要token
 */
@Configuration
public class InterceptorConfig implements WebMvcConfigurer {

    @Autowired
    private AuthenticationInterceptor authenticationInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Using the injected bean rather than a new instance keeps the interceptor's autowired
        // UserService populated.
        registry.addInterceptor(authenticationInterceptor).addPathPatterns("/**");
    }
}
