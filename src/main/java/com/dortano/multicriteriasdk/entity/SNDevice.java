package com.dortano.multicriteriasdk.entity;

import java.io.Serializable;

/**
 * A meter the SDK connects to: its MAC, the machine and product codes, and the data protocol code that
 * DeviceMsgFactory maps to a handler. Sent through the SDK's broadcasts as a Serializable extra.
 */
public class SNDevice implements Serializable {
    /**
     * All fields start null (openProcessData false), and any of them may stay unset; toString then
     * prints null for them.
     */
    private String mac;
    private String name;
    private String sn;
    private String machineCode;
    private String productCode;
    private String dataProtocolCode;
    private String bleNamePrefix;
    /**
     * Defaults to false, so only final results are forwarded until it is set.
     */
    private boolean openProcessData;

    public SNDevice() {
    }

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getMachineCode() { return machineCode; }
    public void setMachineCode(String machineCode) { this.machineCode = machineCode; }
    public String getProductCode() { return productCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public String getDataProtocolCode() { return dataProtocolCode; }
    public void setDataProtocolCode(String dataProtocolCode) { this.dataProtocolCode = dataProtocolCode; }
    public String getBleNamePrefix() { return bleNamePrefix; }
    public void setBleNamePrefix(String bleNamePrefix) { this.bleNamePrefix = bleNamePrefix; }
    /** Whether the handler also forwards in-progress data (waveforms) besides final results. */
    public boolean isOpenProcessData() { return openProcessData; }
    public void setOpenProcessData(boolean openProcessData) { this.openProcessData = openProcessData; }

    /**
     * Short form for logs. It leaves out sn, the machine and product codes and the BLE settings.
     */
    public String toSimpleString() {
        return "SNDevice{" + name + ", " + mac + ", " + dataProtocolCode + "}";
    }

    @Override
    public String toString() {
        // Leaves out bleNamePrefix and openProcessData.
        return "SNDevice{mac='" + mac + "', name='" + name + "', sn='" + sn + "', machineCode='" + machineCode
                + "', productCode='" + productCode + "', dataProtocolCode='" + dataProtocolCode + "'}";
    }
}
