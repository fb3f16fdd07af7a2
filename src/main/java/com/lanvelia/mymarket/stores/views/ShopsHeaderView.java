/*
 * Card holding a single header text line for the stores list, set either from a string or from a
 * string resource id.
 */
package com.lanvelia.mymarket.stores.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.R;

public class ShopsHeaderView extends CardView {

    // UI Views
    private TextView mTextViewHeaderText;

    public ShopsHeaderView(Context context) {
        super(context);
    }

    public ShopsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text view is looked up only once inflation finishes, so a setHeaderText call made before
     * this point hits a null field.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTextViewHeaderText = findViewById(R.id.TxtVw_HeaderText_StoresHeaderView);
    }

    public void setHeaderText(String headerText) {
        mTextViewHeaderText.setText(headerText);
    }

    /**
     * Overload that takes a resource id; an int argument resolves here rather than to the String
     * version.
     */
    public void setHeaderText(int headerResourceId) {
        mTextViewHeaderText.setText(headerResourceId);
    }
}
