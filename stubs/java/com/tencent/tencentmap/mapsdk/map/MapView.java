// Stand-in for the Tencent raster map SDK, which can't be had here: the map view, here a plain FrameLayout holding marker views.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view group whose children are the marker views of its TencentMap. */
public class MapView extends FrameLayout {
    private final TencentMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEDEAE2); // a plain "land" colour instead of map tiles
        map = new TencentMap(this);
    }

    public TencentMap getMap() {
        return map;
    }
}
