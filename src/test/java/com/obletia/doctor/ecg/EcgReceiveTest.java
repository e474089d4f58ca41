package com.obletia.doctor.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.obletia.doctor.ecg.recvdata.EcgRecvData;
import com.obletia.doctor.ecg.recvdata.ReceiveService;
import com.obletia.doctor.ecg.tool.EcgIntFileIo;
import com.obletia.doctor.ecg.tool.EcgStatus;

import devices.EcgRecorderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ECG recorder's recording reaches the screen's handler and is saved as a file. */
@RunWith(RobolectricTestRunner.class)
public class EcgReceiveTest {

    @Test
    public void recordingIsReceivedAndSaved() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(ReceiveService.class);
        List<Message> got = new ArrayList<>();
        EcgRecvData.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain(msg);
                got.add(copy);
            }
        });
        EcgRecorderStandIn recorder = new EcgRecorderStandIn("00:11:22:33:44:55");

        app.sendBroadcast(new Intent("startDiscovery").putExtra("device", 3));
        shadowOf(Looper.getMainLooper()).idle();
        recorder.advertiseAndAccept();
        assertEquals(1, EcgStatus.connectStatus);

        int[] samples = new int[150];
        for (int i = 0; i < samples.length; i++) samples[i] = 2048 + (i % 30 == 0 ? 400 : 0);
        recorder.record(1, samples, 72, 0);

        Bundle done = null;
        int battery = -1;
        for (Message m : got) {
            if (m.what == 521 && m.arg1 == 6) done = m.getData();
            if (m.what == 526) battery = m.arg1;
        }
        assertEquals(1, battery);
        assertNotNull(done);
        assertEquals(72, done.getInt("nHR"));
        assertEquals(2, done.getInt("nTransMode"));
        assertEquals(0, done.getInt("nResult"));
        List<Integer> saved = EcgIntFileIo.readIntList(EcgRecvData.filePath + "/" + EcgRecvData.fileName);
        assertNotNull(saved);
        assertEquals(150, saved.size());
        assertEquals(2448, (int) saved.get(0));
    }
}
