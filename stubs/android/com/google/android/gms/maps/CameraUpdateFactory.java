/*
 * Stand-in for Google Maps' CameraUpdateFactory (the Maps SDK needs Play services): camera moves
 * to a position, or to show a box with padding (the zoom that fits the box in the map view's size,
 * Web Mercator, 256 dp world at zoom 0).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("CameraPosition must not be null");
        }
        return new CameraUpdate(map -> cameraPosition);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        if (bounds == null) {
            throw new NullPointerException("LatLngBounds must not be null");
        }
        return new CameraUpdate(map -> map.fit(bounds, padding));
    }
}
