package com.obletia.doctor.ecg.config;

import com.obletia.doctor.ecg.recvdata.EcgRecvData;

/**
 * Where ECG files are kept (the receive directory of EcgRecvData).
 */
public class EcgPaths {
    public static String ecgDir = EcgRecvData.dataDir;
}
