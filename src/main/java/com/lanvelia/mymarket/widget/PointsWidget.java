/*
 * Keeps home screen widgets showing the points value held by DataManager. A broadcast carrying an
 * int array under the subclass's key redraws exactly those ids. Any other broadcast goes through
 * AppWidgetProvider's normal dispatch, which calls onUpdate for system updates.
 */
package com.lanvelia.mymarket.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lanvelia.mymarket.data.DataManager;

/**
 * A home screen widget showing the user's contest points; Utils.updateWidgetPoints sends it its
 * widget ids under its own extra key.
 */
public abstract class PointsWidget extends AppWidgetProvider {

    private final String idsKey;
    private final int layoutId;
    private final int pointsViewId;

    protected PointsWidget(String idsKey, int layoutId, int pointsViewId) {
        this.idsKey = idsKey;
        this.layoutId = layoutId;
        this.pointsViewId = pointsViewId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key returns null and falls through to the default handling. An empty array
        // still takes the first branch and updates no widgets.
        int[] ids = intent.getIntArrayExtra(idsKey);
        if (ids != null) {
            onUpdate(context, AppWidgetManager.getInstance(context), ids);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        // One RemoteViews object serves every id, so all listed widgets show the same number.
        views.setTextViewText(pointsViewId, String.valueOf(DataManager.getInstance().getWidgetPoints()));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
