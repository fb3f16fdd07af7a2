/*
 * Shows child categories, one DefaultCategoryChildView per category, and gives each row the click
 * listener passed in. It replaces the base view-type logic, so the type depends on whether the
 * list has entries and not on the base state. With a null or empty list the count is 0, so no rows
 * are created at all.
 */
package com.lanvelia.mymarket.defaultcategories.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.DefaultCategory;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.defaultcategories.views.DefaultCategoryChildView;

import java.util.List;

public class ChildDefaultCategoriesAdapter extends BaseRecycleViewAdapter {

    /**
     * Stored by reference, not copied; changes to it appear only after a notify call.
     */
    private final List<DefaultCategory> mDefaultCategoriesChildren;
    private final View.OnClickListener mOnClickListener;

    public ChildDefaultCategoriesAdapter(Context context,
                                         List<DefaultCategory> defaultCategories,
                                         View.OnClickListener onClickListener) {
        super(context);
        mOnClickListener = onClickListener;
        mDefaultCategoriesChildren = defaultCategories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == STATE_NORMAL) {
            // The layout's root must be a DefaultCategoryChildView, or this cast throws.
            DefaultCategoryChildView itemView = (DefaultCategoryChildView) LayoutInflater.from(mContext).inflate(R.layout.view_default_child_category, parent, false);
            // With a null listener the rows get the ripple background but no click handler.
            if(mOnClickListener != null){
                itemView.setOnClickListener(mOnClickListener);
            }
            itemView.setBackgroundResource(R.drawable.borchure_item_view_item_ripple);
            viewHolder = new ItemViewHolder(itemView);
        } else {
            // The empty layout's root must be a LinearLayout. This branch is reached only through
            // a STATE_EMPTY type, which a zero count never requests.
            LinearLayout empty = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_empty, parent, false);
            viewHolder = new ViewHolderEmpty(empty);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == STATE_NORMAL) {

            // The position indexes the list directly, one row for each child.
            DefaultCategory defaultCategory = mDefaultCategoriesChildren.get(position);

            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            itemHolder.mDefaultCategoryChildView.setDefaultCategory(defaultCategory);
        }

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0.
        return mDefaultCategoriesChildren != null && mDefaultCategoriesChildren.size() > 0 ? mDefaultCategoriesChildren.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mDefaultCategoriesChildren != null && mDefaultCategoriesChildren.size() > 0 ? STATE_NORMAL : STATE_EMPTY;
    }

    /**
     * Keeps the typed child view, so binding needs no cast of itemView.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public DefaultCategoryChildView mDefaultCategoryChildView;
        public ItemViewHolder(DefaultCategoryChildView defaultCategoryChildView) {
            super(defaultCategoryChildView);
            mDefaultCategoryChildView = defaultCategoryChildView;
        }
    }
}
