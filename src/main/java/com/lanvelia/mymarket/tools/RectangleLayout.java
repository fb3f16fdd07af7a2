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

        // This copies the whole measure spec, mode bits included, not a pixel size.
        final int width = widthMeasureSpec;

        // Doubling the spec shifts its mode bits too, so the height mode comes from the doubled
        // value rather than the width's.
        super.onMeasure(widthMeasureSpec, width * 2);

    }
}
