// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had here: the description of a location request.
package com.tencent.map.geolocation;

/** What a caller asks of TencentLocationManager; only the request level is kept. */
public final class TencentLocationRequest {
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
