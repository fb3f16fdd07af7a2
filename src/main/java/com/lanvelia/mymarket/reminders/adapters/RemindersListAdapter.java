/*
 * Feeds a RecyclerView with reminder rows, or with one empty-reminders row when the list is null
 * or empty. The count and the view type use the same emptiness test. Each bound row gets its
 * reminder, its adapter position as an index and the shared row listener, and reports that index
 * back when edit or delete is tapped.
 */
package com.lanvelia.mymarket.reminders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.reminders.Reminder;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.reminders.views.ReminderListItemView;

import java.util.ArrayList;

public class RemindersListAdapter extends BaseRecycleViewAdapter {

    /**
     * Kept as the reference the caller passed; null is allowed and shows the placeholder.
     */
    private final ArrayList<Reminder> mReminders;
    /**
     * Receives list positions, not reminders, so the receiver must look them up in the same list
     * this adapter shows.
     */
    private final ReminderListItemView.ReminderRowListener  listener;

    public RemindersListAdapter(Context context,
                                ArrayList<Reminder> reminders, ReminderListItemView.ReminderRowListener listener) {
        super(context);
        this.mReminders = reminders;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // STATE_NORMAL is a reminder row, anything else the empty placeholder
        if (viewType == STATE_NORMAL) {
            ReminderListItemView view = (ReminderListItemView) LayoutInflater
                    .from(mContext).inflate(
                            R.layout.view_reminder_list_item,
                            parent,
                            false);

            return new ItemViewHolder(view);
        } else {
            // Any view type other than STATE_NORMAL falls back to the empty-reminders layout.
            LinearLayout emptyView = (LinearLayout) LayoutInflater
                    .from(mContext).inflate(
                            R.layout.view_empty_reminders,
                            parent,
                            false);

            return new ViewHolderEmpty(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the placeholder, whose position 0 has no reminder behind it.
        if (getItemViewType(position) == STATE_NORMAL) {
            Reminder item = mReminders.get(position);
            RemindersListAdapter.ItemViewHolder itemViewHolder =
                    (RemindersListAdapter.ItemViewHolder) holder;
            // The index is the position at bind time; the row passes it back unchanged on each
            // click.
            itemViewHolder.itemView.setData(item, position);
            itemViewHolder.itemView.setListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        // Five reminders give 5 rows; a null or empty list gives 1 row.
        return mReminders != null && mReminders.size() > 0 ? mReminders.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mReminders != null && mReminders.size() > 0 ? STATE_NORMAL : STATE_EMPTY;
    }



    /**
     * The public itemView field hides RecyclerView.ViewHolder.itemView; both refer to the same
     * view, but this one is typed ReminderListItemView.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ReminderListItemView itemView = null;

        public ItemViewHolder(ReminderListItemView view) {
            super(view);

            this.itemView = view;
        }
    }
}
