/*
 * Binds PointsWidget to the blue layout, its points text view and its own extra key for widget
 * ids.
 */
package com.lanvelia.mymarket.widget;

import com.lanvelia.mymarket.R;

/**
 * The blue points widget.
 */
public class BluePointsWidget extends PointsWidget {

    public BluePointsWidget() {
        super("BLUE_WIDGET_ID_KEY", R.layout.widget_blue_points, R.id.TxtVw_Points_BluePointsWidget);
    }
}
