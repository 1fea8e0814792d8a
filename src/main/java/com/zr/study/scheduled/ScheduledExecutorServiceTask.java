/*
 * Runs one console task a second after schedule is called, on a single-thread scheduled pool. It
 * then blocks the caller for ten seconds and shuts the pool down.
 */
package com.zr.study.scheduled;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

public class ScheduledExecutorServiceTask {

    //定时任务调度线程
    @SneakyThrows
    public static void schedule(){
        //创建一个具备调度功能的线程池
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        //在当前时间1秒后执行
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs once on the pool's thread, well before the caller wakes from its ten-second
                // sleep.
                System.out.println("执行了定时任务");
            }
        },1000,TimeUnit.MILLISECONDS);

        //等待10秒，
        Thread.sleep(10000);
        //关闭
        executor.shutdown();
    }

}
