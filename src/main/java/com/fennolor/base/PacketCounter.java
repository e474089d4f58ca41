package com.fennolor.base;

import java.util.List;

/** Counts the whole packets at the head of the receive buffer (dropping bytes that start no packet). */
public interface PacketCounter {
    /**
     * May remove leading bytes from data. Returns 0 when no whole packet is waiting.
     */
    int countPackets(List<Byte> data);
}
