// Stand-in for the Tencent raster map SDK, which can't be had here: a marker placed on the map.
package com.tencent.mapsdk.raster.model;

import android.view.View;

import java.util.function.Consumer;

/** A marker made by TencentMap.addMarker: the exact position and view it was given. */
public final class Marker {
    private final LatLng position;
    private final View markerView;
    private final Consumer<Marker> remover;
    private boolean removed;

    /** remover takes the marker off the map that made it; it is run once, by remove(). */
    public Marker(LatLng position, View markerView, Consumer<Marker> remover) {
        this.position = position;
        this.markerView = markerView;
        this.remover = remover;
    }

    public LatLng getPosition() {
        return position;
    }

    public View getMarkerView() {
        return markerView;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            remover.accept(this);
        }
    }
}
