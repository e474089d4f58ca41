/*
 * Forwards manager-state changes from handlers to the owning DevicePushSender and tags each update
 * with a text naming its source. A pair-centre change also notifies the BleScanner singleton.
 */
package com.calrovia.ble;

import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.BleHandler;
import com.calrovia.ble.scan.BleScanner;

import constant.ManagerState;
import com.calrovia.ble.upgrade.UpgradeCentre;
import com.calrovia.ble.device.PairCentre;

class CentreStatusListener extends BleEventListener {

    final DevicePushSender owner;

    CentreStatusListener(DevicePushSender owner) {
        this.owner = owner;
    }

    @Override
    public void onStatusChanged(BleHandler centre, ManagerState state) {
        // A null handler, or one that is neither a PairCentre nor an UpgradeCentre, leaves the
        // owner's state unchanged.
        if (centre != null) {
            if (centre instanceof PairCentre) {
                this.owner.setManagerState(state, "on status change from pair centre");
                BleScanner.getInstance().onPairStatusChanged();
            } else if (centre instanceof UpgradeCentre) {
                this.owner.setManagerState(state, "on status change from upgrade centre");
            }

        }
    }
}
