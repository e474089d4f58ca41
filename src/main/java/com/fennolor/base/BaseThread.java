package com.fennolor.base;

/** A worker thread of the oximeter SDK that can be stopped, paused and resumed (paused threads wait on themselves). */
public class BaseThread extends Thread {
    protected volatile boolean stopped = false;
    protected volatile boolean paused = false;

    public void stopThread() {
        stopped = true;
        // Wakes a paused thread so it can see stopped. interrupt ends a blocked wait or read.
        proceed();
        interrupt();
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void proceed() {
        paused = false;
        notifyAll();
    }
}
