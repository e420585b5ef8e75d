/*
 * Queues network Runnables on a fixed pool of three threads, so at most three run at once and the
 * rest wait.
 */
package com.norratix.jigngs202.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool that network work runs on.
 */
public class AppExecutors {
    private static final ExecutorService NETWORK_IO = Executors.newFixedThreadPool(3);

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}
