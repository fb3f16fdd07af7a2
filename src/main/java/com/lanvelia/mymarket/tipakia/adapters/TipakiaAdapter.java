/*
 * Feeds a RecyclerView from a list of Tipaki items, inflating a TipakiView card for each item, or
 * a single placeholder row when the list is null or empty. getItemCount and getItemViewType test
 * the same list condition, so a count of 1 on an empty list always pairs with the empty view type.
 * onCreateViewHolder and onBindViewHolder both branch on that type, and every card receives the
 * same click listener.
 */
package com.lanvelia.mymarket.tipakia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.tipakia.Tipaki;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.tipakia.views.TipakiView;

import java.util.List;

public class TipakiaAdapter extends BaseRecycleViewAdapter {

    /**
     * Stored by reference, so changes made elsewhere show only after the owner calls one of the
     * adapter's notify methods.
     */
    private final List<Tipaki> mTipakiaList;
    private final View.OnClickListener mClickedListener;

    public TipakiaAdapter(Context context, List<Tipaki> tipakiaList, View.OnClickListener clickedListener) {
        super(context);

        this.mTipakiaList = tipakiaList;
        this.mClickedListener = clickedListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        // STATE_NORMAL: tipaki item, otherwise the empty list placeholder
        if (viewType == STATE_NORMAL) {
            TipakiView itemView = (TipakiView) LayoutInflater.from(mContext).inflate(R.layout.view_tipakia, parent, false);
            // The holder keeps the TipakiView so that binding needs no view lookup.
            vh = new ItemViewHolder(itemView);
        } else {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_empty, parent, false);
            vh = new ViewHolderEmpty(itemView);
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == STATE_NORMAL) {

            // Reached only for a non-empty list, since STATE_NORMAL is returned only then; the
            // placeholder row needs no binding.
            Tipaki tipaki = mTipakiaList.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.mTipakiView.setTipakiData(tipaki, mClickedListener);

        }

    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder row still shows. For example, 3
        // items give 3 and 0 items give 1.
        return mTipakiaList != null && mTipakiaList.size() > 0 ? mTipakiaList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {

        // STATE_EMPTY marks the empty placeholder; every position shares one type, since the list is
        // either empty or not.
        int viewType = STATE_EMPTY;

        if (mTipakiaList != null && mTipakiaList.size() > 0) {

            viewType = STATE_NORMAL;

        }

        return viewType;

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TipakiView mTipakiView;

        public ItemViewHolder(TipakiView itemView) {
            super(itemView);

            mTipakiView = itemView;

        }

    }

}
