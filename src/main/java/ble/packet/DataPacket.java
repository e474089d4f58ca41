/*
 * Mutable holder for one frame of a packet: header fields such as command version, serial numbers
 * and lengths, the frame's data and CRC value as strings, a verified flag, and the raw payload
 * bytes. Nothing here parses, checks or computes. Every field is filled through its setter by code
 * elsewhere, so a getter returns the default (null, 0 or false) until its setter has run.
 */
package ble.packet;

/**
 * 帧包数据单元
 */
public class DataPacket {

    private String commandVersion;
    private String packetSerialNumber;
    private int totalPacketLength;
    private int frameSerialNumber;
    private int frameLength;
    private String data;
    private String crc32Value;
    private String packetCommand;
    /**
     * Only reflects what a caller passed to setVerified; no CRC comparison happens in this class.
     */
    private boolean verified;
    private int frameCount;
    private int dataType;
    private byte[] payload;

    public String getPacketCommand()
    {
        return packetCommand;
    }
    /**
     * No check ties totalPacketLength to frameLength or frameCount; the setters accept any int,
     * negative included.
     */
    public void setTotalPacketLength(int totalPacketLength)
    {
        this.totalPacketLength = totalPacketLength;
    }

    public void setPacketCommand(String packetCommand)
    {
        this.packetCommand = packetCommand;
    }

    public void setVerified(boolean verified)
    {
        this.verified = verified;
    }

    public void setPayload(byte[] payload)
    {
        // Keeps the caller's array itself, so later changes to it show through getPayload, which
        // hands back the same reference.
        this.payload = payload;
    }
    public String getPacketSerialNumber()
    {
        return packetSerialNumber;
    }


    public void setFrameSerialNumber(int frameSerialNumber)
    {
        this.frameSerialNumber = frameSerialNumber;
    }

    public void setPacketSerialNumber(String packetSerialNumber)
    {
        this.packetSerialNumber = packetSerialNumber;
    }

    public int getTotalPacketLength()
    {
        return totalPacketLength;
    }

    public void setFrameLength(int frameLength)
    {
        this.frameLength = frameLength;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public int getFrameSerialNumber()
    {
        return frameSerialNumber;
    }

    public void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
    }

    public void setCrc32Value(String crc32Value)
    {
        this.crc32Value = crc32Value;
    }

    public int getFrameLength()
    {
        return frameLength;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    public void setCommandVersion(String commandVersion)
    {
        this.commandVersion = commandVersion;
    }

    public String getData()
    {
        return data;
    }

    public String getCrc32Value()
    {
        return crc32Value;
    }

    public boolean isVerified()
    {
        return verified;
    }

    @Override
    public String toString()
    {
        // Labels the output DeviceDataPackage and leaves out payload, so two packets that differ
        // only in their bytes print identically.
        return "DeviceDataPackage [commandVersion=" + commandVersion + ", packetSerialNumber=" + packetSerialNumber + ", totalPacketLength=" + totalPacketLength + ", frameSerialNumber=" + frameSerialNumber + ", frameLength=" + frameLength + ", data=" + data + ", crc32Value=" + crc32Value + ", packetCommand=" + packetCommand + ", isVerified=" + verified + ", frameCount=" + frameCount + ", dataType=" + dataType + "]";
    }

    public int getFrameCount()
    {
        return frameCount;
    }

    public String getCommandVersion()
    {
        return commandVersion;
    }

    public int getDataType()
    {
        return dataType;
    }
    public byte[] getPayload()
    {
        return payload;
    }

}
