/*
 * Boots the Spring Boot application, registers the MyBatis mapper interfaces found under
 * com.zr.study.mapper, and switches on the ChatGPT client support from the imported annotation
 * library.
 */
package com.zr.study;

import io.github.asleepyfish.annotation.EnableChatGPT;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 */
@EnableChatGPT
@SpringBootApplication
@MapperScan("com.zr.study.mapper")
public class StudyApplication {

    public static void main(String[] args) {
        SpringApplication.run(StudyApplication.class, args);
    }

}
