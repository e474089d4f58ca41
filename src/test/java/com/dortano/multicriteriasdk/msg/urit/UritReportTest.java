package com.dortano.multicriteriasdk.msg.urit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The URIT urine analyser's printed report: lines split on CR LF, the result read at fixed line and column places. */
@RunWith(RobolectricTestRunner.class)
public class UritReportTest {

    @Test
    public void reportJoinedFromPacketsIsReadLineByLineAndOneWithoutResultIsNotSent() {
        Application app = RuntimeEnvironment.getApplication();
        // Installed apps carry a signing certificate, which the SDK's receiver (left registered by an earlier
        // test's SnSdk.init) reads for its licence check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        List<BaseDetectionData> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getParcelableExtra(SnDeviceReceiver.EXTRA_DEVICE_DATA));
            }
        }, new IntentFilter("sn_action_device_data"));
        SNDevice device = new SNDevice();
        device.setMac("00:11:22:33:44:77");
        device.setDataProtocolCode("urit_u31_bt");
        UritUrineParser analyser = new UritUrineParser(app, device);

        byte[] report = report("2024-05-06 07:08");
        analyser.onDataReceived(Arrays.copyOfRange(report, 0, 100));
        analyser.onDataReceived(Arrays.copyOfRange(report, 100, report.length));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        JsonObject result = JsonParser.parseString(sent.get(0).getData()).getAsJsonObject().getAsJsonObject("result");
        assertEquals("±", value(result, "WBC"));
        assertEquals("-", value(result, "URO"));    // NORMAL
        assertEquals("2+", value(result, "UGLU"));  // 25 lines: glucose on line 10, protein on 11
        assertEquals("±", value(result, "PRO"));
        assertEquals("1.020", value(result, "SG"));
        assertEquals("6.0", value(result, "pH"));   // "6." completed

        analyser.onDataReceived(report("    no result   "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());

        // 20 lines (the five "-" lines left out): no pH line at a known place, the rest is sent
        byte[] twenty = Arrays.copyOf(report, 19 * 18 + 1);
        twenty[twenty.length - 1] = 0x03;
        analyser.onDataReceived(twenty);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent.size());
        assertFalse(JsonParser.parseString(sent.get(1).getData()).getAsJsonObject().getAsJsonObject("result").has("pH"));
    }

    /** 25 lines of 16 characters: STX, header lines, the indicators at column 6, blank optional lines, ETX. */
    private static byte[] report(String line2) {
        String[] lines = {"\u0002URIT-31", "No.0001", line2, "ID:000001", "Sample", "WBC   +-", "KET   -", "NIT   +",
                "URO   NORMAL", "BIL   -", "GLU   2+", "PRO   +-", "SG    1.020", "PH    6.", "BLD   -", "VC    +", "", "", "",
                "-", "-", "-", "-", "-", "\u0003"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            text.append(i == lines.length - 1 ? lines[i] : String.format("%-16s\r\n", lines[i]));
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String value(JsonObject result, String indicator) {
        return result.getAsJsonObject(indicator).get("value").getAsString();
    }
}
