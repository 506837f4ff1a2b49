// Stand-in for the AMap location client: no positioning; startLocation() reports, once, on the
// main thread, the location set in the JVM system properties amap.latitude, amap.longitude,
// amap.province, amap.city, amap.district, amap.address (read at each start). Without
// amap.latitude it reports AMapLocation.ERROR_CODE_NO_LOCATION; unparsable numbers give
// ERROR_CODE_BAD_LOCATION.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        final AMapLocation location = readLocation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    private static AMapLocation readLocation() {
        String lat = System.getProperty("amap.latitude");
        if (lat == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_NO_LOCATION,
                    "no location set (system property amap.latitude)", 0, 0, "", "", "", "");
        }
        try {
            return new AMapLocation(0, "success", Double.parseDouble(lat.trim()),
                    Double.parseDouble(System.getProperty("amap.longitude", "").trim()),
                    System.getProperty("amap.province", ""), System.getProperty("amap.city", ""),
                    System.getProperty("amap.district", ""), System.getProperty("amap.address", ""));
        } catch (NumberFormatException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_BAD_LOCATION,
                    "bad amap.latitude/amap.longitude: " + e.getMessage(), 0, 0, "", "", "", "");
        }
    }
}
