/*
 * Stand-in for Play services' FusedLocationProviderClient (fused location needs Play services and
 * a GPS): the device's last known location is the one named by the system property
 * "mymarket.location" as "lat,lng" (read at each call); unset, there is none and the Task's result
 * is null, as on a device that has no fix. Without a location permission the Task fails with a
 * SecurityException.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    public static final String PROPERTY = "mymarket.location";

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new SecurityException(
                    "Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations."));
        }
        return Tasks.forResult(deviceLocation());
    }

    private static Location deviceLocation() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            if (parts.length != 2) {
                throw new NumberFormatException("expected lat,lng");
            }
            Location location = new Location("fused");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setAccuracy(10f);
            location.setTime(System.currentTimeMillis());
            return location;
        } catch (NumberFormatException e) {
            Log.w("FusedLocation", PROPERTY + " must be \"lat,lng\", was: " + value);
            return null;
        }
    }
}
