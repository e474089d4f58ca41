/*
 * Holds one response: the service and write characteristic UUIDs, the response string with its
 * length and the bytes ByteUtils.hexCharsToBytes derives from it, the command and response kinds,
 * and a write mode. Setting the string is the one step with logic; every other setter stores its
 * value as given. Only the response-string and write-characteristic accessors lock the instance.
 */
package ble.packet;

import java.util.UUID;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import constant.DataType;

/**
 * 响应包数据
 */
public class ResponsePacket {

    private UUID serviceUuid;
    private UUID writeCharacteristic;
    private String responseData;
    private int responseLength;
    private DataType cmdCode;
    private CharacteristicData responseType;
    private int writeMode;
    private byte[] responseBytes;

    public CharacteristicData getResponseType() {
        return responseType;
    }

    public void setWriteMode(int writeMode) {
        this.writeMode = writeMode;
    }

    public void setResponseType(CharacteristicData responseType)
    {
        this.responseType = responseType;
    }

    /**
     * Length counts characters, not bytes: "A1B2" gives responseLength 4. A null string clears
     * responseData but leaves the previous length and bytes in place, and an empty string sets
     * length 0 while keeping the old bytes.
     */
    public synchronized void setResponseData(String responseData)
    {
        this.responseData = responseData;
        if(responseData != null)
        {
            this.responseLength = responseData.length();
        }
        if(responseData != null && responseData.length() > 0)
        {
            this.responseBytes = ByteUtils.hexCharsToBytes(responseData.toCharArray());
        }
    }

    public void setServiceUuid(UUID serviceUUID)
    {
        this.serviceUuid = serviceUUID;
    }

    public void setCmdCode(DataType cmdCode)
    {
        this.cmdCode = cmdCode;
    }

    public int getWriteMode() {
        return writeMode;
    }

    public synchronized void setWriteCharacteristic(UUID writeCharacteristicCID)
    {
        this.writeCharacteristic = writeCharacteristicCID;
    }

    public DataType getCmdCode()
    {
        return cmdCode;
    }


    public synchronized UUID getWriteCharacteristic()
    {
        return writeCharacteristic;
    }

    public synchronized String getResponseData()
    {
        return responseData;
    }

    /**
     * Unlike getResponseData, this getter takes no lock on the instance.
     */
    public byte[] getResponseBytes() {
        return responseBytes;
    }

    @Override
    public String toString()
    {
        // UUIDs are passed through BleDescriptions.describeUuid, and responseBytes is left out.
        return "ResponsePacket [serviceUUID=" + BleDescriptions.describeUuid(serviceUuid) + ", writeCharacter=" + BleDescriptions.describeUuid(writeCharacteristic) + ", responseData=" + responseData + ", length=" + responseLength + ", cmdCode=" + cmdCode + ", responseType=" + responseType + ", writeMode=" + writeMode + "]";
    }
}
