/*
 * Stand-in for Google Maps' MapView (the map renderer needs Play services): a FrameLayout holding
 * one stand-in GoogleMap. The app forwards the life cycle (onCreate ... onDestroy); getMapAsync
 * answers on the main looper once onCreate has run. It draws a plain map-coloured background and
 * each visible marker's image at its place for the camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        pin.setColor(Color.rgb(0xEA, 0x43, 0x35));
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        destroyed = false;
        if (map == null) {
            map = new GoogleMap(this);
        }
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (created) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && map != null) {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * These life-cycle calls do nothing in this stub, whereas the real MapView needs each of them
     * forwarded to run and pause its map.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        created = false;
        waiting.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Only marker images are drawn here; info windows opened by showInfoWindow() leave no
        // trace on screen, unlike the real map, which draws them above the marker.
        for (Marker marker : map.markersForDrawing()) {
            if (!marker.isVisible()) {
                continue;
            }
            PointF at = map.toScreen(marker.getPosition(), getWidth(), getHeight(), density);
            drawIcon(canvas, marker.getIcon(), at.x, at.y, density);
        }
    }

    /** The image with its bottom centre on the point, as markers are anchored. */
    private void drawIcon(Canvas canvas, BitmapDescriptor icon, float x, float y, float density) {
        Bitmap bitmap = icon.getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
            return;
        }
        if (icon.getResourceId() != 0) {
            try {
                Drawable drawable = getContext().getDrawable(icon.getResourceId());
                if (drawable != null) {
                    int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) (24 * density);
                    int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) (32 * density);
                    drawable.setBounds((int) (x - w / 2f), (int) (y - h), (int) (x + w / 2f), (int) y);
                    drawable.draw(canvas);
                    return;
                }
            } catch (RuntimeException ignored) {
                // unknown resource: the default pin below
            }
        }
        float radius = 8 * density;
        canvas.drawCircle(x, y - radius * 1.5f, radius, pin);
        canvas.drawLine(x, y - radius * 0.5f, x, y, pin);
    }
}
