// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had here: a location fix.
package com.tencent.map.geolocation;

/** One fix handed to TencentLocationListener.onLocationChanged. */
public interface TencentLocation {
    /** The error code that comes with a good fix. */
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
