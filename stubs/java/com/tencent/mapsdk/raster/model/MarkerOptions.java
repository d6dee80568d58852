// Stand-in for the Tencent raster map SDK, which can't be had here: what a marker is built from.
package com.tencent.mapsdk.raster.model;

import android.view.View;

/** Position and view for TencentMap.addMarker; the setters chain. */
public final class MarkerOptions {
    private LatLng position;
    private View markerView;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions markerView(View markerView) {
        this.markerView = markerView;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public View getMarkerView() {
        return markerView;
    }
}
