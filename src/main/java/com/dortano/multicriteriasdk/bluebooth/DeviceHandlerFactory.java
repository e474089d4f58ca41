package com.dortano.multicriteriasdk.bluebooth;

import android.content.Context;

import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.acr.AcrMessageHandler;
import com.dortano.multicriteriasdk.msg.urit.UritUrineParser;

/**
 * Maps a classic Bluetooth device's data protocol code to its handler (the codes that HttpUtils uploads
 * the results of: the URIT urine analyser and the biochemical (ACR) analyser).
 */
class DeviceHandlerFactory {

    static BaseDeviceHandler create(Context context, SNDevice device) {
        // A switch on a null String throws NullPointerException, not the IllegalArgumentException
        // below.
        switch (device.getDataProtocolCode()) {
            // Exact, case-sensitive matches; any other code ending in "_bt" has no handler.
            case "urit_u31_bt":
                return new UritUrineParser(context, device);
            case "biochemical_analyzer_bt":
                return new AcrMessageHandler(context, device);
            default:
                // Unknown codes throw; the caller decides what happens to that device.
                throw new IllegalArgumentException("no classic handler for " + device.toSimpleString());
        }
    }
}
