// Stand-in for the Tencent raster map SDK, which can't be had here: a geographic position.
package com.tencent.mapsdk.raster.model;

/** A latitude/longitude pair in degrees, kept exactly as given. */
public final class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
