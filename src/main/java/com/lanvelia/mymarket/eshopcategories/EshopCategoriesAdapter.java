/*
 * Binds a list of e-shop categories to a RecyclerView, with one EshopCategoryItemView per
 * category. onCreateViewHolder picks the layout from the view type, and onBindViewHolder hands
 * each row its category, the shared click listener and its position. The adapter keeps the
 * caller's list by reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.lanvelia.mymarket.eshopcategories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopCategory;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;

import java.util.List;

/**
 * Shows e-shop categories; view type STATE_NORMAL marks a real category row and STATE_EMPTY the empty
 * placeholder.
 */
public class EshopCategoriesAdapter extends BaseRecycleViewAdapter {

    /**
     * A single listener serves every row, and rows are told apart by the position stored as the
     * view's tag.
     */
    private final View.OnClickListener clickListener;
    private final List<EshopCategory> categories;

    public EshopCategoriesAdapter(Context context, List<EshopCategory> categories,
                                  View.OnClickListener listener) {
        super(context);
        this.clickListener = listener;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than STATE_NORMAL gets the empty-list layout, so new view types must be handled
        // here first.
        if (viewType == STATE_NORMAL) {
            EshopCategoryItemView eshopCategoryItemView = (EshopCategoryItemView)
                    LayoutInflater.from(mContext).inflate(R.layout.view_eshop_category_item,
                            parent, false);
            return new ItemViewHolder(eshopCategoryItemView);

        } else {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.view_empty_elements_list, parent, false);
            return new ViewHolderEmpty(linearLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == STATE_NORMAL) {

            // Positions index straight into categories, since every position is a category row
            // whenever the list is non-empty.
            EshopCategory eshopCategory = categories.get(position);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.itemView.setData(eshopCategory, clickListener, position);

        }
    }

    @Override
    public int getItemCount() {
        // With an empty list this returns 0, so the STATE_EMPTY view is never actually requested.
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on whether the list has items, not on the position, so every
        // row shares one type.
        if (categories != null && categories.size() > 0) {
            return STATE_NORMAL;
        } else {
            return STATE_EMPTY;
        }
    }

    /**
     * Keeps the row typed as EshopCategoryItemView so that binding needs no cast.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public EshopCategoryItemView itemView;

        public ItemViewHolder(EshopCategoryItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
