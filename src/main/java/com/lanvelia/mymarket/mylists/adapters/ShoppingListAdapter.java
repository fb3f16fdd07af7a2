/*
 * Binds a list of shopping lists to RecyclerView rows, or a single placeholder row when the list
 * is null or empty. Each real row is a ShoppingListItemView whose slide-out action menu can be
 * expanded. Which positions are expanded is kept in a per-position flag map. That map is written
 * by the expansion listener, read on every bind to restore the menu and highlight colours, and
 * reset to collapsed whenever the base adapter state changes. One click listener passed to the
 * constructor serves both the row body and every menu action.
 */
package com.lanvelia.mymarket.mylists.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.mylists.views.ShoppingListItemView;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ShoppingListAdapter extends BaseRecycleViewAdapter {

    private final List<ShoppingList> mShoppingLists;
    private final View.OnClickListener mOnClickListener;

    /**
     * Expanded flag per adapter position. SparseBooleanArray.get returns false for keys never put,
     * so rows that were never opened bind as collapsed.
     */
    private final SparseBooleanArray mExpandState = new SparseBooleanArray();

    public ShoppingListAdapter(Context context, List<ShoppingList> shoppingLists
            , View.OnClickListener onClickListener) {
        super(context);
        this.mShoppingLists = shoppingLists;
        this.mOnClickListener = onClickListener;
    }

    /**
     * After the base state change, every recorded position is set to false rather than removed.
     * The next bind of each row then shows its menu closed and its colours unhighlighted.
     */
    @Override
    public void setState(int state) {
        super.setState(state);
        for (int i = 0; i < mExpandState.size(); i++) {
            mExpandState.put(mExpandState.keyAt(i), false);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // STATE_NORMAL marks a real list row and STATE_EMPTY the empty placeholder; both values come from
        // getItemViewType and must stay in step with it.
        if (viewType == STATE_NORMAL) {

            // The cast needs view_shopping_list_item to have a ShoppingListItemView as its root.
            // Inflation has already run onFinishInflate, so the view's setOnClickListener override
            // can reach the menu holders it looked up.
            ShoppingListItemView itemView = (ShoppingListItemView) LayoutInflater.from(mContext)
                    .inflate(R.layout.view_shopping_list_item, parent, false);

            // With no listener, the menu action holders get no click handler at all.
            if (mOnClickListener != null) {
                itemView.setOnClickListener(mOnClickListener);
            }

            return new ItemViewHolder(itemView);
        }

        else {

            LinearLayout linearLayoutForEmptyList = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.view_empty_list, parent, false);

            return new BaseRecycleViewAdapter.ViewHolderEmpty(linearLayoutForEmptyList);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The placeholder row sits at position 0 with no backing ShoppingList, so only real rows
        // are bound here.
        if (getItemViewType(position) == STATE_NORMAL) {

            ShoppingList shoppingList = mShoppingLists.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.mShoppingListItemView.setShoppingList(shoppingList, shoppingList.getItemCount());

            final ExpandableLayout expandableLinearLayoutMenu = itemViewHolder.mShoppingListItemView.getExpandableLinearLayoutMenu();
            // A recycled view keeps the previous row's expansion, so the saved flag for this
            // position is applied on each bind.
            expandableLinearLayoutMenu.setExpanded(mExpandState.get(position));

            // Colours are first reset to the collapsed look, because a recycled view may still
            // carry the highlight, and then overridden below if this position is expanded.
            itemViewHolder.mShoppingListItemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
            itemViewHolder.mShoppingListItemView.getImageViewMenu().setColorFilter(ContextCompat.getColor(mContext, R.color.outer_space));
            itemViewHolder.mShoppingListItemView.getTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.dark_jungle_gray));

            if (mExpandState.get(position)) {
                itemViewHolder.mShoppingListItemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lighter_gray));
                itemViewHolder.mShoppingListItemView.getImageViewMenu().setColorFilter(ContextCompat.getColor(mContext, R.color.list_icon_light_blue));
                itemViewHolder.mShoppingListItemView.getTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.list_icon_light_blue));
            }

            // The row body forwards to the shared listener. setShoppingList tagged this holder
            // with the list, so the listener can find which list was clicked.
            itemViewHolder.mShoppingListItemView.getRelativeLayoutMainHolder().setOnClickListener(view -> {
                if (mOnClickListener != null) mOnClickListener.onClick(view);
            });

            // Toggling starts the expand or collapse animation, which reports EXPANDING or
            // COLLAPSING to the update listener below.
            itemViewHolder.mShoppingListItemView.getRelativeLayoutMenuHolder()
                    .setOnClickListener(view -> {
                        expandableLinearLayoutMenu.toggle();
                    });

            // Replaces any listener from an earlier bind. Only the EXPANDING and COLLAPSING states
            // record the flag and switch colours; other states leave both unchanged.
            expandableLinearLayoutMenu.setOnExpansionUpdateListener((expansionFraction, state) -> {
                if (state == ExpandableLayout.State.EXPANDING) {
                    mExpandState.put(position, true);
                    itemViewHolder.mShoppingListItemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lighter_gray));
                    itemViewHolder.mShoppingListItemView.getImageViewMenu().setColorFilter(ContextCompat.getColor(mContext, R.color.list_icon_light_blue));
                    itemViewHolder.mShoppingListItemView.getTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.list_icon_light_blue));
                }
                else if (state == ExpandableLayout.State.COLLAPSING) {
                    mExpandState.put(position, false);
                    itemViewHolder.mShoppingListItemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
                    itemViewHolder.mShoppingListItemView.getImageViewMenu().setColorFilter(ContextCompat.getColor(mContext, R.color.outer_space));
                    itemViewHolder.mShoppingListItemView.getTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.dark_jungle_gray));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data still yields one row for the placeholder. For example, 0 lists give a
        // count of 1, and 3 lists give 3.
        return mShoppingLists != null && mShoppingLists.size() > 0 ? mShoppingLists.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether any lists exist, not on the position. Every row is
        // therefore STATE_NORMAL, or the single row is STATE_EMPTY.
        return mShoppingLists != null && mShoppingLists.size() > 0
                ? STATE_NORMAL
                : STATE_EMPTY;
    }

    /**
     * Holds the inflated view already typed as ShoppingListItemView, so binding needs no further
     * casts.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ShoppingListItemView mShoppingListItemView;

        public ItemViewHolder(ShoppingListItemView itemView) {
            super(itemView);
            this.mShoppingListItemView = itemView;
        }
    }

}
