package com.dortano.multicriteriasdk.easythread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool for the SDK's per-device connection loops. The name and delay set before execute apply to
 * that one task: it starts after the delay and runs on a pool thread that carries the name meanwhile.
 */
public final class EasyThreadPool {
    private final ScheduledThreadPoolExecutor executor;
    private String name;
    private long delay;
    private TimeUnit unit = TimeUnit.MILLISECONDS;

    private EasyThreadPool(ScheduledThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public synchronized EasyThreadPool setName(String name) {
        this.name = name;
        return this;
    }

    public synchronized EasyThreadPool setDelay(long delay, TimeUnit unit) {
        this.delay = delay;
        this.unit = unit;
        return this;
    }

    public synchronized void execute(final Runnable task) {
        // Name and delay are read and reset under the same lock. A later execute with no setName
        // or setDelay therefore runs unnamed and without delay. The unit is not reset and keeps
        // its last value.
        final String taskName = name;
        name = null;
        long taskDelay = delay;
        delay = 0;
        // An exception from the task is captured in the ScheduledFuture, which is discarded here.
        // It never reaches the thread's uncaught-exception handler.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                // Restoring the pool thread's own name in finally means a task's name never sticks
                // to the thread for later tasks, even when the task throws.
                String poolName = thread.getName();
                if (taskName != null) {
                    thread.setName(taskName);
                }
                try {
                    task.run();
                } finally {
                    thread.setName(poolName);
                }
            }
        }, taskDelay, unit);
    }

    /**
     * This returns the pool's own executor. Shutting it down makes every later execute throw
     * RejectedExecutionException.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    public static final class Builder {
        private final int coreSize;
        private int maxSize;
        private int priority = Thread.NORM_PRIORITY;

        private Builder(int coreSize) {
            this.coreSize = coreSize;
            this.maxSize = coreSize;
        }

        /** A pool of size threads. */
        public static Builder createFixed(int size) {
            return new Builder(size);
        }

        /**
         * Same as createFixed.
         */
        public static Builder coreSize(int size) {
            return new Builder(size);
        }

        /** Upper bound of the pool; a scheduling pool keeps coreSize threads, so this bounds nothing more. */
        public Builder maxSize(int size) {
            this.maxSize = size;
            return this;
        }

        /** Priority of the pool's threads, Thread.MIN_PRIORITY to Thread.MAX_PRIORITY. */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public EasyThreadPool build() {
            final int threadPriority = priority;
            ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(coreSize, new ThreadFactory() {
                // Guarded by the synchronized newThread, so threads are named easythread-1,
                // easythread-2 and so on, without gaps or repeats.
                private int count;

                @Override
                public synchronized Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "easythread-" + (++count));
                    // A priority outside MIN_PRIORITY..MAX_PRIORITY throws
                    // IllegalArgumentException here, when the first thread is made, not when
                    // setPriority is called.
                    thread.setPriority(threadPriority);
                    return thread;
                }
            });
            // Throws IllegalArgumentException if maxSize is zero or below coreSize. A negative
            // coreSize already fails in the constructor above.
            executor.setMaximumPoolSize(maxSize);
            return new EasyThreadPool(executor);
        }
    }
}
