// Stand-in for the Tencent location SDK (its classes need native libraries that do not load here): location
// updates from the platform's LocationManager (network provider, and GPS when the request allows it), handed to
// the app's listener as TencentLocation fixes; the foreground mode posts the app's notification.
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixes come from Android's own location providers rather than from the Tencent SDK's positioning:
 * each provider the platform lists, except the passive one, and except GPS unless the request
 * allows it, is asked for updates at the request's interval.
 */
public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager platform;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();
    private int foregroundId = -1;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
        this.platform = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** @return 0 when the listener is registered, 1 when no location provider can serve the request */
    @SuppressLint("MissingPermission")
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (platform == null) {
            return 1;
        }
        LocationListener bridge = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new TencentLocation(location), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
        boolean any = false;
        try {
            for (String provider : platform.getAllProviders()) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                        || (LocationManager.GPS_PROVIDER.equals(provider) && !request.isAllowGPS())) {
                    continue;
                }
                platform.requestLocationUpdates(provider, request.getInterval(), 0f, bridge, Looper.getMainLooper());
                any = true;
            }
        } catch (SecurityException e) {
            return 2;
        }
        if (!any) {
            return 1;
        }
        listeners.put(listener, bridge);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener bridge = listeners.remove(listener);
        if (bridge != null && platform != null) {
            platform.removeUpdates(bridge);
        }
    }

    public void enableForegroundLocation(int notificationId, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, notification);
        foregroundId = notificationId;
    }

    public void disableForegroundLocation(boolean removeNotification) {
        if (foregroundId != -1 && removeNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(foregroundId);
        }
        foregroundId = -1;
    }
}
