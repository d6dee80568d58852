// Stand-in for the Tencent raster map SDK, which can't be had here: the Activity base class for screens that show a MapView.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

/**
 * Base for map screens. The stand-in MapView draws nothing that needs starting or stopping, so
 * there is no map lifecycle to drive and this is a plain Activity.
 */
public class MapActivity extends Activity {
}
