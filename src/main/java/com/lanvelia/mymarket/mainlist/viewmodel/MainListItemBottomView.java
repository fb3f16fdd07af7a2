/*
 * Frame holding a logout button; click listeners set on this frame go to that button instead of
 * the frame itself.
 */
package com.lanvelia.mymarket.mainlist.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.lanvelia.mymarket.R;

public class MainListItemBottomView extends FrameLayout {

    private Button mButtonLogout;

    public MainListItemBottomView(Context context) {
        super(context);
    }

    public MainListItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainListItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mButtonLogout = findViewById(R.id.Btn_Logout_LogingActivity);
    }

    /**
     * The button is found only in onFinishInflate, so calling this before inflation finishes
     * throws a NullPointerException.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {

        mButtonLogout.setOnClickListener(listener);
    }
}
