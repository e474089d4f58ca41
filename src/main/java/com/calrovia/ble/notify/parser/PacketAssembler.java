package com.calrovia.ble.notify.parser;

import android.annotation.SuppressLint;

import com.calrovia.ble.call.DeviceUtil;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.command.BleConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import packet.DataPacket;
import constant.DataType;

@SuppressLint("UseSparseArrays")
public class PacketAssembler extends BaseParser {
    private StringBuffer hexBuffer;
    private String address;
    private DataPacket headPacket;
    private DataPacket lastPacket;
    private String currentKey;
    private int lastIndex;
    private int expectedTotal;
    private int frameLength;
    private PackageType2 packageType;
    private boolean expectHeader;
    private Map packetsByKey;
    private DataCallback listener;
    private static final String TAG = "a";
    private HashMap packetsByIndex;

    private byte hexNibble(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private int hexDigitValue(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    public PacketAssembler(String address, DataCallback listener) {
        this.address = address;
        this.packageType = PackageType2.UNKNOWN;
        this.listener = listener;
        this.packetsByKey = new HashMap<>();
        this.packetsByIndex = new HashMap<>();
        this.currentKey = "";
        this.lastIndex = 0;
        this.hexBuffer = new StringBuffer();
        this.expectHeader = true;
    }

    private int countPackets(Map map) {
        int n = 0;
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                HashMap hashMap = (HashMap)entry.getValue();
                if (hashMap == null) continue;
                n = hashMap.size();
                for (DataPacket dataPacket : (Collection<DataPacket>) hashMap.values()) {
                    if (dataPacket != null) continue;
                    --n;
                }
            }
        }
        return n;
    }

    private long crc32(byte[] bArray) {
        long[] lArray = new long[256];
        this.initCrcTable(lArray);
        int n = bArray.length;
        long l = 0L;
        for (int i = 0; i < n; ++i) {
            byte by = bArray[i];
            long l2 = (by ^ l) & 0xFFL;
            l = l >> 8 ^ lArray[(int)l2];
        }
        return l;
    }

    private DataPacket parsePacket(byte[] dataBytes, int i2, int i3, String string, String string2) {
        String matchedAddress = null;
        DataPacket dateBean = null;
        if (dataBytes != null) {
            dateBean = new DataPacket();
            if (DeviceUtil.isHeaderPacket(dataBytes)) {
                String string3 = bytesToHex(new byte[]{dataBytes[0], dataBytes[1]});
                String string4 = bytesToHex(new byte[]{dataBytes[2]});
                String string5 = bytesToHex(new byte[]{dataBytes[3]});
                String string6 = null;
                if (extractMatchingAddress(dataBytes, string2) != null) {
                    matchedAddress = this.extractMatchingAddress(dataBytes, string2);
                    string6 = bytesToHex(new byte[]{dataBytes[6]});
                } else {
                    string6 = bytesToHex(new byte[]{dataBytes[4]});
                }
                int n = dataBytes.length - 2 - 1 - 1;
                byte[] byArray2 = null;
                if (Integer.parseInt(string4, 16) <= n) {
                    byArray2 = new byte[Integer.parseInt(string4, 16)];
                    string = Integer.parseInt(string4, 16) == n ? bytesToHex(new byte[]{dataBytes[dataBytes.length - 4], dataBytes[dataBytes.length - 3], dataBytes[dataBytes.length - 2], dataBytes[dataBytes.length - 1]}) : bytesToHex(new byte[]{dataBytes[dataBytes.length - 4 - (n - Integer.parseInt(string4, 16))], dataBytes[dataBytes.length - 3 - (n - Integer.parseInt(string4, 16))], dataBytes[dataBytes.length - 2 - (n - Integer.parseInt(string4, 16))], dataBytes[dataBytes.length - 1 - (n - Integer.parseInt(string4, 16))]});
                    dateBean.setChecksum(string);
                } else {
                    byArray2 = new byte[dataBytes.length - 2 - 1 - 1];
                }
                for (int i4 = 0; i4 < byArray2.length; ++i4) {
                    byArray2[i4] = dataBytes[i4 + 4];
                }
                string = bytesToHex(byArray2);
                dateBean.setKey(string3);
                dateBean.setLength(Integer.parseInt(string4, 16));
                dateBean.setTotalPackets((int)Math.ceil((double)(Integer.parseInt(string4, 16) - 16) / 19.0) + 1);
                dateBean.setIndex(Integer.parseInt(string5, 16));
                dateBean.setCommand(string6);
                dateBean.setDataLength(byArray2.length);
                dateBean.setData(string);
                dateBean.setAddress(matchedAddress);
            } else {
                dateBean.setIndex(Integer.parseInt(bytesToHex(new byte[]{dataBytes[0]}), 16));
                byte[] byArray2 = new byte[dataBytes.length - 1];
                for (int i5 = 0; i5 < byArray2.length; ++i5) {
                    byArray2[i5] = dataBytes[i5 + 1];
                }
                dateBean.setData(bytesToHex(byArray2));
                dateBean.setDataLength(byArray2.length);
            }
        }
        return dateBean;
    }

    @SuppressLint({"DefaultLocale"})
    private static String padLeft(String string, int n) {
        String string2 = "";
        for (int i = 0; i < n - string.length(); ++i) {
            String string3 = string2 + "0";
            string2 = string3;
        }
        return string2 + string;
    }

    private String extractMatchingAddress(byte[] data, String address) {
        if (data == null || address == null) return null;
        if (address.length() <= 0) return null;
        byte[] bArray = new byte[2];
        System.arraycopy(data, 3 + 1, bArray, 0, 2);
        String string = bytesToHex(bArray);
        if (string != null && address.equalsIgnoreCase(string)) {
            return string;
        }
        return null;
    }

    private static List splitIntoFrames(String data, int unused, int frameSize) {
        ArrayList<String> frames = new ArrayList<String>();
        int full = (data.length()) / frameSize;
        int extra = (data.length()) % frameSize;
        int index = 0;
        int pos;
        for (; index < full; ++index) {
            pos = index * frameSize;
            String string = data.substring(pos, index * frameSize + frameSize - 1);
            frames.add(padLeft(Integer.toHexString(index + 1), 2) + string);
        }
        if (extra > 0) {
            int start = frameSize * full - ((full == 0) ? 0 : 1);
            pos = data.length();
            String string2 = data.substring(start, pos);
            frames.add(padLeft(Integer.toHexString(full + 1), 2) + string2);
        }
        return frames;
    }

    public static DataType parseResultCode(String command) {
        if ((command == null) || (command.length() == 0)) {
            return DataType.UNKNOWN;
        }
        try {
            int i = Integer.parseInt(command, 16);
            return DeviceUtil.toDataType(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DataType.EXCEPTION;
    }

    private void initCrcTable(long[] lArray) {
        int n = 0;
        while (n < 256) {
            long l = n;
            int n2 = 0;
            while (n2 < 8) {
                l = (l & 1L) == 1L ? 0xEDB88320L ^ l >> 1 : l >> 1;
                ++n2;
            }
            lArray[n] = l;
            ++n;
        }
    }

    private boolean isComplete(DataPacket dataPacket) {
        return dataPacket != null && (dataPacket.getIndex() == this.expectedTotal && this.expectedTotal == this.countPackets(this.packetsByKey) || dataPacket.getIndex() < this.expectedTotal && this.expectedTotal == this.countPackets(this.packetsByKey));
    }

    private boolean sameAddress(String string, String string2) {
        if (string != null && string.length() > 0 && string2 != null && string2.length() > 0) {
            return string.equalsIgnoreCase(string2);
        }
        return false;
    }

    private byte[] hexToBytes(char[] ch) {
        int n2;
        int n = ch.length;
        if ((n & 1) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        byte[] byArray = new byte[n >> 1];
        int i = 0;
        int j = 0;
        while (i < n) {
            int n3 = this.hexDigitValue(ch[i], i) << 4;
            ++i;
            n2 = n3 | this.hexDigitValue(ch[i], i);
            ++i;
            byArray[j] = (byte) (n2 & 255);
            ++j;
        }
        return byArray;
    }

    private String assemblePayload(Map map2) {
        StringBuffer stringBuffer = new StringBuffer();
        int index = 0;
        for (Map.Entry entry : (Set<Map.Entry>) map2.entrySet()) {
            HashMap hashMap = (HashMap) entry.getValue();
            if (hashMap == null) continue;
            for (int i = 0; i < hashMap.size(); ++i) {
                DataPacket dataPacket = (DataPacket) hashMap.get(i);
                if (dataPacket == null) continue;
                if (dataPacket.getKey() != null && dataPacket.getKey().length() > 0) {
                    index = dataPacket.getLength();
                }
                if (dataPacket.getData() == null || dataPacket.getData().length() <= 0) continue;
                stringBuffer.append(dataPacket.getData());
            }
        }
        String string2 = stringBuffer.toString().replace(" ", "");
        if (index > 0) {
            // the declared length includes the 4 checksum bytes that follow the payload
            index -= 4;
            int payloadChars = index * 2;
            if (payloadChars >= 0 && string2.length() >= payloadChars + 8) {
                String string3 = string2.substring(0, payloadChars + 8);
                String checksum = string3.substring(string3.length() - 8, string3.length());
                this.headPacket.setChecksum(checksum);
                string2 = string2.substring(0, payloadChars);
            }
        }
        return string2;
    }

    @SuppressLint({"DefaultLocale"})
    private String bytesToHex(byte[] bArray) {
        String string = "";
        int n = 0;
        while (n < bArray.length) {
            String string2 = Integer.toHexString(bArray[n] & 0xFF);
            String string3 = string2.length() == 1 ? string + "0" + string2 : string + string2;
            ++n;
            string = string3;
        }
        return string.toUpperCase().trim();
    }

    public static List buildFrames(String string) {
        if ((string == null) || (string.length() <= 0)) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        byte[] byArray = string.getBytes();
        if (byArray.length > 33) {
            string = string.substring(0, 11);
            byArray = string.getBytes();
        }
        String string2 = bytesToSpacedHex(string);
        int n = 1;
        int n2 = 0;
        while (n2 < byArray.length) {
            int n3 = byArray[n2] <= 0 ? byArray[n2] + 256 : byArray[n2];
            n += n3;
            ++n2;
        }
        String string3 = padLeft(Integer.toHexString(n), 4);
        String lengthHex = Integer.toHexString(byArray.length + 4);
        String string7 = Integer.toHexString(1);
        String string8 = Integer.toHexString(0);
        String string4 = padLeft(lengthHex, 2);
        String string5 = padLeft(string7, 2);
        String string6 = padLeft(string8, 2);
        string = stringBuffer.append(string4).append(string5).append(string6).append(string2).append(string3).toString();
        return PacketAssembler.splitIntoFrames(string.replace(" ", ""), 0, 39);
    }

    private void notifyPacket(DataPacket dataPacket) {
        if (this.listener != null) {
            DataPacket dateBean2 = new DataPacket();
            dateBean2.setData(dataPacket.getData());
            dateBean2.setChecksum(dataPacket.getChecksum());
            dateBean2.setDataLength(dataPacket.getDataLength());
            dateBean2.setIndex(dataPacket.getIndex());
            dateBean2.setCommand(dataPacket.getCommand());
            dateBean2.setKey(dataPacket.getKey());
            dateBean2.setLength(dataPacket.getLength());
            dateBean2.setTotalPackets(dataPacket.getTotalPackets());
            dateBean2.setAddress(dataPacket.getAddress());
            // the frame as it came, its key in front of the payload (the pairing reads its random number from it)
            dateBean2.setSourceData(dataPacket.getKey() + dataPacket.getData());
            boolean flag = true;
            if (!this.sameAddress(dateBean2.getChecksum(), this.crcHex(dateBean2.getData()))) {
                flag = false;
            }
            dateBean2.setValid(flag);
            if (this.packageType == PackageType2.LOGIN_REQUEST_PACKAGE) {
                this.listener.onLoginRequest(this.address, dateBean2);
            } else {
                this.listener.onPacket(this.address, dateBean2);
            }
            this.packetsByIndex.clear();
            this.packetsByKey.clear();
        }
    }

    private void notifyHexData(String string) {
        this.expectHeader = true;
        if (this.listener != null) {
            this.listener.onError(this.address, string);
        }
    }

    private boolean isNewKey(String string) {
        return this.packetsByKey != null && !this.packetsByKey.isEmpty() && !this.packetsByKey.containsKey(string);
    }

    @SuppressLint({"DefaultLocale"})
    private String crcHex(String string) {
        return PacketAssembler.padLeft(Long.toHexString(this.crc32(this.hexStringToBytes(string.replace(" ", "").toUpperCase()))), 8);
    }

    @SuppressLint({"DefaultLocale"})
    private byte[] hexStringToBytes(String string) {
        int n;
        if (string == null || string.equals("")) {
            return null;
        }
        String string2 = string.toUpperCase();
        int n2 = string2.length() / 2;
        char[] ch = string2.toCharArray();
        byte[] byArray = new byte[n2];
        for (n = 0; n < n2; ++n) {
            int n3 = n * 2;
            byArray[n] = (byte) ((this.hexNibble(ch[n3]) << 4 | this.hexNibble(ch[n3 + 1])));
        }
        return byArray;
    }

    private static String bytesToSpacedHex(String text) {
        char[] ch = "0123456789ABCDEF".toCharArray();
        StringBuilder stringBuffer = new StringBuilder("");
        byte[] byArray = text.getBytes();

        int n = 0;
        while (n < byArray.length){
            stringBuffer.append(ch[(byArray[n] & 0xF0) >> 4]);
            stringBuffer.append(ch[byArray[n] & 0xF]);
            stringBuffer.append(' ');
            ++n;
        }
        return stringBuffer.toString().trim();
    }

    @Override
    public byte[] encodeData(String address, byte[] data, String prefix) {
        byte[] byArray = null;
        if (address != null) {
            if (address.length() > 0 && data != null) {
                String string = bytesToHex(data);
                if (prefix != null && prefix.length() > 2) {
                    string = prefix + string;
                }
                String string2 = crcHex(string);
                String string3 = Integer.toHexString(string.length() / 2 + 4);
                String string4 = padLeft(string3, 2);
                int n2 = Integer.parseInt(string4, 16);
                int pageAmount = (int) Math.ceil((double) (n2 - 16) / 19.0) + 1;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(address);
                stringBuffer.append(string4);
                if (pageAmount > 1) {
                    String string5 = string + string2;
                    n2 = 1;
                    int n3 = 0;
                    while (n2 <= pageAmount) {
                        stringBuffer.append(String.format("%02X", Byte.parseByte(Integer.toHexString(n2), 16)));
                        // the first page carries 32 hex chars, each following page 38
                        int n4 = 32;
                        String page;
                        if (n2 == 1) {
                            if (string5.length() - 32 >= 0) {
                                page = string5.substring(n3, 32);
                            } else {
                                page = string5.substring(n3, string5.length());
                                n4 = string5.length();
                            }
                        } else {
                            n4 = n3 + 38;
                            if (string5.length() - n4 >= 0) {
                                page = string5.substring(n3, n4);
                            } else {
                                page = string5.substring(n3, string5.length());
                                n4 = string5.length();
                            }
                        }
                        stringBuffer.append(page);
                        n3 = n4;
                        ++n2;
                    }
                } else {
                    stringBuffer.append("01");
                    stringBuffer.append(string);
                    stringBuffer.append(string2);
                }
                byArray = this.hexToBytes(stringBuffer.toString().toCharArray());
            }
        }
        return byArray;
    }

    @Override
    public void onNotify(UUID uUID, byte[] byArray, String address) {
        if (byArray != null) {
            if (uUID != null && BleConstants.LOGIN_REQUEST_UUID.equals(uUID)) {
                this.packageType = PackageType2.LOGIN_REQUEST_PACKAGE;
            } else {
                this.packageType = PackageType2.MEASURE_DATA_PACKAGE;
            }
            if (DeviceUtil.isHeaderPacket(byArray)) {
                DataPacket data1 = parsePacket(byArray, 0, 0, "", address);
                if (data1 == null || data1.getKey() == null || data1.getKey().length() <= 0) {
                    Logger2.log(this, "Error,failed to parse pedometer data package....", 1);
                    return;
                }
                if (this.isNewKey(data1.getKey()) && this.listener != null) {
                    this.listener.onPacketsComplete(this.address, ((HashMap) this.packetsByKey.get(this.currentKey)).values());
                }
                if (this.isNewKey(data1.getKey())) {
                    this.packetsByIndex = new HashMap<>();
                    this.packetsByKey.clear();
                }
                this.headPacket = data1;
                this.lastPacket = data1;
                this.lastIndex = data1.getLength();
                this.currentKey = data1.getKey();
                this.expectedTotal = data1.getTotalPackets();
                int n = data1.getIndex() - 1;
                this.packetsByIndex.put(n, data1);
                this.packetsByKey.put(data1.getKey(), this.packetsByIndex);
                if (!this.isComplete(this.headPacket)) {
                    return;
                }
                address = this.assemblePayload(this.packetsByKey);
                this.headPacket.setData(address);
            } else {
                if (this.lastPacket == null) {
                    return;
                }
                DataPacket data2 = this.parsePacket(byArray, this.lastIndex, this.lastPacket.getDataLength(), this.lastPacket.getData(), address);
                if (this.packetsByKey == null || !this.packetsByKey.containsKey(this.currentKey)) {
                    return;
                }
                HashMap packets = (HashMap) this.packetsByKey.get(this.currentKey);
                if (packets == null) {
                    return;
                }
                packets.put(data2.getIndex() - 1, data2);
                this.packetsByKey.remove(this.currentKey);
                this.packetsByKey.put(this.currentKey, packets);
                this.lastPacket = data2;
                if (!this.isComplete(data2)) {
                    return;
                }
                String string = this.assemblePayload(this.packetsByKey);
                this.headPacket.setData(string);
                this.headPacket.setDataLength(string.length() / 2 + 4);
            }
            this.notifyPacket(this.headPacket);
        }
    }

    public void receiveHexFragment(UUID uUID, byte[] byArray) {
        String string;
        StringBuilder stringBuilder = null;
        if (byArray != null && byArray.length > 0) {
            stringBuilder = new StringBuilder(byArray.length);
            int n = byArray.length;
            int n2 = 0;
            while (n2 < n) {
                byte by = byArray[n2];
                stringBuilder.append(String.format("%02X ", by));
                ++n2;
            }
        }
        string = stringBuilder.toString().replace(" ", "");
        if (this.expectHeader) {
            // a header fragment holds FE01 followed by the frame length
            if ((!string.contains("FE01") && !string.contains("fe01")) || string.length() < 8) {
                this.frameLength = 0;
            } else {
                this.frameLength = Integer.valueOf(string.substring(4, 8), 16);
                this.expectHeader = false;
            }
            this.hexBuffer.replace(0, this.hexBuffer.length(), "");
        }
        if (this.hexBuffer.length() < this.frameLength * 2) {
            this.hexBuffer.append(string);
        }
        if (this.hexBuffer.toString().length() >= this.frameLength * 2) {
            this.notifyHexData(this.hexBuffer.toString().substring(0, this.frameLength * 2));
        }
    }

    public void receiveData(UUID uUID, byte[] byArray, String address) {
        if (byArray != null) {
            if (uUID != null && BleConstants.LOGIN_REQUEST_UUID.equals(uUID)) {
                this.packageType = PackageType2.LOGIN_REQUEST_PACKAGE;
            } else {
                this.packageType = PackageType2.MEASURE_DATA_PACKAGE;
            }
            if (DeviceUtil.isHeaderPacket(byArray)) {
                DataPacket data1 = parsePacket(byArray, 0, 0, "", address);
                if (data1 == null || data1.getKey() == null || data1.getKey().length() <= 0) {
                    Logger2.log(this, "Error,failed to parse pedometer data package....", 1);
                    return;
                }
                if (this.isNewKey(data1.getKey()) && this.listener != null) {
                    this.listener.onPacketsComplete(this.address, ((HashMap) this.packetsByKey.get(this.currentKey)).values());
                }
                this.headPacket = data1;
                this.lastPacket = data1;
                this.lastIndex = data1.getLength();
                this.currentKey = data1.getKey();
                this.expectedTotal = data1.getTotalPackets();
                int n = data1.getIndex() - 1;
                this.packetsByIndex.put(n, data1);
                this.packetsByKey.put(data1.getKey(), this.packetsByIndex);
                if (!this.isComplete(this.headPacket)) {
                    return;
                }
                address = this.assemblePayload(this.packetsByKey);
                this.headPacket.setData(address);
            } else {
                if (this.lastPacket == null) {
                    return;
                }
                DataPacket data2 = this.parsePacket(byArray, this.lastIndex, this.lastPacket.getDataLength(), this.lastPacket.getData(), address);
                if (this.packetsByKey == null || !this.packetsByKey.containsKey(this.currentKey)) {
                    return;
                }
                HashMap packets = (HashMap) this.packetsByKey.get(this.currentKey);
                if (packets == null) {
                    return;
                }
                packets.put(data2.getIndex() - 1, data2);
                this.packetsByKey.remove(this.currentKey);
                this.packetsByKey.put(this.currentKey, packets);
                this.lastPacket = data2;
                if (!this.isComplete(data2)) {
                    return;
                }
                String string = this.assemblePayload(this.packetsByKey);
                this.headPacket.setData(string);
                this.headPacket.setDataLength(string.length() / 2 + 4);
            }
            this.notifyPacket(this.headPacket);
        }
    }

    public byte[] buildPacket(String address, byte[] data, String prefix) {
        byte[] byArray = null;
        if (address != null) {
            if (address.length() > 0 && data != null) {
                String string = bytesToHex(data);
                if (prefix != null && prefix.length() > 2) {
                    string = prefix + string;
                }
                String string2 = crcHex(string);
                String string3 = Integer.toHexString(string.length() / 2 + 4);
                String string4 = padLeft(string3, 2);
                int n2 = Integer.parseInt(string4, 16);
                int pageAmount = (int) Math.ceil((double) (n2 - 16) / 19.0) + 1;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(address);
                stringBuffer.append(string4);
                if (pageAmount > 1) {
                    String string5 = string + string2;
                    n2 = 1;
                    int n3 = 0;
                    while (n2 <= pageAmount) {
                        stringBuffer.append(String.format("%02X", Byte.parseByte(Integer.toHexString(n2), 16)));
                        // the first page carries 32 hex chars, each following page 38
                        int n4 = 32;
                        String page;
                        if (n2 == 1) {
                            if (string5.length() - 32 >= 0) {
                                page = string5.substring(n3, 32);
                            } else {
                                page = string5.substring(n3, string5.length());
                                n4 = string5.length();
                            }
                        } else {
                            n4 = n3 + 38;
                            if (string5.length() - n4 >= 0) {
                                page = string5.substring(n3, n4);
                            } else {
                                page = string5.substring(n3, string5.length());
                                n4 = string5.length();
                            }
                        }
                        stringBuffer.append(page);
                        n3 = n4;
                        ++n2;
                    }
                } else {
                    stringBuffer.append("01");
                    stringBuffer.append(string);
                    stringBuffer.append(string2);
                }
                byArray = this.hexToBytes(stringBuffer.toString().toCharArray());
            }
        }
        return byArray;

    }
}
