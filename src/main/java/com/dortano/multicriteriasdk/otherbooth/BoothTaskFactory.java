/*
 * Chooses the task class from the device's data protocol code; the matched case and the
 * fall-through both return an IdCardBoothTask.
 */
package com.dortano.multicriteriasdk.otherbooth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.entity.SNDevice;

public class BoothTaskFactory {

    public static BoothDeviceTask create(Context context, @NonNull SNDevice device) {
        String dataProtocolCode = device.getDataProtocolCode();
        // Switching on a null String throws NullPointerException, so the protocol code must be
        // set.
        switch (dataProtocolCode) {
            case "HD_id_card_reader":
                return new IdCardBoothTask(context, device);
        }
        return new IdCardBoothTask(context, device);
    }
}
