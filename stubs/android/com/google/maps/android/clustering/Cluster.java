/*
 * Stand-in for android-maps-utils' Cluster: items close together on the map at the current zoom,
 * shown as one marker at the position of the item that started the cluster.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
