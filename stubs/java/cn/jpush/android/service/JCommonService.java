// Stand-in for JPush/JCore (not served): the service the app declares for the SDK's long connection. Nothing to
// keep alive here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
