package com.obletia.doctor.widget.dialog;

import android.content.Context;

/** What a SimpleAlertDialog keeps of the context that opened it (its screen density, for sizes in dp). */
public class DialogHelper {
    private final float density;

    public DialogHelper(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
     */
    public int dp(float value) {
        return (int) (value * density + 0.5f);
    }
}
