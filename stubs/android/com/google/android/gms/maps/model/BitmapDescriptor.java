/*
 * Stand-in for Google Maps' BitmapDescriptor (the Maps SDK needs Play services): the image of a
 * marker, from a drawable resource, a bitmap, or the default pin of a hue. Test hooks:
 * getResourceId(), getBitmap(), isDefaultMarker(), getHue() tell which image it is.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** Test hook: the drawable resource, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Test hook: the bitmap, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Test hook: true for the default pin (see getHue()). */
    public boolean isDefaultMarker() {
        return resourceId == 0 && bitmap == null;
    }

    public float getHue() {
        return hue;
    }

    @Override
    public String toString() {
        return resourceId != 0 ? "BitmapDescriptor{resource=0x" + Integer.toHexString(resourceId) + "}"
                : bitmap != null ? "BitmapDescriptor{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : "BitmapDescriptor{defaultMarker hue=" + hue + "}";
    }
}
