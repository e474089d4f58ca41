package com.calrovia.ble.notify.parser;

import java.util.UUID;

/**
 * The parser of the WeChat-protocol devices (service 0xFEE7): their indications are fragments of WeChat frames
 * (FE 01, total length, command id, sequence, protobuf body), put together by PacketAssembler.receiveHexFragment; each
 * whole frame goes to the listener's onError(address, hex) as upper-case hex, as the WeChat workers read it.
 */
public class WechatHandler extends PacketAssembler {

    public WechatHandler(String address, DataCallback listener) {
        super(address, listener);
    }

    @Override
    public void onNotify(UUID uuid, byte[] data, String address) {
        // Null and empty indications are dropped here, so they never reach the fragment assembly.
        if (data != null && data.length > 0) {
            receiveHexFragment(uuid, data);
        }
    }
}
