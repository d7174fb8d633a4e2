/*
 * Reports whether location is on, meaning the network or GPS provider is enabled.
 */
package cn.calvito.blemodeule.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return networkProvider || gpsProvider;
    }
}
