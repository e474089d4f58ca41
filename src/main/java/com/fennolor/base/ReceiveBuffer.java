package com.fennolor.base;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** The bytes received from the oximeter and not yet parsed, shared by DataReader (adds) and DataAnalyser (takes). */
public class ReceiveBuffer {
    /**
     * Each single call is locked. Iterating or multi-step work needs synchronized (data).
     */
    public static final List<Byte> data = Collections.synchronizedList(new LinkedList<>());
}
