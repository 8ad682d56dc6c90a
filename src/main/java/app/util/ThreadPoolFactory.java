package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The SDK's executors: one single thread per job, named after it, and a shared pool for the rest. */
public abstract class ThreadPoolFactory {
    private static final ExecutorService DEFAULT = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "JCPrinter-default");
        thread.setDaemon(true);
        return thread;
    });

    /** A single-thread executor whose thread carries name; jobs run one after another in order. */
    public static ThreadPoolExecutor newNamedExecutor(String name) {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static ExecutorService getDefaultExecutor() {
        return DEFAULT;
    }
}
