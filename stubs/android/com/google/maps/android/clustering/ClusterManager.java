/*
 * Stand-in for android-maps-utils' ClusterManager (clusters markers on Google Maps, which needs
 * Play services): keeps the items, groups those close together at the map's zoom (as the library's
 * distance-based algorithm: an item gathers the items within a 100 dp square around it, each item
 * staying with the nearest such centre) and hands the clusters to its renderer, at once on the
 * main thread. As the map's camera-idle, marker-click and info-window listener it re-clusters when
 * the zoom changed and passes clicks on a cluster or item marker to the listeners set here.
 */
package com.google.maps.android.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    /** In dp of the map at the current zoom, as the library's default. */
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ClusterRenderer<T> renderer;
    private CameraPosition previousCamera;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
        this.renderer.onAdd();
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
        this.renderer.onAdd();
        cluster();
    }

    public ClusterRenderer<T> getRenderer() {
        return renderer;
    }

    /**
     * These listeners are kept only here and never handed to the renderer, unlike the library,
     * which passes each one on to its ClusterRenderer. Clicks reach them only through
     * onMarkerClick and onInfoWindowClick, and only while the renderer is a
     * DefaultClusterRenderer.
     */
    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        onClusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        onClusterItemInfoWindowClickListener = listener;
    }

    // ---------------------------------------------------------------- items

    public synchronized void clearItems() {
        items.clear();
    }

    public synchronized void addItem(T item) {
        items.add(item);
    }

    public synchronized void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public synchronized void removeItem(T item) {
        items.remove(item);
    }

    /** Works out the clusters for the current zoom and shows them (at once on the main thread). */
    public void cluster() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            render();
        } else {
            main.post(this::render);
        }
    }

    private void render() {
        previousCamera = map.getCameraPosition();
        renderer.onClustersChanged(clusters(previousCamera.zoom));
    }

    private Set<Cluster<T>> clusters(float zoom) {
        List<T> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(items);
        }
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, (int) zoom) / 256.0; // in world units [0, 1]
        Set<Cluster<T>> result = new LinkedHashSet<>();
        Map<T, StaticCluster<T>> clusterOf = new IdentityHashMap<>();
        Map<T, Double> distanceOf = new IdentityHashMap<>();
        Set<T> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        for (T candidate : snapshot) {
            if (visited.contains(candidate)) {
                continue;
            }
            double[] c = world(candidate.getPosition());
            List<T> near = new ArrayList<>();
            for (T other : snapshot) {
                double[] o = world(other.getPosition());
                if (Math.abs(o[0] - c[0]) <= span / 2 && Math.abs(o[1] - c[1]) <= span / 2) {
                    near.add(other);
                }
            }
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            result.add(cluster);
            for (T item : near) {
                double[] o = world(item.getPosition());
                double distance = (o[0] - c[0]) * (o[0] - c[0]) + (o[1] - c[1]) * (o[1] - c[1]);
                Double existing = distanceOf.get(item);
                if (existing != null) {
                    if (existing <= distance) {
                        continue;
                    }
                    clusterOf.get(item).items.removeIf(shown -> shown == item);
                }
                distanceOf.put(item, distance);
                cluster.items.add(item);
                clusterOf.put(item, cluster);
            }
            visited.addAll(near);
        }
        result.removeIf(cluster -> cluster.getSize() == 0);
        return result;
    }

    /** Web Mercator position in [0, 1] x [0, 1]. */
    private static double[] world(LatLng position) {
        double x = position.longitude / 360.0 + 0.5;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    // ---------------------------------------------------------------- map listeners

    @Override
    public void onCameraIdle() {
        CameraPosition position = map.getCameraPosition();
        if (previousCamera == null || previousCamera.zoom != position.zoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (renderer instanceof DefaultClusterRenderer) {
            DefaultClusterRenderer<T> shown = (DefaultClusterRenderer<T>) renderer;
            Cluster<T> cluster = shown.getCluster(marker);
            if (cluster != null) {
                return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
            }
            T item = shown.getClusterItem(marker);
            if (item != null) {
                return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
            }
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (renderer instanceof DefaultClusterRenderer) {
            DefaultClusterRenderer<T> shown = (DefaultClusterRenderer<T>) renderer;
            Cluster<T> cluster = shown.getCluster(marker);
            if (cluster != null && onClusterInfoWindowClickListener != null) {
                onClusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
                return;
            }
            T item = shown.getClusterItem(marker);
            if (item != null && onClusterItemInfoWindowClickListener != null) {
                onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
            }
        }
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public String toString() {
            return "Cluster{position=" + position + ", size=" + items.size() + "}";
        }
    }
}
