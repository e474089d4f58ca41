/*
 * Reassembles multi-frame BLE notifications into one DataPacket and encodes outgoing data into the
 * same numbered-page layout. onNotify and receiveData parse each frame with parsePacket and store
 * it by index under its message key. Once isComplete holds, assemblePayload joins the data and
 * splits the trailing checksum into headPacket. notifyPacket then hands the listener a copy,
 * marked valid when that checksum equals crcHex of the data, and clears the maps for the next
 * message. encodeData and buildPacket build address, length, pages and CRC, while
 * receiveHexFragment separately gathers raw hex up to a length read from an FE01 header.
 */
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

/**
 * State for the message in progress lives in the fields below and is shared by onNotify,
 * receiveData and notifyPacket; the byte-level helpers and the encoders read none of it.
 */
@SuppressLint("UseSparseArrays")
public class PacketAssembler extends BaseParser {
    /**
     * Accumulates hex text for receiveHexFragment until frameLength bytes (frameLength * 2
     * characters) are present; it is emptied whenever a header fragment is expected.
     */
    private StringBuffer hexBuffer;
    private String address;
    /**
     * Header of the message being assembled; assemblePayload writes the split-off checksum into
     * it, and onNotify or receiveData put the joined payload into its data before notifyPacket
     * copies it.
     */
    private DataPacket headPacket;
    /**
     * Last frame stored; while it is null, non-header frames are dropped because no message has
     * started.
     */
    private DataPacket lastPacket;
    /**
     * Key of the current message, used to find its index map in packetsByKey.
     */
    private String currentKey;
    private int lastIndex;
    /**
     * Frame count declared by the header, compared with countPackets in isComplete.
     */
    private int expectedTotal;
    /**
     * Byte count read from an FE01 header in receiveHexFragment; it is 0 when the fragment
     * expected to be a header was not one.
     */
    private int frameLength;
    /**
     * Set on every frame from the notifying UUID and read by notifyPacket to choose onLoginRequest
     * or onPacket.
     */
    private PackageType2 packageType;
    /**
     * True while receiveHexFragment should read the next fragment as a header; notifyHexData sets
     * it back after each delivery.
     */
    private boolean expectHeader;
    /**
     * Maps a message key to the packetsByIndex map object itself, so a frame put through one field
     * is visible through the other.
     */
    private Map packetsByKey;
    private DataCallback listener;
    private static final String TAG = "a";
    /**
     * Maps frame index minus one (an Integer, so 0 for index 1) to the parsed frame;
     * assemblePayload reads it back with get(0), get(1) and so on.
     */
    private HashMap packetsByIndex;

    /**
     * Maps an upper-case hex digit to its value and any other character, lower-case letters
     * included, to -1, so callers upper-case their text first.
     */
    private byte hexNibble(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Strict digit parse used by hexToBytes: it accepts either case and throws, naming the
     * position, on the first character that is not hex.
     */
    private int hexDigitValue(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    /**
     * Starts with empty maps and expects a header first, both for frame assembly and for
     * receiveHexFragment; packageType stays UNKNOWN until the first frame arrives.
     */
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

    /**
     * Counts non-null frames for isComplete. count is reset to the group's size for each group, so
     * with several keys the result reflects the last group the iteration visits; a null or empty
     * map gives 0.
     */
    private int countPackets(Map packetGroups) {
        int count = 0;
        if (packetGroups != null) {
            for (Map.Entry entry : (Set<Map.Entry>) packetGroups.entrySet()) {
                HashMap packets = (HashMap)entry.getValue();
                if (packets == null) continue;
                count = packets.size();
                for (DataPacket dataPacket : (Collection<DataPacket>) packets.values()) {
                    if (dataPacket != null) continue;
                    --count;
                }
            }
        }
        return count;
    }

    /**
     * Table-driven CRC-32 over the reflected polynomial from initCrcTable, starting from 0 and
     * returning the register with no final XOR; the table is rebuilt on every call. Masking with
     * 0xFF turns the sign-extended byte into a table index from 0 to 255.
     */
    private long crc32(byte[] bytes) {
        long[] table = new long[256];
        this.initCrcTable(table);
        int length = bytes.length;
        long crc = 0L;
        for (int i = 0; i < length; ++i) {
            byte value = bytes[i];
            long tableIndex = (value ^ crc) & 0xFFL;
            crc = crc >> 8 ^ table[(int)tableIndex];
        }
        return crc;
    }

    /**
     * Header frame layout: bytes 0-1 key, byte 2 declared length, byte 3 index, then payload from
     * byte 4. When bytes 4-5 match the device address, the command is read from byte 6 instead of
     * byte 4. Other frames are an index in byte 0 followed by payload.
     */
    private DataPacket parsePacket(byte[] dataBytes, int previousIndex, int previousDataLength, String dataHex, String deviceAddress) {
        String matchedAddress = null;
        DataPacket packet = null;
        if (dataBytes != null) {
            packet = new DataPacket();
            if (DeviceUtil.isHeaderPacket(dataBytes)) {
                String key = bytesToHex(new byte[]{dataBytes[0], dataBytes[1]});
                String lengthHex = bytesToHex(new byte[]{dataBytes[2]});
                String indexHex = bytesToHex(new byte[]{dataBytes[3]});
                String command = null;
                if (extractMatchingAddress(dataBytes, deviceAddress) != null) {
                    matchedAddress = this.extractMatchingAddress(dataBytes, deviceAddress);
                    command = bytesToHex(new byte[]{dataBytes[6]});
                } else {
                    command = bytesToHex(new byte[]{dataBytes[4]});
                }
                // Bytes left after the two key bytes, the length byte and the index byte.
                int availableLength = dataBytes.length - 2 - 1 - 1;
                byte[] payload = null;
                // When the declared length fits, the payload is cut to it and the checksum is that
                // payload's last four bytes: for a 20-byte frame declaring 10, availableLength is
                // 16, the payload is bytes 4 to 13 and the checksum bytes 10 to 13. Otherwise the
                // payload is everything after byte 3 and the checksum stays unset until
                // assemblePayload sets it on headPacket.
                if (Integer.parseInt(lengthHex, 16) <= availableLength) {
                    payload = new byte[Integer.parseInt(lengthHex, 16)];
                    dataHex = Integer.parseInt(lengthHex, 16) == availableLength ? bytesToHex(new byte[]{dataBytes[dataBytes.length - 4], dataBytes[dataBytes.length - 3], dataBytes[dataBytes.length - 2], dataBytes[dataBytes.length - 1]}) : bytesToHex(new byte[]{dataBytes[dataBytes.length - 4 - (availableLength - Integer.parseInt(lengthHex, 16))], dataBytes[dataBytes.length - 3 - (availableLength - Integer.parseInt(lengthHex, 16))], dataBytes[dataBytes.length - 2 - (availableLength - Integer.parseInt(lengthHex, 16))], dataBytes[dataBytes.length - 1 - (availableLength - Integer.parseInt(lengthHex, 16))]});
                    packet.setChecksum(dataHex);
                } else {
                    payload = new byte[dataBytes.length - 2 - 1 - 1];
                }
                for (int i = 0; i < payload.length; ++i) {
                    payload[i] = dataBytes[i + 4];
                }
                dataHex = bytesToHex(payload);
                packet.setKey(key);
                packet.setLength(Integer.parseInt(lengthHex, 16));
                // The first frame holds 16 payload bytes and each later one 19, matching the pages
                // encodeData writes. A length of 48 gives ceil(32/19)+1 = 3 frames, and any length
                // up to 16 gives 1 because the negative quotient rounds up to 0.
                packet.setTotalPackets((int)Math.ceil((double)(Integer.parseInt(lengthHex, 16) - 16) / 19.0) + 1);
                packet.setIndex(Integer.parseInt(indexHex, 16));
                packet.setCommand(command);
                packet.setDataLength(payload.length);
                packet.setData(dataHex);
                packet.setAddress(matchedAddress);
            } else {
                // A continuation frame has no key, so assemblePayload never takes its length as
                // the declared one.
                packet.setIndex(Integer.parseInt(bytesToHex(new byte[]{dataBytes[0]}), 16));
                byte[] payload = new byte[dataBytes.length - 1];
                for (int i = 0; i < payload.length; ++i) {
                    payload[i] = dataBytes[i + 1];
                }
                packet.setData(bytesToHex(payload));
                packet.setDataLength(payload.length);
            }
        }
        return packet;
    }

    @SuppressLint({"DefaultLocale"})
    private static String padLeft(String value, int width) {
        String padding = "";
        for (int i = 0; i < width - value.length(); ++i) {
            String longerPadding = padding + "0";
            padding = longerPadding;
        }
        return padding + value;
    }

    /**
     * Reads bytes 4 and 5 as four hex digits and returns them when they equal the address,
     * ignoring case; a null or empty address gives null, and data shorter than six bytes makes
     * arraycopy throw.
     */
    private String extractMatchingAddress(byte[] data, String address) {
        if (data == null || address == null) return null;
        if (address.length() <= 0) return null;
        byte[] addressBytes = new byte[2];
        System.arraycopy(data, 3 + 1, addressBytes, 0, 2);
        String addressHex = bytesToHex(addressBytes);
        if (addressHex != null && address.equalsIgnoreCase(addressHex)) {
            return addressHex;
        }
        return null;
    }

    /**
     * Cuts a hex string into frames, each prefixed with a two-digit hex frame number starting at
     * 01. For the 14-character string buildFrames makes from "AB" with frameSize 39, full is 0 and
     * extra is 14, so the result is the single frame "01" followed by the whole string.
     */
    private static List splitIntoFrames(String data, int unused, int frameSize) {
        ArrayList<String> frames = new ArrayList<String>();
        int full = (data.length()) / frameSize;
        int extra = (data.length()) % frameSize;
        int index = 0;
        int pos;
        for (; index < full; ++index) {
            pos = index * frameSize;
            String chunk = data.substring(pos, index * frameSize + frameSize - 1);
            frames.add(padLeft(Integer.toHexString(index + 1), 2) + chunk);
        }
        if (extra > 0) {
            int start = frameSize * full - ((full == 0) ? 0 : 1);
            pos = data.length();
            String lastChunk = data.substring(start, pos);
            frames.add(padLeft(Integer.toHexString(full + 1), 2) + lastChunk);
        }
        return frames;
    }

    /**
     * Null or empty gives UNKNOWN. Text that is not hex, or any exception from
     * DeviceUtil.toDataType, is printed and gives EXCEPTION; otherwise "1A" is parsed to 26 and
     * mapped by DeviceUtil.toDataType.
     */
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

    /**
     * Fills the 256-entry lookup table for the reflected polynomial 0xEDB88320: each entry is its
     * index shifted right eight times, XORing the polynomial after every shift that drops a 1 bit.
     */
    private void initCrcTable(long[] table) {
        int i = 0;
        while (i < 256) {
            long crc = i;
            int bit = 0;
            while (bit < 8) {
                crc = (crc & 1L) == 1L ? 0xEDB88320L ^ crc >> 1 : crc >> 1;
                ++bit;
            }
            table[i] = crc;
            ++i;
        }
    }

    /**
     * Both branches require the stored frame count to equal expectedTotal, so this amounts to that
     * count matching and the frame's index being at most expectedTotal. With expectedTotal 3, it
     * turns true when the third distinct frame is stored, in whatever order frames 1 to 3 arrived.
     */
    private boolean isComplete(DataPacket dataPacket) {
        return dataPacket != null && (dataPacket.getIndex() == this.expectedTotal && this.expectedTotal == this.countPackets(this.packetsByKey) || dataPacket.getIndex() < this.expectedTotal && this.expectedTotal == this.countPackets(this.packetsByKey));
    }

    /**
     * An empty or null value on either side counts as a mismatch, so a packet without a checksum
     * is reported invalid. Case is ignored because crcHex yields lower-case digits while received
     * checksums come from bytesToHex in upper case.
     */
    private boolean sameChecksum(String first, String second) {
        if (first != null && first.length() > 0 && second != null && second.length() > 0) {
            return first.equalsIgnoreCase(second);
        }
        return false;
    }

    /**
     * Converts hex characters to bytes, two per byte with the high digit first: "0A1F" gives
     * {0x0A, 0x1F}. An odd length or a non-hex character throws, so the whole string encodeData
     * builds, address included, must be valid hex.
     */
    private byte[] hexToBytes(char[] ch) {
        int value;
        int length = ch.length;
        if ((length & 1) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        byte[] bytes = new byte[length >> 1];
        int i = 0;
        int j = 0;
        while (i < length) {
            int high = this.hexDigitValue(ch[i], i) << 4;
            ++i;
            value = high | this.hexDigitValue(ch[i], i);
            ++i;
            bytes[j] = (byte) (value & 255);
            ++j;
        }
        return bytes;
    }

    /**
     * Joins the data of every stored frame in slot order 0, 1, 2 and so on up to the map size,
     * skipping missing slots, and takes the declared length from the frame that has a key.
     */
    private String assemblePayload(Map packetGroups) {
        StringBuffer stringBuffer = new StringBuffer();
        int declaredLength = 0;
        for (Map.Entry entry : (Set<Map.Entry>) packetGroups.entrySet()) {
            HashMap packets = (HashMap) entry.getValue();
            if (packets == null) continue;
            for (int i = 0; i < packets.size(); ++i) {
                DataPacket dataPacket = (DataPacket) packets.get(i);
                if (dataPacket == null) continue;
                if (dataPacket.getKey() != null && dataPacket.getKey().length() > 0) {
                    declaredLength = dataPacket.getLength();
                }
                if (dataPacket.getData() == null || dataPacket.getData().length() <= 0) continue;
                stringBuffer.append(dataPacket.getData());
            }
        }
        String payload = stringBuffer.toString().replace(" ", "");
        // For a declared length of 20, 16 payload bytes remain, so the first 32 characters are the
        // payload and characters 32 to 39 the checksum, provided at least 40 characters arrived.
        // With fewer, the joined text is returned whole and headPacket keeps its earlier checksum.
        if (declaredLength > 0) {
            // the declared length includes the 4 checksum bytes that follow the payload
            declaredLength -= 4;
            int payloadChars = declaredLength * 2;
            if (payloadChars >= 0 && payload.length() >= payloadChars + 8) {
                String withChecksum = payload.substring(0, payloadChars + 8);
                String checksum = withChecksum.substring(withChecksum.length() - 8, withChecksum.length());
                this.headPacket.setChecksum(checksum);
                payload = payload.substring(0, payloadChars);
            }
        }
        return payload;
    }

    @SuppressLint({"DefaultLocale"})
    private String bytesToHex(byte[] bytes) {
        String hex = "";
        int i = 0;
        while (i < bytes.length) {
            String byteHex = Integer.toHexString(bytes[i] & 0xFF);
            String appended = byteHex.length() == 1 ? hex + "0" + byteHex : hex + byteHex;
            ++i;
            hex = appended;
        }
        return hex.toUpperCase().trim();
    }

    /**
     * Builds text frames from a length, "01", "00", the text's bytes in hex and a four-digit
     * additive checksum, then cuts them with splitIntoFrames. For "AB" (0x41 0x42) the checksum is
     * 1+65+66 = 132, written "0084", and the length is 2+4 = 6, giving "06010041420084" and one
     * frame. Null or empty text returns null.
     */
    public static List buildFrames(String text) {
        if ((text == null) || (text.length() <= 0)) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        byte[] bytes = text.getBytes();
        // Text longer than 33 bytes is cut to its first 11 characters before encoding.
        if (bytes.length > 33) {
            text = text.substring(0, 11);
            bytes = text.getBytes();
        }
        String dataHex = bytesToSpacedHex(text);
        // The sum starts at 1 and adds each byte, lifting non-positive values by 256.
        int checksum = 1;
        int i = 0;
        while (i < bytes.length) {
            int unsignedValue = bytes[i] <= 0 ? bytes[i] + 256 : bytes[i];
            checksum += unsignedValue;
            ++i;
        }
        String checksumHex = padLeft(Integer.toHexString(checksum), 4);
        String lengthHex = Integer.toHexString(bytes.length + 4);
        String string7 = Integer.toHexString(1);
        String string8 = Integer.toHexString(0);
        String paddedLengthHex = padLeft(lengthHex, 2);
        String string5 = padLeft(string7, 2);
        String string6 = padLeft(string8, 2);
        text = stringBuffer.append(paddedLengthHex).append(string5).append(string6).append(dataHex).append(checksumHex).toString();
        return PacketAssembler.splitIntoFrames(text.replace(" ", ""), 0, 39);
    }

    /**
     * Copies the head packet so the listener gets an object separate from headPacket, marks the
     * copy valid only when its checksum equals crcHex of its data, and routes it by packageType.
     * The maps are emptied only when a listener is set; after that, fragments without a new header
     * find no group for currentKey and are dropped.
     */
    private void notifyPacket(DataPacket dataPacket) {
        if (this.listener != null) {
            DataPacket copy = new DataPacket();
            copy.setData(dataPacket.getData());
            copy.setChecksum(dataPacket.getChecksum());
            copy.setDataLength(dataPacket.getDataLength());
            copy.setIndex(dataPacket.getIndex());
            copy.setCommand(dataPacket.getCommand());
            copy.setKey(dataPacket.getKey());
            copy.setLength(dataPacket.getLength());
            copy.setTotalPackets(dataPacket.getTotalPackets());
            copy.setAddress(dataPacket.getAddress());
            // the frame as it came, its key in front of the payload (the pairing reads its random number from it)
            copy.setSourceData(dataPacket.getKey() + dataPacket.getData());
            boolean checksumValid = true;
            if (!this.sameChecksum(copy.getChecksum(), this.crcHex(copy.getData()))) {
                checksumValid = false;
            }
            copy.setValid(checksumValid);
            if (this.packageType == PackageType2.LOGIN_REQUEST_PACKAGE) {
                this.listener.onLoginRequest(this.address, copy);
            } else {
                this.listener.onPacket(this.address, copy);
            }
            this.packetsByIndex.clear();
            this.packetsByKey.clear();
        }
    }

    /**
     * Re-arms header detection before delivering, so the next fragment is read as a new FE01
     * header; the hex goes to the listener's onError callback.
     */
    private void notifyHexData(String hexData) {
        this.expectHeader = true;
        if (this.listener != null) {
            this.listener.onError(this.address, hexData);
        }
    }

    /**
     * True only when a group is already stored under another key; an empty map gives false, so the
     * first header after a reset does not trigger onPacketsComplete.
     */
    private boolean isNewKey(String key) {
        return this.packetsByKey != null && !this.packetsByKey.isEmpty() && !this.packetsByKey.containsKey(key);
    }

    @SuppressLint({"DefaultLocale"})
    private String crcHex(String hex) {
        return PacketAssembler.padLeft(Long.toHexString(this.crc32(this.hexStringToBytes(hex.replace(" ", "").toUpperCase()))), 8);
    }

    @SuppressLint({"DefaultLocale"})
    private byte[] hexStringToBytes(String hex) {
        int i;
        if (hex == null || hex.equals("")) {
            return null;
        }
        String upperHex = hex.toUpperCase();
        int length = upperHex.length() / 2;
        char[] ch = upperHex.toCharArray();
        byte[] bytes = new byte[length];
        for (i = 0; i < length; ++i) {
            int pos = i * 2;
            bytes[i] = (byte) ((this.hexNibble(ch[pos]) << 4 | this.hexNibble(ch[pos + 1])));
        }
        return bytes;
    }

    /**
     * Hex of the text's default-charset bytes, two upper-case digits each, separated by spaces:
     * "AB" gives "41 42".
     */
    private static String bytesToSpacedHex(String text) {
        char[] ch = "0123456789ABCDEF".toCharArray();
        StringBuilder stringBuffer = new StringBuilder("");
        byte[] bytes = text.getBytes();

        int i = 0;
        while (i < bytes.length){
            stringBuffer.append(ch[(bytes[i] & 0xF0) >> 4]);
            stringBuffer.append(ch[bytes[i] & 0xF]);
            stringBuffer.append(' ');
            ++i;
        }
        return stringBuffer.toString().trim();
    }

    @Override
    public byte[] encodeData(String address, byte[] data, String prefix) {
        byte[] packetBytes = null;
        if (address != null) {
            if (address.length() > 0 && data != null) {
                String dataHex = bytesToHex(data);
                if (prefix != null && prefix.length() > 2) {
                    dataHex = prefix + dataHex;
                }
                String checksum = crcHex(dataHex);
                String lengthHex = Integer.toHexString(dataHex.length() / 2 + 4);
                String paddedLengthHex = padLeft(lengthHex, 2);
                int n2 = Integer.parseInt(paddedLengthHex, 16);
                // Uses the same page formula as parsePacket: 20 data bytes give length 24 (0x18)
                // and ceil(8/19)+1 = 2 pages, while 4 data bytes give length 8 and 1 page.
                int pageAmount = (int) Math.ceil((double) (n2 - 16) / 19.0) + 1;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(address);
                stringBuffer.append(paddedLengthHex);
                // In the 20-byte case dataWithChecksum is 48 characters: page 1 takes characters 0
                // to 31, and page 2 would end at 70 so it is cut at 48. The output is address,
                // "18", "01", 32 characters, "02", 16 characters.
                if (pageAmount > 1) {
                    String dataWithChecksum = dataHex + checksum;
                    n2 = 1;
                    int start = 0;
                    while (n2 <= pageAmount) {
                        // Writes the page number as two upper-case hex digits, so page 1 becomes
                        // "01".
                        stringBuffer.append(String.format("%02X", Byte.parseByte(Integer.toHexString(n2), 16)));
                        // the first page carries 32 hex chars, each following page 38
                        int end = 32;
                        String page;
                        if (n2 == 1) {
                            if (dataWithChecksum.length() - 32 >= 0) {
                                page = dataWithChecksum.substring(start, 32);
                            } else {
                                page = dataWithChecksum.substring(start, dataWithChecksum.length());
                                end = dataWithChecksum.length();
                            }
                        } else {
                            end = start + 38;
                            if (dataWithChecksum.length() - end >= 0) {
                                page = dataWithChecksum.substring(start, end);
                            } else {
                                page = dataWithChecksum.substring(start, dataWithChecksum.length());
                                end = dataWithChecksum.length();
                            }
                        }
                        stringBuffer.append(page);
                        start = end;
                        ++n2;
                    }
                } else {
                    // A single page is numbered 01 and carries the data followed directly by the
                    // checksum.
                    stringBuffer.append("01");
                    stringBuffer.append(dataHex);
                    stringBuffer.append(checksum);
                }
                // The address text goes through hexToBytes along with everything else, so it must
                // be hex digits and keep the total length even.
                packetBytes = this.hexToBytes(stringBuffer.toString().toCharArray());
            }
        }
        return packetBytes;
    }

    @Override
    public void onNotify(UUID uuid, byte[] data, String address) {
        if (data != null) {
            if (uuid != null && BleConstants.LOGIN_REQUEST_UUID.equals(uuid)) {
                this.packageType = PackageType2.LOGIN_REQUEST_PACKAGE;
            } else {
                this.packageType = PackageType2.MEASURE_DATA_PACKAGE;
            }
            if (DeviceUtil.isHeaderPacket(data)) {
                DataPacket header = parsePacket(data, 0, 0, "", address);
                if (header == null || header.getKey() == null || header.getKey().length() <= 0) {
                    Logger2.log(this, "Error,failed to parse pedometer data package....", 1);
                    return;
                }
                // A header with a different key first hands the previous key's stored frames to
                // onPacketsComplete; this must run before the reset below, which discards them.
                if (this.isNewKey(header.getKey()) && this.listener != null) {
                    this.listener.onPacketsComplete(this.address, ((HashMap) this.packetsByKey.get(this.currentKey)).values());
                }
                if (this.isNewKey(header.getKey())) {
                    this.packetsByIndex = new HashMap<>();
                    this.packetsByKey.clear();
                }
                this.headPacket = header;
                this.lastPacket = header;
                this.lastIndex = header.getLength();
                this.currentKey = header.getKey();
                this.expectedTotal = header.getTotalPackets();
                // Frames are stored at index minus one, so index 1 is slot 0, which
                // assemblePayload reads first.
                int slot = header.getIndex() - 1;
                this.packetsByIndex.put(slot, header);
                this.packetsByKey.put(header.getKey(), this.packetsByIndex);
                // A message short enough for one frame is complete here; otherwise the method
                // waits for continuation frames.
                if (!this.isComplete(this.headPacket)) {
                    return;
                }
                // The address parameter is reused to hold the joined payload.
                address = this.assemblePayload(this.packetsByKey);
                this.headPacket.setData(address);
            } else {
                // Continuation frames arriving before any header are dropped.
                if (this.lastPacket == null) {
                    return;
                }
                DataPacket fragment = this.parsePacket(data, this.lastIndex, this.lastPacket.getDataLength(), this.lastPacket.getData(), address);
                // Before any header, or after notifyPacket has cleared the maps, there is no group
                // for currentKey and the frame is dropped.
                if (this.packetsByKey == null || !this.packetsByKey.containsKey(this.currentKey)) {
                    return;
                }
                HashMap packets = (HashMap) this.packetsByKey.get(this.currentKey);
                if (packets == null) {
                    return;
                }
                // A frame repeating an index replaces the earlier one in that slot, so it does not
                // raise the count.
                packets.put(fragment.getIndex() - 1, fragment);
                this.packetsByKey.remove(this.currentKey);
                this.packetsByKey.put(this.currentKey, packets);
                this.lastPacket = fragment;
                if (!this.isComplete(fragment)) {
                    return;
                }
                String payload = this.assemblePayload(this.packetsByKey);
                this.headPacket.setData(payload);
                // Data length is the payload bytes plus the four checksum bytes: 64 hex characters
                // give 36.
                this.headPacket.setDataLength(payload.length() / 2 + 4);
            }
            this.notifyPacket(this.headPacket);
        }
    }

    /**
     * Collects raw fragments as upper-case hex. When a header is expected, a fragment containing
     * FE01 with at least eight characters sets frameLength from its characters 4 to 7, and the
     * buffer restarts. Once the buffer holds frameLength * 2 characters, that prefix goes to
     * notifyHexData, so FE01000A needs 20 characters. A non-header fragment sets frameLength to 0,
     * which delivers an empty string at once.
     */
    public void receiveHexFragment(UUID uuid, byte[] data) {
        String hex;
        StringBuilder stringBuilder = null;
        if (data != null && data.length > 0) {
            stringBuilder = new StringBuilder(data.length);
            int length = data.length;
            int i = 0;
            while (i < length) {
                byte value = data[i];
                stringBuilder.append(String.format("%02X ", value));
                ++i;
            }
        }
        hex = stringBuilder.toString().replace(" ", "");
        if (this.expectHeader) {
            // a header fragment holds FE01 followed by the frame length
            if ((!hex.contains("FE01") && !hex.contains("fe01")) || hex.length() < 8) {
                this.frameLength = 0;
            } else {
                this.frameLength = Integer.valueOf(hex.substring(4, 8), 16);
                this.expectHeader = false;
            }
            this.hexBuffer.replace(0, this.hexBuffer.length(), "");
        }
        // Once the buffer holds the expected length, further fragments are not appended.
        if (this.hexBuffer.length() < this.frameLength * 2) {
            this.hexBuffer.append(hex);
        }
        if (this.hexBuffer.toString().length() >= this.frameLength * 2) {
            this.notifyHexData(this.hexBuffer.toString().substring(0, this.frameLength * 2));
        }
    }

    /**
     * Handles frames the same way as onNotify, except that a header with a new key does not
     * replace packetsByIndex or clear packetsByKey. After onPacketsComplete, the new header goes
     * into the same index map, which the new key then also maps to.
     */
    public void receiveData(UUID uuid, byte[] data, String address) {
        if (data != null) {
            if (uuid != null && BleConstants.LOGIN_REQUEST_UUID.equals(uuid)) {
                this.packageType = PackageType2.LOGIN_REQUEST_PACKAGE;
            } else {
                this.packageType = PackageType2.MEASURE_DATA_PACKAGE;
            }
            if (DeviceUtil.isHeaderPacket(data)) {
                DataPacket header = parsePacket(data, 0, 0, "", address);
                if (header == null || header.getKey() == null || header.getKey().length() <= 0) {
                    Logger2.log(this, "Error,failed to parse pedometer data package....", 1);
                    return;
                }
                if (this.isNewKey(header.getKey()) && this.listener != null) {
                    this.listener.onPacketsComplete(this.address, ((HashMap) this.packetsByKey.get(this.currentKey)).values());
                }
                this.headPacket = header;
                this.lastPacket = header;
                this.lastIndex = header.getLength();
                this.currentKey = header.getKey();
                this.expectedTotal = header.getTotalPackets();
                int slot = header.getIndex() - 1;
                this.packetsByIndex.put(slot, header);
                this.packetsByKey.put(header.getKey(), this.packetsByIndex);
                if (!this.isComplete(this.headPacket)) {
                    return;
                }
                address = this.assemblePayload(this.packetsByKey);
                this.headPacket.setData(address);
            } else {
                if (this.lastPacket == null) {
                    return;
                }
                DataPacket fragment = this.parsePacket(data, this.lastIndex, this.lastPacket.getDataLength(), this.lastPacket.getData(), address);
                if (this.packetsByKey == null || !this.packetsByKey.containsKey(this.currentKey)) {
                    return;
                }
                HashMap packets = (HashMap) this.packetsByKey.get(this.currentKey);
                if (packets == null) {
                    return;
                }
                packets.put(fragment.getIndex() - 1, fragment);
                this.packetsByKey.remove(this.currentKey);
                this.packetsByKey.put(this.currentKey, packets);
                this.lastPacket = fragment;
                if (!this.isComplete(fragment)) {
                    return;
                }
                String payload = this.assemblePayload(this.packetsByKey);
                this.headPacket.setData(payload);
                this.headPacket.setDataLength(payload.length() / 2 + 4);
            }
            this.notifyPacket(this.headPacket);
        }
    }

    /**
     * Produces the same bytes as encodeData for the same arguments: the address, the length, then
     * numbered pages of data plus CRC, or a single "01" page for short data.
     */
    public byte[] buildPacket(String address, byte[] data, String prefix) {
        byte[] packetBytes = null;
        if (address != null) {
            if (address.length() > 0 && data != null) {
                String dataHex = bytesToHex(data);
                if (prefix != null && prefix.length() > 2) {
                    dataHex = prefix + dataHex;
                }
                String checksum = crcHex(dataHex);
                String lengthHex = Integer.toHexString(dataHex.length() / 2 + 4);
                String paddedLengthHex = padLeft(lengthHex, 2);
                int n2 = Integer.parseInt(paddedLengthHex, 16);
                int pageAmount = (int) Math.ceil((double) (n2 - 16) / 19.0) + 1;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(address);
                stringBuffer.append(paddedLengthHex);
                if (pageAmount > 1) {
                    String dataWithChecksum = dataHex + checksum;
                    n2 = 1;
                    int start = 0;
                    while (n2 <= pageAmount) {
                        stringBuffer.append(String.format("%02X", Byte.parseByte(Integer.toHexString(n2), 16)));
                        // the first page carries 32 hex chars, each following page 38
                        int end = 32;
                        String page;
                        if (n2 == 1) {
                            if (dataWithChecksum.length() - 32 >= 0) {
                                page = dataWithChecksum.substring(start, 32);
                            } else {
                                page = dataWithChecksum.substring(start, dataWithChecksum.length());
                                end = dataWithChecksum.length();
                            }
                        } else {
                            end = start + 38;
                            if (dataWithChecksum.length() - end >= 0) {
                                page = dataWithChecksum.substring(start, end);
                            } else {
                                page = dataWithChecksum.substring(start, dataWithChecksum.length());
                                end = dataWithChecksum.length();
                            }
                        }
                        stringBuffer.append(page);
                        start = end;
                        ++n2;
                    }
                } else {
                    stringBuffer.append("01");
                    stringBuffer.append(dataHex);
                    stringBuffer.append(checksum);
                }
                packetBytes = this.hexToBytes(stringBuffer.toString().toCharArray());
            }
        }
        return packetBytes;

    }
}
