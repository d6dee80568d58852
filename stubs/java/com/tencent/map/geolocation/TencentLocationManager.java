// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had here: hands out fixes read from the Java system properties sangnabao.latitude / sangnabao.longitude.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers a fix with ERROR_OK on the main looper FIRST_FIX_DELAY_MS after requestLocationUpdates
 * and then every UPDATE_INTERVAL_MS, until removeUpdates is called for that listener. The position
 * is read at each delivery from the system properties sangnabao.latitude and sangnabao.longitude
 * (default 31.2304, 121.4737).
 */
public final class TencentLocationManager {
    public static final String LATITUDE_PROPERTY = "sangnabao.latitude";
    public static final String LONGITUDE_PROPERTY = "sangnabao.longitude";
    static final double DEFAULT_LATITUDE = 31.2304;
    static final double DEFAULT_LONGITUDE = 121.4737;
    static final long FIRST_FIX_DELAY_MS = 500;
    static final long UPDATE_INTERVAL_MS = 1000;

    private static TencentLocationManager instance;

    private Handler handler;
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** Starts (or restarts) updates for the listener; returns 0 for success. */
    public synchronized int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        removeUpdates(listener);
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            // First use, or the main looper was replaced (as between tests): start afresh on it.
            handler = new Handler(Looper.getMainLooper());
            updates.clear();
        }
        Runnable update = new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(currentFix(), TencentLocation.ERROR_OK, "OK");
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) == this) {
                        handler.postDelayed(this, UPDATE_INTERVAL_MS);
                    }
                }
            }
        };
        updates.put(listener, update);
        handler.postDelayed(update, FIRST_FIX_DELAY_MS);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable update = updates.remove(listener);
        if (update != null && handler != null) {
            handler.removeCallbacks(update);
        }
    }

    private static TencentLocation currentFix() {
        double latitude = readCoordinate(LATITUDE_PROPERTY, DEFAULT_LATITUDE);
        double longitude = readCoordinate(LONGITUDE_PROPERTY, DEFAULT_LONGITUDE);
        return new TencentLocation() {
            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }
        };
    }

    private static double readCoordinate(String property, double fallback) {
        String value = System.getProperty(property);
        return value == null || value.isBlank() ? fallback : Double.parseDouble(value.trim());
    }
}
