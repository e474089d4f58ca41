package com.fennolor.base;

/**
 * Reads what the oximeter sends from the input port into ReceiveBuffer, where DataAnalyser parses it; when the port
 * fails (the link is gone) it tells the listener the session is complete.
 */
public class DataReader extends BaseThread {
    private final InputPort input;
    private final BaseBleData listener;

    public DataReader(InputPort input, BaseBleData listener) {
        this.input = input;
        this.listener = listener;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[256];
        try {
            while (!stopped) {
                synchronized (this) {
                    while (paused && !stopped) wait();
                }
                // 0 bytes is a normal timeout, and the loop simply reads again.
                int n = input.read(buffer);
                for (int i = 0; i < n; i++) ReceiveBuffer.data.add(buffer[i]);
            }
        } catch (InterruptedException e) {
            // An interrupt comes from stopThread, so the thread ends without calling onComplete.
            return;
        } catch (Exception e) {
            // A failure after stopThread is expected and is not reported.
            if (!stopped && listener != null) listener.onComplete();
        }
    }
}
