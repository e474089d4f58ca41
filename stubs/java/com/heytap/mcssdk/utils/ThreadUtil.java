// Stand-in for the OPPO/HeyTap push SDK's ThreadUtil (com.heytap.mcssdk, not served): runs work off the main thread.
package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mcssdk-background");
        t.setDaemon(true);
        return t;
    });

    public static void executeOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
