/*
 * Binds PointsWidget to the white layout, its points text view and its own extra key for widget
 * ids.
 */
package com.lanvelia.mymarket.widget;

import com.lanvelia.mymarket.R;

/**
 * The white points widget.
 */
public class WhitePointsWidget extends PointsWidget {

    public WhitePointsWidget() {
        super("WHITE_WIDGET_ID_KEY", R.layout.widget_white_points, R.id.TxtVw_Points_WhitePointsWidget);
    }
}
