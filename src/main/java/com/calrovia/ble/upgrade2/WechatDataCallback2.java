/*
 * Routes WeChat-protocol data for an UpgradeDevice. A non-empty message from onError is passed on
 * as login packet hex to handleLoginPacket, while a null or empty one is only logged.
 */
package com.calrovia.ble.upgrade2;

import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.notify.parser.DataCallback;

/**
 * 微信协议数据监听器
 */
class WechatDataCallback2 extends DataCallback
{
    final UpgradeDevice upgradeDevice;

    WechatDataCallback2(UpgradeDevice upgradeDevice)
    {
        this.upgradeDevice = upgradeDevice;
    }

    @Override
    public void onError(String deviceId, String message)
    {
        if ((message != null) && (message.length() != 0))
        {
            this.upgradeDevice.handleLoginPacket(message);
            return;
        }

        Logger2.log(this, "Error,failed to receive wechat protocol measure data...." + message, 1);
    }
}
