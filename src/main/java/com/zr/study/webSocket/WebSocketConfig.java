/*
 * Spring configuration holding one bean definition, created at context startup, that connects the
 * annotated WebSocket endpoint classes to the servlet container.
 */
package com.zr.study.webSocket;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Configuration
public class WebSocketConfig {

    /**
     * 注册带有@ServerEndpoint注解的端点
     */
    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }

}
