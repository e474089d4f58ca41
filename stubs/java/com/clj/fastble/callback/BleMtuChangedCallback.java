// Stand-in for FastBle (com.clj.fastble:FastBleLib 2.3.4, not served): only the members the dortano SDK calls.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
