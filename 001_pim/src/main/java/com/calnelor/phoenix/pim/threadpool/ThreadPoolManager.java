/*
 * Keeps two independent static executors, built when the class loads, each with 8 daemon threads
 * and a bounded queue; tasks enter through the two submit methods, which hand back the pool's
 * Future.
 */
package com.calnelor.phoenix.pim.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理：L1 执行下载、协同下发等耗时任务，L2 执行同步回复与业务触发。
 * 两个池互不占用；队列满时由提交线程自己执行，任务不丢失。
 */
public final class ThreadPoolManager {

    private static final ExecutorService L1 = newPool("pim-l1-", 8);

    private static final ExecutorService L2 = newPool("pim-l2-", 8);

    private ThreadPoolManager() {
    }

    private static ExecutorService newPool(String prefix, int size) {
        AtomicInteger seq = new AtomicInteger();
        // Core and maximum size are equal, so each pool stays at 8 threads. Once 8 tasks are
        // running and 2000 are waiting, a further submit runs on the submitting thread. The
        // threads are daemon threads, so they never keep the JVM alive.
        return new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(2000), r -> {
            Thread thread = new Thread(r, prefix + seq.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static Future<Boolean> submitCustomL1(Callable<Boolean> callable) {
        return L1.submit(callable);
    }

    public static Future<Boolean> submitCustomL2(Callable<Boolean> callable) {
        return L2.submit(callable);
    }
}
