/*
 * Shiro configuration with two beans: a filter chain whose single rule maps every path to the anon
 * filter, so no request is rejected at the filter level, and an Authorizer of type
 * ModularRealmAuthorizer.
 */
package com.zr.study.shiro;

import org.apache.shiro.authz.Authorizer;
import org.apache.shiro.authz.ModularRealmAuthorizer;
import org.apache.shiro.spring.web.config.DefaultShiroFilterChainDefinition;
import org.apache.shiro.spring.web.config.ShiroFilterChainDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * shiro配置
 */
@Configuration
public class ShiroConfig {

    /**
     * 所有路径都放行，权限由@RequiresRoles、@RequiresPermissions注解控制
     */
    @Bean
    public ShiroFilterChainDefinition shiroFilterChainDefinition() {
        DefaultShiroFilterChainDefinition chainDefinition = new DefaultShiroFilterChainDefinition();
        chainDefinition.addPathDefinition("/**", "anon");
        return chainDefinition;
    }

    /**
     * UserRealm本身是Authorizer，starter因此不再创建名为authorizer的bean，这里补上
     */
    @Bean
    public Authorizer authorizer() {
        return new ModularRealmAuthorizer();
    }
}
