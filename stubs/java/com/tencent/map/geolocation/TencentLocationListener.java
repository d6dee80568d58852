// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had here: the callback that receives fixes.
package com.tencent.map.geolocation;

/** Receives fixes after TencentLocationManager.requestLocationUpdates. */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
