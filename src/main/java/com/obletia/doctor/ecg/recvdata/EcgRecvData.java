package com.obletia.doctor.ecg.recvdata;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * What the ECG receive service shares with the screens: the directory of ECG files (received
 * recordings are saved there as fileName, downloaded ones as 2.ECG), the screen's handler that
 * gets the measurement messages, and the live samples waiting to be drawn.
 */
public class EcgRecvData {
    /** The app's own external files directory, ecg/ under it. */
    public static String dataDir = new java.io.File(Environment.getExternalStorageDirectory(),
            "Android/data/com.obletia.doctor/files/ecg").getAbsolutePath();
    /**
     * destDir and filePath both start as dataDir; ReceiveService saves received recordings under
     * filePath.
     */
    public static String destDir = dataDir;
    public static String filePath = dataDir;
    /** Name of the last recording received from the device. */
    public static String fileName = "1.ECG";

    /** Live samples, taken by the drawing view. */
    public static final ConcurrentLinkedQueue<Integer> liveData = new ConcurrentLinkedQueue<>();

    /**
     * Set by the screen that wants the messages; setting null stops all delivery until another
     * handler is set.
     */
    private static Handler handler;

    public static void setHandler(Handler h) {
        handler = h;
    }

    /** Hands a message to the screen's handler; dropped when no screen is listening. */
    static void send(int what, int arg1, int arg2, Object obj, android.os.Bundle data) {
        // Read once into a local so a setHandler(null) between the check and the send can't leave
        // h null.
        Handler h = handler;
        if (h == null) return;
        Message m = h.obtainMessage(what, arg1, arg2, obj);
        if (data != null) m.setData(data);
        h.sendMessage(m);
    }
}
