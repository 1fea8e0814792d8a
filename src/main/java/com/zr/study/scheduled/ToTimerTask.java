/*
 * Prints a message every second on a java.util.Timer thread, starting one second after timer is
 * called. The timer is cancelled once the caller has slept ten seconds.
 */
package com.zr.study.scheduled;

import java.util.Timer;
import java.util.TimerTask;

import lombok.SneakyThrows;

public class ToTimerTask {
    //定时任务调度线程
    @SneakyThrows
    public static void timer() {
        //创建一个定时任务调度线程
        final Timer timer = new Timer();
        //在当前时间1秒后执行，并且间隔1秒执行一次
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("执行了定时任务");
            }
        },1000,1000);

        //等待10秒
        Thread.sleep(10000);
        //关闭定时任务调度线程
        timer.cancel();
    }
}
