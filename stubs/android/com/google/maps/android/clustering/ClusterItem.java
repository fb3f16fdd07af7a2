/*
 * Stand-in for android-maps-utils' ClusterItem (clusters markers on Google Maps, which needs Play
 * services): an item placed on the map by the ClusterManager.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
