/*
 * Spring configuration class whose @EnableScheduling turns on @Scheduled method processing for the
 * application context. It declares no members of its own.
 */
package com.zr.study.scheduled;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.stereotype.Component;

@Component
@Configuration      //1.主要用于标记配置类，兼备Component的效果。
@EnableScheduling   // 2.开启定时任务
public class ScheduledTask {
}
