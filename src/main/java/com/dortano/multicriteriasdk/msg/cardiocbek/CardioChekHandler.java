package com.dortano.multicriteriasdk.msg.cardiocbek;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * Factory for the CardioChek lipid analyser ("Cardio_Chek_ble"). The SDK holds no driver for it: its GATT
 * layout is not in the tree, and the app reads the analyser's text report through its own
 * bluetooth.dortano.service.BluetoothService and DortanoBleManager. createOperator therefore gives no
 * operator, and BleManager keeps none for the device, as when a factory fails.
 */
public class CardioChekHandler extends BleOperator.BleOperatorFactory {

    public CardioChekHandler(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Static form of the constructor, shaped like the other handlers' create methods.
     */
    public static CardioChekHandler create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new CardioChekHandler(host, device);
    }

    @Override
    public BleOperator<?> createOperator() {
        // Null means no operator. As the class note says, BleManager then keeps none for this
        // device, the same as when a factory fails.
        return null;
    }
}
