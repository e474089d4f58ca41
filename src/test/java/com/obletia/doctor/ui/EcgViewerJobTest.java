/*
 * Opens the ECG device screen with Bluetooth on and a registered receive service, then connects an
 * emulated recorder and sends one 150-sample recording. It checks the hint and heart rate, the
 * grid's 1 mV pulse height against the gain, and that confirming the prompt uploads an ecg health
 * record. It then follows the history screen to the viewer. The service must be set up before the
 * screen opens, and the recording must be saved before the history list can show it.
 */
package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.tap;
import static com.obletia.doctor.ui.Jobs.text;
import static com.obletia.doctor.ui.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.ExpandableListView;

import backend.BackendServer;
import com.obletia.doctor.R;
import com.obletia.doctor.ecg.draw.BackGround;
import com.obletia.doctor.ecg.draw.DrawThreadPC80B;
import com.obletia.doctor.ecg.recvdata.ReceiveService;
import com.obletia.doctor.ui.history.EcgHistoryRecordsActivity;
import devices.EcgRecorderStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ECG screen receives a recording from the recorder stand-in, draws it, saves and uploads it;
 * the recording is listed in the ECG history and opens in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgViewerJobTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server from this
     * initializer.
     */
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void recordingIsUploadedListedAndOpensInTheViewer() {
        Jobs.bluetoothOn();
        Robolectric.setupService(ReceiveService.class); // the screen starts it; Robolectric creates no service itself
        Activity screen = Jobs.open(EcgDeviceActivity.class);
        tap(screen, R.id.tv_ecg_start);
        EcgRecorderStandIn recorder = new EcgRecorderStandIn("00:11:22:33:44:66");
        recorder.advertiseAndAccept();
        assertEquals("与设备连接成功,请开始测量", text(screen, R.id.tv_ecg_hint));
        int[] samples = new int[150];
        // The baseline is 2048, with a 400 spike at every 30th sample (i = 0, 30, 60, 90, 120),
        // which gives five spikes.
        for (int i = 0; i < samples.length; i++) samples[i] = 2048 + (i % 30 == 0 ? 400 : 0);
        recorder.record(1, samples, 72, 0);
        assertEquals("心率:72", text(screen, R.id.tv_ecg_hr));
        BackGround grid = screen.findViewById(R.id.bg_ecg);                   // its 1 mV pulse is the trace's 1 mV
        List<float[]> lines = new ArrayList<>();
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[]{startX, startY, stopX, stopY});
            }
        });
        float mm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, grid.getResources().getDisplayMetrics());
        // The third-to-last line drawn is the pulse's rising edge; y grows downward, so start y
        // minus stop y is its height in pixels.
        float[] rise = lines.get(lines.size() - 3);
        // The expected height is 10 mm for each gain step, halved, with the gain read from the
        // text after its first character; a gain text ending in 2 gives 10 * mm * 2 / 2 = 10 mm.
        assertEquals(10 * mm * Integer.parseInt(text(screen, R.id.tv_ecg_gain).substring(1)) / 2f, rise[1] - rise[3], 0.01f);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button)); // 要上传数据吗？
        // Waits until the server holds a health record of kind ecg, which shows the upload
        // happened.
        waitFor(() -> !server.store().filter("healthRecords", o -> "ecg".equals(o.get("kind").getAsString())).isEmpty());

        tap(screen, R.id.ky_my_group_bottom_layout);
        // The history screen is taken from the device screen's own start queue and built with that
        // intent.
        Intent open = shadowOf(screen).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(EcgHistoryRecordsActivity.class, open).setup().get();
        ExpandableListView list = history.findViewById(R.id.listview_glycosylated_hemoglobin);
        waitFor(() -> list.findViewById(R.id.tv_conclusion) != null); // today's recording, the newest
        tap(list.findViewById(R.id.tv_conclusion)); // 点击查看
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EcgActivity.class.getName(), view.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(EcgActivity.class, view).setup().pause().resume().get(); // left and back
        // The viewer shows the same message text that the device screen showed.
        assertEquals(text(screen, R.id.tv_ecg), text(viewer, R.id.tv_pc80B_MSG));
        // ecgData is static; the viewer has loaded the recording once it holds all 150 samples.
        waitFor(() -> EcgActivity.ecgData != null && EcgActivity.ecgData.size() == 150);
        DrawThreadPC80B trace = viewer.findViewById(R.id.main_pc80B_view_draw);
        waitFor(() -> trace.getDrawnCount() >= 150); // the trace is drawn on after the pause
    }
}
