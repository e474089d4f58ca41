package cn.bingoogolapple.qrcode.core;

/** Stand-in for BGAQRCode's BarcodeType (cn.bingoogolapple:bga-qrcode-zxing, not served): which codes to read. */
public enum BarcodeType {
    ALL, ONE_DIMENSION, TWO_DIMENSION, ONLY_QR_CODE, ONLY_CODE_128, ONLY_EAN_13, HIGH_FREQUENCY, CUSTOM
}
