package com.xiaomi.msg.common;

import java.util.Random;

public class Constants {
    public static final int SESSION_KEY_LEN = 4;
    /**
     * Mutable static; a change affects every user in the process.
     */
    public static double DEFAULT_PACKET_REDUNDANCY = 0.05;
    public static double MAX_PACKET_REDUNDANCY = 0.25;

    public static int LIMIT_DATA_COUNT_IN_MS = 2;               //limit how many data can send
    
    /**
     * Integer division makes 200/1000 zero, so this is (0+1)*2+100 = 102.
     */
    public static int PACKET_RTT_COUNT = (200/1000+1)*2+100;   //update packet send rate when successfully receive Nth(n = PACKET_RTT_COUNT) ack after sending Nth packet
    public static int MAX_FECOPN_IN_PARTITION = 40;

    public static int PING_PONG_PACKET_INTERVAL = 1000;           //ms
    public static int PING_PACKET_TIMEOUT_MS = 200;               //ms

    public static final int RECEIVE_BUFFER_SIZE = 4096;               //recvfrom packet receive buffer
    /**
     * Never assigned here, so it stays 0 until something sets it.
     */
    public static int GROUP_PACKET_RAW_DATA_MAX_WAIT_TIME;         //ms, time to recover the data with raw data

    public static final int CREATE_CONNECTION_DEFAULT_TIMEOUT_MS = 3 * 1000;

    public static int PRIORITY_QUEUE_INIT_SIZE = 10 * 1000;

    public static int MAX_SEND_DATA_LEN = 512 * 1024;
    public static int STREAM_PAYLOAD_LEN_SIZE = 2;
    public static int STREAM_DATA_PROCESSOR_COUNT = 3;          //thread count to compute and send encoded data
    public static int MAX_PACKET_DATA_SIZE = 1320;             // payload分页之后payload最大长度
    /**
     * Wire-format constants; both ends must agree on them.
     */
    public static final short MAGIC = 3117;
    public static final short VERSION = 1;
    public static final byte HEADER_SIZE = 3;           // 1 + 2
    public static final byte CRC_SIZE = 4;

    public static float SEND_BUFFER_USAGE_THRESHOLD_80 = 0.8f;  // group packet sent buffer usage information for receiver, means when use rate > 80%, nack from the receiver end.
    public static float SEND_BUFFER_USAGE_THRESHOLD_90 = 0.9f;
    public static float SEND_BUFFER_USAGE_THRESHOLD_100 = 1f;

    public static int ACK_STREAM_DATA_RESEND_OVERTIME = 100;     //通过streamId检测当前stream的resend

    /**
     * A negative resend count is a marker for unlimited retries, not a count.
     */
    public static int UNLIMITED_RESEND_TIMES_LABEL = -1;
    public static int CREATE_CONNECTION_RESEND_TIME = 3;
    public static int MAX_TTL_GROUP_PACKET = 60 * 1000;     // max resend time if receive no ack （ms）

    public static String CREATE_CONNECTION_LABEL = "CreateConnection";

    public static String LOG_HEADER = "XMD_";
    /**
     * One Random shared by all callers.
     */
    public static Random random = new Random();
    public static int THREAD_LABEL_RANGE = 10000;               //range of thread label, use for log

    public static String STRING_BUILD_DELIMITER = "_";

    public static int CREATE_SOCKET_RETRY_NUM = 10;
}
