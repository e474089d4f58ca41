/*
 * Runs as a background thread that drains the shared ReceiveBuffer byte queue, decodes each device
 * packet and forwards the values to the measure callback. Each packet is two leading bytes, a
 * destination byte, a length byte, a function byte, the payload and one trailing byte, where the
 * length counts the function byte, the payload and the trailing byte. The function and destination
 * (0x0F or 0xf0) pick the decoding branch, which also sets flags on OximeterState and
 * OximeterRecordHolder. When the callback also implements ResultListener or PulseListener, the
 * extra events go to it through the same object. Record details build up in one list shared across
 * packets.
 */
package com.fennolor.FingerOximeter;

import android.util.Log;

import com.fennolor.base.BaseThread;
import com.fennolor.base.ByteUtil;
import com.fennolor.base.DataParser;
import com.fennolor.base.OximeterRecordHolder;
import com.fennolor.base.PacketCounter;
import com.fennolor.base.ReceiveBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 *  Parse datas returned from device.
 */
public class DataAnalyser extends BaseThread implements DataParser {

    private static final byte VALUE_0 = 0x00;
    private static final byte VALUE_1 = 0x01;
    private static final byte VALUE_2 = 0x02;
    private static final byte VALUE_3 = 0x03;
    private static final byte VALUE_4 = 0x04;
    private static final byte VALUE_5= 0x05;

    /**
     * Tells parseData how many complete packets are at the front of the queue, so a partial packet
     * is never decoded.
     */
    private PacketCounter packetCounter;
    private MeasureCallback callback;
    private ResultListener listener;
    private PulseListener extendedListener;
    /**
     * Filled by 0x0a packets: a length-6 packet creates or empties it, and each length-15 packet
     * appends one entry. It is dropped when the thread ends.
     */
    List<RecordDetail> records;
    public static final String TAG = "AnalyseData";

    /**
     * The optional listeners are the same object as the callback, cast once here. If the callback
     * does not implement them, their events are dropped because each call site checks for null.
     */
    public DataAnalyser(MeasureCallback callback) {
        this.callback = callback;
        if (callback instanceof ResultListener) {
            listener = (ResultListener) callback;
        }
        if (callback instanceof PulseListener) {
            extendedListener = (PulseListener) callback;
        }

        packetCounter = new OximeterPacketCounter();
    }

    /**
     * Prints the packet at the head of the queue as hex, before parseData removes it: the length
     * byte plus four, which covers both leading bytes, the destination and the length byte.
     */
    private void logReceived() {
        if (!OximeterConfig.logEnabled) {
            return;
        }

        // Reads by index without removing, so the queue is left untouched for parsing.
        int len = ReceiveBuffer.data.get(3) & 0xFF;
        String dataStr = "";
        for (int i = 0; i < len + 4; i++) {
            dataStr += String.format("%02x", ReceiveBuffer.data.get(i)) + " ";
        }

        byte func = ReceiveBuffer.data.get(2);
        byte subFunc = ReceiveBuffer.data.get(4);
        // By position, this skips packets whose third byte is 0x0F and whose fifth byte is 0x01 or
        // 0x02. Those are the live measurement and waveform packets, which would otherwise flood
        // the log.
        if ((func == (byte)0x0F && subFunc == (byte)0x01) ||
                (func == (byte)0x0F && subFunc == (byte)0x02)) {
            // skip the log for command 0f01 and 0f02
        } else {
            Log.d(TAG, "receive->" + dataStr);
        }
    }

    /**
     * Consumes exactly the counted packets from the front of the queue, one per loop pass. Every
     * branch must remove exactly its payload so that the final remove takes this packet's trailing
     * byte and the next pass starts on a packet header.
     */
    @Override
    public void parseData() throws Exception {
        // Counted once before the loop, so packets that arrive during parsing wait for the next
        // call from run.
        int count = packetCounter.countPackets(ReceiveBuffer.data);

        for (int i = 0; i < count; i++) {
            try {
                logReceived();
                // Drops the two leading bytes. Their value is not checked here.
                ReceiveBuffer.data.remove(0);
                ReceiveBuffer.data.remove(0);
                int dst = ReceiveBuffer.data.remove(0) & 0xff;
                // The payload size is this length minus 2, for example 8 gives 6 payload bytes
                // after the function byte.
                int len = ReceiveBuffer.data.remove(0) & 0xff;
                int func = ReceiveBuffer.data.remove(0) & 0xff;
                switch (func) {
                    // Has one payload byte, which is discarded.
                    case 0x00:
                        ReceiveBuffer.data.remove(0);
                        break;
                    case 0x01:
                        if(dst == 0x0F) {
                            OximeterState.running = true;

                            // Six payload bytes. The two-byte SpO2 value is then rebuilt, for
                            // example 0x62 then 0x00 gives 98.
                            int hr = ReceiveBuffer.data.remove(0)& 0xff;
                            int erl = ReceiveBuffer.data.remove(0) & 0xff;
                            int erh = ReceiveBuffer.data.remove(0) & 0xff;
                            // low byte first
                            int hspo2 = (erh << 8) + erl;
                            int pi = ReceiveBuffer.data.remove(0) & 0xff;
                            int spq = ReceiveBuffer.data.remove(0) & 0xff;
                            int ps = ReceiveBuffer.data.remove(0) & 0xff;

                            // Pulse-rate quality is the top two bits of this byte, for example
                            // 0xC2 gives 3. Bit 1 clear is reported as true, and 0xC2 has bit 1
                            // set, so it gives false.
                            int pr_sq = (spq & 0xc0) >>> 6;

                            // PI is sent in tenths, so 25 becomes 2.5. The last byte splits into
                            // its low five bits in tenths and its top two bits, for example 0x8C
                            // gives 1.2 and 2. Bit 5 is not read.
                            callback.onMeasure(hr, hspo2, pi / 10.0f,
                                    ((spq & 0x02) >>> 1) == 0, pr_sq, (ps & 0x1f) / 10.0f, (ps >> 6) & 0x03);
                        }
                        else if(dst == 0xf0) {
                            OximeterRecordHolder.infoReceived = true;

                            // Each version byte is split by ByteUtil.high and ByteUtil.low, and
                            // the parts are joined with dots: four parts for firmware and two for
                            // hardware.
                            byte firmwareHigh = ReceiveBuffer.data.remove(0);
                            byte firmwareLow = ReceiveBuffer.data.remove(0);
                            int firmwareHighHi = ByteUtil.high(firmwareHigh);
                            int firmwareHighLo = ByteUtil.low(firmwareHigh);
                            int firmwareLowHi = ByteUtil.high(firmwareLow);
                            int firmwareLowLo = ByteUtil.low(firmwareLow);
                            String firmware = "" + firmwareHighHi + "." + firmwareHighLo + "." + firmwareLowHi + "." + firmwareLowLo;
                            byte hardwareVersion = ReceiveBuffer.data.remove(0);
                            int hardwareHi = ByteUtil.high(hardwareVersion);
                            int hardwareLo = ByteUtil.low(hardwareVersion);
                            String hardware = "" + hardwareHi + "." + hardwareLo;
                            // Two firmware bytes and one hardware byte come first, so the serial
                            // fills the rest of the payload. For example, a length of 13 gives an
                            // 8-byte serial.
                            int[] serNo = new int[len-5];
                            byte[] serNoValue = new byte[len-5];
                            for (int s = 0; s < len - 5; s++) {
                                serNo[s] = ReceiveBuffer.data.remove(0) & 0xff;
                                serNoValue[s] = (byte)serNo[s];
                            }
                            // Converted with the platform default charset.
                            String serial = new String(serNoValue);
                            callback.onInfo(hardware, firmware, serial);
                        }
                        break;
                    case 0x02:
                        if(dst == 0x0F) {
                            OximeterState.connected = true;

                            List<OximeterRecordHolder.OximeterRecord> records = new ArrayList<>();
                            // The payload is one sample per byte.
                            for (int k = 0; k < (len - 2); k++) {
                                OximeterRecordHolder.OximeterRecord record = new OximeterRecordHolder.OximeterRecord();
                                // The low seven bits are the value and bit 7 sets the flag, for
                                // example 0x85 gives value 5 and flag 1. For bytes up to 127 the
                                // flag is left as constructed.
                                int curve = ReceiveBuffer.data.remove(0) & 0xff;
                                record.value = curve & 0x7f;
                                if (curve > 127) {
                                    record.flag = 1;
                                }
                                records.add(record);
                            }

                            callback.onRecords(records);
                        } else if(dst == 0xf0) {
                            if (len > 0) {
                                // The payload is decoded as text and delivered only to a
                                // ResultListener. It is still consumed when no listener is set.
                                byte []msg = new byte[len - 2];
                                for ( int k = 0; k < len - 2; k ++) {
                                    msg[k] = ReceiveBuffer.data.remove(0);
                                }

                                if (listener != null) {
                                    listener.onMessage(new String(msg));
                                }
                            }
                        }
                        break;
                    case 0x03:
                        if(dst == 0x0F) {
                            OximeterRecordHolder.infoReceived = true;

                            // This is the queue size once this packet's payload of length minus 2
                            // bytes is gone, leaving only the trailing byte and any later packets.
                            int packetRest = ReceiveBuffer.data.size() - (len - 2);
                            byte softwareVersion = (byte) ReceiveBuffer.data.remove(0);
                            int softwareHi = ByteUtil.high(softwareVersion);
                            int softwareLo = ByteUtil.low(softwareVersion);
                            byte hardwareVersion = (byte) ReceiveBuffer.data.remove(0);
                            int hardwareHi = ByteUtil.high(hardwareVersion);
                            int hardwareLo = ByteUtil.low(hardwareVersion);
                            // One software byte and one hardware byte precede the serial, so the
                            // serial is the length minus 4.
                            int[] serNo = new int[len-4];
                            byte[] serNoValue = new byte[len-4];
                            for (int s = 0; s < len - 4; s++) {
                                serNo[s] = ReceiveBuffer.data.remove(0) & 0xff;
                                serNoValue[s] = (byte)serNo[s];
                            }
                            callback.onInfo("" + hardwareHi + "." + hardwareLo, "" + softwareHi + "." + softwareLo, new String(serNoValue));

                            OximeterState.statusText = "";
                            // Any payload bytes left in this packet are appended as decimal byte
                            // values. Packets queued after this one are not touched. The last byte
                            // is then removed at line 296.
                            while (ReceiveBuffer.data.size() > packetRest) {
                                OximeterState.statusText += String.valueOf(ReceiveBuffer.data.remove(0));
                            }
                        } else if(dst == 0xf0) {
                            ReceiveBuffer.data.remove(0);
                        }
                        break;
                    case 0x04:
                        ReceiveBuffer.data.remove(0);
                        OximeterState.running = true;
                        break;
                    case 0x05:
                        ReceiveBuffer.data.remove(0);
                        OximeterState.connected = true;
                        break;
                    case 0x06:
                        // device date and time
                        if(dst == 0x0F) {
                            // The year is two bytes, high first, for example 0x01 then 0x02 gives
                            // 258. Month, day and time follow as single bytes and are joined
                            // without zero padding.
                            int year = ((ReceiveBuffer.data.remove(0) & 0xff) << 8) + (ReceiveBuffer.data.remove(0) & 0xff);
                            int month = ReceiveBuffer.data.remove(0) & 0xff;
                            int day = ReceiveBuffer.data.remove(0) & 0xff;
                            int hour = ReceiveBuffer.data.remove(0) & 0xff;
                            int min = ReceiveBuffer.data.remove(0) & 0xff;
                            int sec = ReceiveBuffer.data.remove(0) & 0xff;
                            String stTime = "" + year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
                            if(listener != null) {
                                listener.onLabel(stTime);
                            }
                        }
                        break;
                    case 0x07:
                        if(dst == 0x0F) {
                            int status = ReceiveBuffer.data.remove(0) & 0xff;
                            if (listener != null) {
                                listener.onStatus(status);
                            }
                        }
                        break;
                    case 0x0a:
                        if(dst == 0x0F) {
                            // Length 6 is the 4-byte header of a record list and length 15 is a
                            // 13-byte detail entry. Any other length consumes no payload.
                            if (len == 0x06) {
                                ReceiveBuffer.data.remove(0);
                                ReceiveBuffer.data.remove(0);
                                int status1 = ReceiveBuffer.data.remove(0) & 0xff;
                                int status2 = ReceiveBuffer.data.remove(0) & 0xff;
                                // The two status bytes form one value, high first, for example
                                // 0x01 and 0x02 give 258.
                                int error = ((status1 & 0xff) << 8) + (status2 & 0xff);
                                if (listener != null) {
                                    listener.onType(error);
                                }
                                // Starts a fresh list for the details that follow. This header
                                // packet must arrive before any detail packet, because otherwise
                                // the list is null and the add below throws.
                                if (records == null) {
                                    records = new ArrayList<>();
                                } else {
                                    records.clear();
                                }

                            } else if (len == 0x0f) {
                                // 13 bytes in this order: number (2), year (2), month, day, hour,
                                // minute, second, and a 4-byte length.
                                int num = ((ReceiveBuffer.data.remove(0) & 0xff) << 8) + (ReceiveBuffer.data.remove(0) & 0xff);
                                int yearHigh = ReceiveBuffer.data.remove(0) & 0xff;
                                int yearLow = ReceiveBuffer.data.remove(0) & 0xff;
                                int year = (yearHigh << 8) + (yearLow & 0xff);
                                int month = ReceiveBuffer.data.remove(0) & 0xff;
                                int day = ReceiveBuffer.data.remove(0) & 0xff;
                                int hour = ReceiveBuffer.data.remove(0) & 0xff;
                                int min = ReceiveBuffer.data.remove(0) & 0xff;
                                int sec = ReceiveBuffer.data.remove(0) & 0xff;

                                // A four-byte value, high byte first. Each byte is masked to its
                                // unsigned value before it is shifted.
                                int length = ((ReceiveBuffer.data.remove(0) & 0xff) << 24) + ((ReceiveBuffer.data.remove(0) & 0xff) << 16) + ((ReceiveBuffer.data.remove(0) & 0xff) << 8) + (ReceiveBuffer.data.remove(0) & 0xff);

                                RecordDetail record = new RecordDetail();
                                record.num = num;
                                record.time = "" + year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
                                record.length = length;

                                // The whole growing list is passed on each time, so the listener
                                // sees every entry since the last header packet.
                                records.add(record);
                                if (records.size() > 0) {
                                    if (listener != null) {
                                        listener.onRecordDetails(records);
                                    }
                                }
                            }
                        }
                        break;
                    case 0x0b:
                        if(dst == 0x0F) {
                            List<RecordUnit> pulseLists = new ArrayList<>();
                            // The payload is read as five SpO2 and pulse-rate pairs, 10 bytes,
                            // without checking the length byte.
                            for (int i1 = 0; i1 < 5; i1++) {
                                int spo = ReceiveBuffer.data.remove(0) & 0xff;
                                int pr = ReceiveBuffer.data.remove(0) & 0xff;
                                pulseLists.add(new RecordUnit(spo, pr));
                            }
                            if(listener != null) {
                                listener.onRecordUnits(pulseLists);
                            }
                        }
                        break;
                    case 0x0c:
                        if(dst == 0x0F) {
                            int pSpo = ReceiveBuffer.data.remove(0) & 0xff;
                            int pPr = ReceiveBuffer.data.remove(0) & 0xff;
                            int pPi = ReceiveBuffer.data.remove(0) & 0xff;
                            int pMin = ReceiveBuffer.data.remove(0) & 0xff;
                            int pMax = ReceiveBuffer.data.remove(0) & 0xff;
                            int pAvg = ReceiveBuffer.data.remove(0) & 0xff;
                            if (listener != null) {
                                listener.onValues(pSpo, pPr, pPi, pMin, pMax, pAvg);
                            }
                        }
                        break;
                    case 0x21:
                        // Handled only for a length of 6, which is a 4-byte payload. Otherwise no
                        // payload is removed.
                        if(dst == 0x0F && len == 0x06) {
                            int pr = ReceiveBuffer.data.remove(0) & 0xff;
                            int drop = ReceiveBuffer.data.remove(0) & 0xff;
                            int ysq = ReceiveBuffer.data.remove(0) & 0xff;
                            int spo2 = ReceiveBuffer.data.remove(0) & 0xff;

                            if (extendedListener != null) {
                                extendedListener.onPulse(pr, drop, ysq, spo2);
                            }
                        }
                        break;
                }
                // Removes the trailing byte that ends every packet, after whichever branch ran.
                ReceiveBuffer.data.remove(0);
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }
    }

    /**
     * Holds this object's monitor around each pass, so paused can be checked and waited on there.
     * Resuming needs a notify on this object from elsewhere.
     */
    @Override
    public void run() {
        super.run();
        try {
            // An exception thrown out of parseData or the sleep ends the loop and therefore the
            // thread.
            while (!stopped) {
                synchronized (this) {
                    if (paused) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (ReceiveBuffer.data.size() > 0) {
                        parseData();
                    } else {
                        // Polls every 50 ms while the queue is empty. The monitor is held during
                        // the sleep.
                        Thread.sleep(50);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs once the loop ends, so any later 0x0a detail packet starts from a null list.
        if (records != null) {
            records.clear();
            records = null;
        }
    }

    /**
     * Record data structure
     */
    public static class RecordUnit {
        /**
         * Filled from one pair of a 0x0b packet, each an unsigned byte from 0 to 255.
         */
        public int spo2;
        public int pr;

        public RecordUnit(int spo2, int pr) {
            this.spo2 = spo2;
            this.pr = pr;
        }

        @Override
        public String toString() {
            return "PC68BRecordUnit [spo2=" + spo2 + ", pr=" + pr + "]";
        }
    }

    /**
     * Describes one stored record from a length-15 0x0a packet. The time is formatted as
     * year-month-day hour:minute:second with no padding, and the length is four bytes, high first.
     */
    public static class RecordDetail {
        public int num;
        public String time;
        public int length;

        @Override
        public String toString() {
            return "PC68BRecordDetail [num=" + num + ", time=" + time + ", length=" + length + "]";
        }
    }
}
