/*
 * Holds a packet's properties as a mutable bean, with one field per property and a plain getter
 * and setter for each. Nothing is computed, checked or converted here: each value is exactly what
 * the code that filled the packet last set, and fields it never set keep Java's defaults of 0,
 * false or null. Setting one field leaves every other untouched, so related fields agree only if
 * the caller sets each of them.
 */
package packet;

/**
 * A packet a device sent, as the SDK's packet assemblers cut and check it: its position (index of count), lengths, hex data and checksum, command code and header, and the raw bytes it came from.
 */
public class DataPacket {

    private String address;
    private String characteristicUuid;
    private String packetName;
    private int index;
    /**
     * count and totalPackets are separate fields, and neither is kept in step with the other;
     * toString prints only count, after index.
     */
    private int count;
    private int totalPackets;
    /**
     * Of the three lengths only length appears in toString; dataLength and expectedLength are
     * stored apart from it and never compared with it here.
     */
    private int length;
    private int dataLength;
    private int expectedLength;
    private String data;
    /**
     * payload, like rawBytes, holds whatever array reference was last set, or null.
     */
    private byte[] payload;
    private String extra;
    private String checksum;
    /**
     * valid, crcValid and success are independent flags, all false until set; isValid reports the
     * valid field alone, not a result derived from crcValid or checksum.
     */
    private boolean valid;
    private boolean crcValid;
    private boolean success;
    /**
     * command, commandCode and cmd are three unrelated strings here; only commandCode is printed
     * by toString.
     */
    private String command;
    private String commandCode;
    private String cmd;
    private String type;
    /**
     * type is a string and packetType an int, and neither is derived from the other.
     */
    private int packetType;
    private String packetFlag;
    private String header;
    private String key;
    private String randomKey;
    private int sequence;
    /**
     * rawData, rawHex, rawBytes and sourceData are four separate slots; the class converts none of
     * them into another.
     */
    private String rawData;
    private String rawHex;
    private byte[] rawBytes;
    private String sourceData;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalPackets() {
        return totalPackets;
    }

    public void setTotalPackets(int totalPackets) {
        this.totalPackets = totalPackets;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getExpectedLength() {
        return expectedLength;
    }

    public void setExpectedLength(int expectedLength) {
        this.expectedLength = expectedLength;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Stores the reference itself, so the packet and the caller share one array, and a change
     * either makes after this call is seen by both.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isCrcValid() {
        return crcValid;
    }

    public void setCrcValid(boolean crcValid) {
        this.crcValid = crcValid;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public String getPacketFlag() {
        return packetFlag;
    }

    public void setPacketFlag(String packetFlag) {
        this.packetFlag = packetFlag;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getRawHex() {
        return rawHex;
    }

    public void setRawHex(String rawHex) {
        this.rawHex = rawHex;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    /**
     * Like setPayload, keeps the caller's array rather than a copy.
     */
    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    @Override
    public String toString() {
        // Prints only index over count, length, commandCode, data and valid. A fresh packet prints
        // DataPacket{index=0/0, length=0, commandCode=null, data=null, valid=false}, and index 2
        // of count 5 shows as index=2/5.
        return "DataPacket{index=" + index + "/" + count + ", length=" + length + ", commandCode=" + commandCode + ", data=" + data + ", valid=" + valid + "}";
    }
}
