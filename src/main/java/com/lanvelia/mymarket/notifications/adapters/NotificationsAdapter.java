/*
 * Feeds a RecyclerView with notification rows, or with a single placeholder row when the list is
 * null or empty. getItemCount and getItemViewType use the same emptiness test, so the count of 1
 * for an empty list always pairs with the empty view type. onCreateViewHolder inflates a
 * NotificationItemView or the empty layout by type. onBindViewHolder hands each notification and
 * the two shared click listeners to its row view.
 */
package com.lanvelia.mymarket.notifications.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.notifications.model.MyMarketNotification;
import com.lanvelia.mymarket.notifications.views.NotificationItemView;

import java.util.List;

public class NotificationsAdapter extends BaseRecycleViewAdapter
{
    /**
     * Kept as the reference the caller passed; null is allowed and shows the placeholder.
     */
    private final List<MyMarketNotification> mNotifications;

    /**
     * One listener serves every row; the row view tags its delete icon with its notification so
     * this listener can tell which item was tapped.
     */
    private final View.OnClickListener mDeleteMenuClickListener;

    private final View.OnClickListener mNotificationClickListener;

    public NotificationsAdapter(Context context, List<MyMarketNotification> notifications,
                                View.OnClickListener deleteMenuClickListener,
                                View.OnClickListener notificationClickListener
    )
    {
        super(context);
        this.mNotifications = notifications;
        this.mDeleteMenuClickListener = deleteMenuClickListener;
        this.mNotificationClickListener = notificationClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // STATE_NORMAL is a notification row, anything else the empty placeholder
        if (viewType == STATE_NORMAL)
        {
            // The cast holds only while the root of view_notification is a NotificationItemView.
            // Passing the parent with false gives the view the parent's layout params without
            // attaching it, since RecyclerView attaches it itself.
            NotificationItemView view = (NotificationItemView) LayoutInflater
                    .from(mContext).inflate(
                            R.layout.view_notification,
                            parent,
                            false);

            return new ItemViewHolder(view);
        }
        else
        {
            // Any view type other than STATE_NORMAL lands here, so the empty layout is also the fallback
            // for an unexpected type.
            LinearLayout emptyLayout = (LinearLayout) LayoutInflater
                    .from(mContext).inflate(
                            R.layout.view_empty,
                            parent,
                            false);

            return new ViewHolderEmpty(emptyLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Guards the list lookup: with an empty list the only position is 0, and get(0) would
        // throw on the placeholder row.
        if (getItemViewType(position) == STATE_NORMAL)
        {
            MyMarketNotification item = mNotifications.get(position);
            NotificationsAdapter.ItemViewHolder itemViewHolder =
                    (NotificationsAdapter.ItemViewHolder) holder;
            itemViewHolder.mNotificationItemView.setNotification(item, mDeleteMenuClickListener, mNotificationClickListener);
        }
    }

    @Override
    public int getItemCount()
    {
        // Three notifications give 3 rows; a null or empty list gives 1 row, the placeholder.
        return mNotifications != null && mNotifications.size() > 0 ? mNotifications.size() : 1;
    }

    @Override
    public int getItemViewType(int position)
    {

        // The type depends only on whether the list has items, not on position; every row is
        // STATE_NORMAL or every row is STATE_EMPTY.
        return mNotifications != null && mNotifications.size() > 0 ? STATE_NORMAL : STATE_EMPTY;
    }


    /**
     * Keeps the row typed as NotificationItemView, so binding needs no cast of itemView.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        NotificationItemView mNotificationItemView = null;

        public ItemViewHolder(NotificationItemView view)
        {
            super(view);

            this.mNotificationItemView = view;
        }
    }
}
