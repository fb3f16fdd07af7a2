/*
 * Base for RecyclerView adapters that show either a normal list or an empty state. The state is a
 * plain int that doubles as every item's view type, so a subclass chooses between its item holder
 * and ViewHolderEmpty from it. setState() redraws the whole list.
 */
package com.lanvelia.mymarket.commons.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecycleViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public static final int STATE_EMPTY = 110;
    public static final int STATE_NORMAL = 140;

    protected int mState = STATE_NORMAL;
    protected Context mContext;
    protected Resources mResources;

    public BaseRecycleViewAdapter(Context context) {
        this.mContext = context;
        mResources = context.getResources();
    }

    public void setState(int state) {
        this.mState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mState;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items shift.
        return position;
    }

    public static class ViewHolderEmpty extends RecyclerView.ViewHolder {
        public ViewHolderEmpty(LinearLayout linearLayout) {
            super(linearLayout);
        }
    }
}
