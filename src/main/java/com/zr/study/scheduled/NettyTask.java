/*
 * Schedules a console message five seconds ahead on a shared hashed wheel timer. If that timeout
 * has not yet expired, it is cancelled, and the same task is then scheduled again for five
 * seconds.
 */
package com.zr.study.scheduled;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;

import java.util.concurrent.TimeUnit;

public class NettyTask {
    /** 各次调用共用一个时间轮，不为每次调用新建工作线程 */
    private static final HashedWheelTimer timer = new HashedWheelTimer(1,TimeUnit.SECONDS,8);

    public static void simpleHashedWheelTimer(){
        //时间轮
        Timeout tm = timer.newTimeout(timeout -> System.out.println("执行了定时任务"), 5, TimeUnit.SECONDS);
        //可以调用Timeout的isExpired()方法查看定时任务是否已经过期
        if(!tm.isExpired()){
            System.out.println("定时任务失效了");
            tm.cancel();
        }
        //重新启动任务，一次性任务
        timer.newTimeout(tm.task(),5, TimeUnit.SECONDS);
    }
}
