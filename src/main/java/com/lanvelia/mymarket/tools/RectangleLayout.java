package com.lanvelia.mymarket.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RectangleLayout extends FrameLayout {


    public RectangleLayout(Context context) {
        super(context);
    }

    public RectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width in pixels, without the spec's mode bits.
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // The height is twice the width, measured in the width's mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 2, MeasureSpec.getMode(widthMeasureSpec)));

    }
}
