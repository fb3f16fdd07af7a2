/*
 * Stand-in for Google Maps' GoogleMap (the map renderer needs Play services): the map of a
 * MapView, keeping its settings, its camera and its markers, and drawn by the MapView as a plain
 * background with the markers' images. Camera moves take effect at once and are followed, on the
 * main looper, by the camera-idle listener (as the real map calls it when the camera settles).
 * Calls are allowed on the main thread only, and setMyLocationEnabled(true) needs a location
 * permission, as in the real SDK. Test hooks: getMarkers(), performMarkerClick(Marker) (a tap on a
 * marker: the listener, or by default centring on it and showing its info window),
 * performInfoWindowClick(Marker).
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private int nextMarkerId;
    private boolean idlePending;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    // ---------------------------------------------------------------- settings

    public void setMapType(int type) {
        checkMainThread();
        // The type is only stored and redrawn; the MapView here paints the same plain background
        // for every type, whereas the real map switches to satellite, terrain or hybrid tiles.
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Traffic, like the indoor, buildings and my-location flags, is only stored here; the real map
     * draws the traffic layer, indoor floors, 3D buildings and the my-location dot.
     */
    public void setTrafficEnabled(boolean enabled) {
        checkMainThread();
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        checkMainThread();
        indoorEnabled = enabled;
        return true;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        checkMainThread();
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        checkMainThread();
        if (enabled
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        checkMainThread();
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        checkMainThread();
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        checkMainThread();
        onInfoWindowClickListener = listener;
    }

    // ---------------------------------------------------------------- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        checkMainThread();
        setCamera(update.apply(this));
    }

    /**
     * The camera jumps at once here, the same as moveCamera, whereas the real map animates the
     * move over time and only then calls the camera-idle listener.
     */
    public void animateCamera(CameraUpdate update) {
        checkMainThread();
        setCamera(update.apply(this));
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        view.invalidate();
        if (!idlePending) {
            idlePending = true;
            main.post(() -> {
                idlePending = false;
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    /** The camera that shows the box inside the map view, less the padding on each side. */
    CameraPosition fit(LatLngBounds bounds, int padding) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // A view that has not been laid out falls back to the screen size in this stub, unlike the
        // real map, which throws IllegalStateException for a newLatLngBounds update applied before
        // layout.
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        double widthDp = Math.max(1, width - 2 * padding) / metrics.density;
        double heightDp = Math.max(1, height - 2 * padding) / metrics.density;
        double spanX = worldX(bounds.northeast.longitude, 1) - worldX(bounds.southwest.longitude, 1);
        if (spanX < 0) {
            spanX += 256;
        }
        double spanY = Math.abs(worldY(bounds.southwest.latitude, 1) - worldY(bounds.northeast.latitude, 1));
        double zoomX = spanX > 0 ? log2(widthDp / spanX) : MAX_ZOOM;
        double zoomY = spanY > 0 ? log2(heightDp / spanY) : MAX_ZOOM;
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        return new CameraPosition(bounds.getCenter(), zoom, 0f, 0f);
    }

    // ---------------------------------------------------------------- markers

    public Marker addMarker(MarkerOptions options) {
        checkMainThread();
        Marker marker = new Marker("m" + nextMarkerId++, options, m -> {
            if (markers.remove(m)) {
                view.invalidate();
            }
        }, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        checkMainThread();
        markers.clear();
        view.invalidate();
    }

    /** Test hook: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Test hook: the user taps the marker. Returns whether the listener consumed the tap. */
    public boolean performMarkerClick(Marker marker) {
        checkMainThread();
        if (!markers.contains(marker) || !marker.isVisible()) {
            return false;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        setCamera(new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing));
        if (marker.getTitle() != null) {
            marker.showInfoWindow();
        }
        return false;
    }

    /** Test hook: the user taps the marker's info window. */
    public void performInfoWindowClick(Marker marker) {
        checkMainThread();
        if (onInfoWindowClickListener != null && markers.contains(marker)) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    // ---------------------------------------------------------------- projection (Web Mercator)

    /** Where the point shows in the map view, in pixels. */
    PointF toScreen(LatLng point, int width, int height, float density) {
        double scale = Math.pow(2, camera.zoom);
        double x = (worldX(point.longitude, scale) - worldX(camera.target.longitude, scale)) * density + width / 2.0;
        double y = (worldY(point.latitude, scale) - worldY(camera.target.latitude, scale)) * density + height / 2.0;
        return new PointF((float) x, (float) y);
    }

    List<Marker> markersForDrawing() {
        return markers;
    }

    private static double worldX(double longitude, double scale) {
        return (longitude + 180.0) / 360.0 * 256.0 * scale;
    }

    private static double worldY(double latitude, double scale) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256.0 * scale;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread");
        }
    }
}
