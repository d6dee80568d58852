// Stand-in for the Tencent raster map SDK, which can't be had here: the map controller (centre, zoom, markers, marker taps).
package com.tencent.tencentmap.mapsdk.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the centre and zoom of its MapView and places each marker's view in it. A marker view is
 * centred in the MapView and then shifted by a linear projection of its offset from the map
 * centre: x = (lng - centerLng) * k, y = -(lat - centerLat) * k, where k = 256 * 2^zoom / 360
 * pixels per degree. A click on a marker view hands its Marker to the OnMarkerClickListener.
 */
public class TencentMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(0, 0);
    private int zoom = 10;
    private OnMarkerClickListener onMarkerClickListener;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        placeAll();
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        placeAll();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        View view = options.getMarkerView();
        LatLng position = options.getPosition();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Marker marker = new Marker(position, view, this::removeMarker);
        view.setOnClickListener(v -> {
            if (onMarkerClickListener != null) {
                onMarkerClickListener.onMarkerClick(marker);
            }
        });
        mapView.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        markers.add(marker);
        place(marker);
        return marker;
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        mapView.removeView(marker.getMarkerView());
    }

    private void placeAll() {
        for (Marker marker : markers) {
            place(marker);
        }
    }

    private void place(Marker marker) {
        double pixelsPerDegree = 256.0 * Math.pow(2, zoom) / 360.0;
        LatLng p = marker.getPosition();
        View view = marker.getMarkerView();
        view.setTranslationX((float) ((p.getLongitude() - center.getLongitude()) * pixelsPerDegree));
        view.setTranslationY((float) (-(p.getLatitude() - center.getLatitude()) * pixelsPerDegree));
    }
}
