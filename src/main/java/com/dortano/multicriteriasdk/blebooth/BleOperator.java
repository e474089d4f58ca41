/*
 * Defines the contract for a device-specific BLE operator: connecting, subscribing, writes and
 * device commands, with parseResponse turning raw bytes into a result of type T. A nested factory
 * holds a host, a device and an optional model name, and creates the operator.
 */
package com.dortano.multicriteriasdk.blebooth;

import com.dortano.multicriteriasdk.entity.SNDevice;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public interface BleOperator<T> {
    /**
     * Subclasses implement createOperator using the stored host and device. modelName is set only
     * by the three-argument constructor and is null otherwise.
     */
    abstract class BleOperatorFactory {
        protected BleManager host;
        protected SNDevice device;
        protected String modelName;

        public BleOperatorFactory(BleManager host, SNDevice device) {
            this.host = host;
            this.device = device;
        }

        public BleOperatorFactory(BleManager host, SNDevice device, String modelName) {
            this.host = host;
            this.device = device;
            this.modelName = modelName;
        }

        public abstract BleOperator<?> createOperator();

        @Override
        public String toString() {
            // Gives the fixed "Factory{}" text followed by the factory's class name.
            return "Factory{}" + this.getClass().getName();
        }
    }
    String[] getCharacteristicNames();

    String[] getSupportedNames();

    SNDevice getDevice();

    void writeCharacteristic(UUID writeUuid, byte[] data);

    /**
     * The connection base class passes this flag to FastBle as its packet-split option.
     */
    void writeCharacteristicNoResponse(UUID writeUuid, byte[] data, boolean isNoResponse);

    void writeCharacteristicQuiet(UUID uuid, byte[] bytes, BleStep nextStep);

    void readCharacteristic(UUID uuid, BleStep nextStep);

    void disableNotification(UUID uuid);

    void writeCharacteristicRetry(UUID writeUuid, byte[] data, int timeout, BleStep nextStep, int retryCount, TimeUnit unit);

    void enableNotification();

    void enableIndication();

    void setSoundEnabled(boolean soundOn);

    void reconnect();

    void sendCommand(Object command) throws EasyBleException;

    void requestHistoryByCount(String kind, int count);

    void requestHistoryOrderNumbers(String kind);

    void requestHistory(String kind);

    void requestDeviceTime();

    void requestVersionInfo();

    void disconnect();

    UUID[] getServiceUuids();

    UUID[] getNotifyUuids();

    UUID[] getIndicateUuids();

    void writeChunk(UUID uuid, byte[] data, int totalSize);

    void clearAllHistory();

    void writeCharacteristicWithCallback(UUID uuid, byte[] receivedData, int parseLen, BleStep nextStep);

    void writeCharacteristicWithTimeout(UUID uuid, byte[] receivedData, int parseLen, int timeout, TimeUnit unit);

    void connectThenStart(SNDevice device);

    void stopConnect();

    void startMeasuring();

    void startUpgrade(File firmwareFile);

    void clearHistory(String kind);

    void setDeviceTime(long millis);

    void onFrame(byte[] payload, byte[] rawFrame);

    /**
     * The uuid may be null; both connection subscription paths pass null with the received bytes.
     */
    T parseResponse(UUID uuid, byte[] data);

    void stopUpgrade();

    void writeRaw(UUID uuid, byte[] data);

    @Deprecated
    void requestSerialNumber(String snCode);


}
