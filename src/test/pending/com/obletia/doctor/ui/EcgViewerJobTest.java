package com.obletia.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.ecg.recvdata.EcgRecvData;
import com.obletia.doctor.ecg.recvdata.ReceiveService;
import com.obletia.doctor.ui.history.EcgHistoryRecordsActivity;
import devices.EcgRecorderStandIn;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recording received from the recorder is uploaded, listed in the ECG history, and opens in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class EcgViewerJobTest {
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void recordingOpensInTheViewer() throws Exception {
        Robolectric.setupService(ReceiveService.class);
        EcgRecorderStandIn recorder = new EcgRecorderStandIn("00:11:22:33:44:66");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("startDiscovery").putExtra("device", 3));
        idle();
        recorder.advertiseAndAccept();
        int[] samples = new int[150];
        for (int i = 0; i < samples.length; i++) samples[i] = 2048 + (i % 30 == 0 ? 400 : 0);
        recorder.record(1, samples, 72, 0);
        byte[] file = Files.readAllBytes(Paths.get(EcgRecvData.filePath, EcgRecvData.fileName));

        // the backend holds it as EcgDeviceActivity's upload leaves it
        JsonObject f = new JsonObject();
        f.addProperty("base64", Base64.getEncoder().encodeToString(file));
        String id = server.store().insert("ecgFiles", f).get("id").getAsString();
        JsonObject rec = new JsonObject();
        rec.addProperty("kind", "ecg");
        rec.addProperty("vipId", "5001");
        rec.addProperty("recordDate", "2026-12-05 10:00:00");
        rec.addProperty("heartRate", "72");
        rec.addProperty("result", "未见异常");
        rec.addProperty("fileUrl", "https://www.clinic.example/rest/ecgFile/" + id);
        server.store().insert("healthRecords", rec);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgHistoryRecordsActivity.class)
                .putExtra("userId", "u5001").putExtra("vipId", "5001"); // as EcgDeviceActivity starts it
        Activity history = Robolectric.buildActivity(EcgHistoryRecordsActivity.class, intent).setup().get();
        ExpandableListView list = history.findViewById(R.id.listview_glycosylated_hemoglobin);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(EcgActivity.class.getName(), open.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(EcgActivity.class, open).setup().get();
        assertEquals("未见异常", ((TextView) viewer.findViewById(R.id.tv_pc80B_MSG)).getText().toString());
        waitFor(() -> EcgActivity.ecgData != null && EcgActivity.ecgData.size() == 150);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
