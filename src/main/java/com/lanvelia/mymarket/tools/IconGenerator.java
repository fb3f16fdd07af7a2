/*
 * Renders a view that is not attached to any window into a bitmap: it measures the view at its
 * natural size, lays it out at the origin and draws it on a canvas backed by that bitmap.
 * setContentView must be called before makeIcon.
 */
package com.lanvelia.mymarket.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a bitmap, for map marker icons.
 */
public class IconGenerator {

    private View mContentView;

    public IconGenerator(Context context) {
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(unspecified, unspecified);
        // Both sizes are clamped to at least 1 because Bitmap.createBitmap throws for a zero width
        // or height, which an empty view measures to.
        int width = Math.max(1, mContentView.getMeasuredWidth());
        int height = Math.max(1, mContentView.getMeasuredHeight());
        mContentView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mContentView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
