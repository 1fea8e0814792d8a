/*
 * Sends one fixed plain-text test mail through the configured JavaMailSender, from the
 * spring.mail.username account to the resolved recipient.
 */
package com.zr.study.email;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;

/**
 * 发送邮件
 */
@Component
public class SendEmail {

    @Autowired
    private JavaMailSender javaMailSender;

    /** 发件人 */
    @Value("${spring.mail.username}")
    private String from;

    /** 收件人，未配置时发给自己 */
    @Value("${mail.to:${spring.mail.username}}")
    private String to;

    /**
     * 发送一封简单文本邮件
     */
    public void sendMail() {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom(from);
        message.setTo(to);
        message.setSubject("测试邮件");
        message.setText("这是一封来自study项目的测试邮件");
        // Sending happens synchronously on the caller's thread; mail server or authentication
        // failures surface as Spring's unchecked MailException.
        javaMailSender.send(message);
    }
}
