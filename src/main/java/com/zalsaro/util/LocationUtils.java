/*
 * A singleton around the system LocationManager that caches one Location. getLocation fills the
 * cache from the newest last-known fix when it is empty. requestLocation asks each enabled
 * provider for one update, and the listener overwrites the cache. stopLocation removes that
 * listener.
 */
package com.zalsaro.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位：getLocation返回最近一次已知的位置，requestLocation请求一次更新，stopLocation停止
 */
public class LocationUtils {

    private static LocationUtils instance;

    /**
     * This can be null if getSystemService returns null, and every public method checks for that.
     */
    private final LocationManager locationManager;
    private Location location;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            // Each delivered fix replaces the cache, so later getLocation calls return it without
            // scanning the providers again.
            location = newLocation;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtils(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            // The Context is used only on the first call, and only its application context is
            // kept.
            instance = new LocationUtils(context);
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        // Providers are scanned only while nothing is cached, keeping the fix with the latest
        // getTime. For example, fixes from two providers at times 100 and 200 keep the one at 200.
        // Once set, the cache is returned as is.
        if (location == null && locationManager != null) {
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return location;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation() {
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Every enabled provider gets its own single request. A null Looper makes the
                // callback run on the calling thread's Looper.
                locationManager.requestSingleUpdate(provider, locationListener, null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            // Removing the listener cancels any single updates still pending, and the cached
            // location stays in place.
            locationManager.removeUpdates(locationListener);
        }
    }
}
