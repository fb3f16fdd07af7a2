/*
 * Stand-in for android-maps-utils' DefaultClusterRenderer (clusters markers on Google Maps, which
 * needs Play services): after each clustering it replaces its markers on the map. A cluster for
 * which shouldRenderAsCluster is true (by default 4 items or more) gets one marker, prepared by
 * onBeforeClusterRendered (by default a circle showing the count); otherwise each of its items
 * gets its own marker with the item's title and snippet, prepared by onBeforeClusterItemRendered.
 * getCluster/getClusterItem map a marker back to what it shows (the ClusterManager uses them for
 * clicks); getMarker(item or cluster) is a test hook.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Redraws synchronously on every clustering: onClustersChanged first removes every marker it
 * placed, then adds fresh ones, keeping two pairs of maps (marker to cluster or item, and back)
 * that removeMarkers empties together. The library's renderer instead animates markers and reuses
 * them, working off the main thread.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private final GoogleMap map;
    private final float density;
    private final Map<Marker, Cluster<T>> clusterOfMarker = new HashMap<>();
    private final Map<Cluster<T>, Marker> markerOfCluster = new HashMap<>();
    private final Map<Marker, T> itemOfMarker = new HashMap<>();
    private final Map<T, Marker> markerOfItem = new HashMap<>();
    private final Map<Integer, BitmapDescriptor> countIcons = new HashMap<>();
    private int minClusterSize = 4;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    public int getMinClusterSize() {
        return minClusterSize;
    }

    /**
     * Empty here, whereas the library's onAdd registers the click and info-window listeners on the
     * manager's marker collections.
     */
    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
        removeMarkers();
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        removeMarkers();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = map.addMarker(options);
                clusterOfMarker.put(marker, cluster);
                markerOfCluster.put(cluster, marker);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    if (item.getTitle() != null) {
                        options.title(item.getTitle());
                        if (item.getSnippet() != null) {
                            options.snippet(item.getSnippet());
                        }
                    } else if (item.getSnippet() != null) {
                        options.title(item.getSnippet());
                    }
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = map.addMarker(options);
                    itemOfMarker.put(marker, item);
                    markerOfItem.put(item, marker);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    private void removeMarkers() {
        for (Marker marker : clusterOfMarker.keySet()) {
            marker.remove();
        }
        for (Marker marker : itemOfMarker.keySet()) {
            marker.remove();
        }
        clusterOfMarker.clear();
        markerOfCluster.clear();
        itemOfMarker.clear();
        markerOfItem.clear();
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= minClusterSize;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // Shows the exact count, one cached icon per count, whereas the library groups counts of
        // ten and more into buckets drawn as 10+, 20+ and so on.
        markerOptions.icon(countIcon(cluster.getSize()));
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    public Marker getMarker(T clusterItem) {
        return markerOfItem.get(clusterItem);
    }

    public Marker getMarker(Cluster<T> cluster) {
        return markerOfCluster.get(cluster);
    }

    public T getClusterItem(Marker marker) {
        return itemOfMarker.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterOfMarker.get(marker);
    }

    /** A blue circle with the count in white. */
    private BitmapDescriptor countIcon(int count) {
        BitmapDescriptor icon = countIcons.get(count);
        if (icon == null) {
            int size = Math.max(1, (int) (40 * density));
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0x00, 0x99, 0xCC));
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);
            canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            countIcons.put(count, icon);
        }
        return icon;
    }
}
