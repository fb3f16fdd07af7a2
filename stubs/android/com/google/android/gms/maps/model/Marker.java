/*
 * Stand-in for Google Maps' Marker (the Maps SDK needs Play services): a marker shown on the
 * stand-in GoogleMap, made by GoogleMap.addMarker. Test hook: getIcon() tells its image.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Keeps only position, title, snippet, icon, visibility, info-window state and tag; the Maps SDK's
 * Marker also has alpha, rotation, anchor, z-index, flatness and dragging settings.
 */
public final class Marker {

    private final String id;
    private final Consumer<Marker> onRemove;
    private final Runnable onChange;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private boolean infoWindowShown;
    private Object tag;

    /** Made by the stand-in GoogleMap, which is told when the marker changes or is removed. */
    public Marker(String id, MarkerOptions options, Consumer<Marker> onRemove, Runnable onChange) {
        this.id = id;
        this.onRemove = onRemove;
        this.onChange = onChange;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        onChange.run();
    }

    /** Test hook: the marker's image. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        infoWindowShown = visible;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        onRemove.accept(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + position + (title != null ? " \"" + title + "\"" : "") + "}";
    }
}
