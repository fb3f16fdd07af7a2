/*
 * Feeds a RecyclerView with category views, or with a single placeholder row when the category
 * list is null or empty. getItemCount and getItemViewType apply the same emptiness test. A
 * non-empty list gives one row per category, each of type 1120. Otherwise there is one row whose
 * type is the inherited mState, and onCreateViewHolder turns 120 into a loading layout and any
 * other value into an empty-list layout. Only 1120 rows get data, and each category view receives
 * the shared click listener.
 */
package com.lanvelia.mymarket.smartliving.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategory;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.smartliving.views.SmartLivingCategoryView;

import java.util.List;

/**
 * Adapter class that shows the {@link SmartLivingCategory}
 * in a {@link RecyclerView}
 */
public class SmartLivingCategoriesAdapter extends BaseRecycleViewAdapter {

    /**
     * Kept by reference, so the caller's list and this adapter see the same contents; changes show
     * after a notify call.
     */
    private List<SmartLivingCategory> mSmartLivingCategories;
    private View.OnClickListener mClickedListener;

    public SmartLivingCategoriesAdapter(Context context, List<SmartLivingCategory> smartLivingCategories,
                                        View.OnClickListener listener) {
        super(context);
        this.mSmartLivingCategories = smartLivingCategories;
        this.mClickedListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        switch (viewType) {
            case 120: {
                // loading
                LinearLayout viewLinearLayoutLoading = (LinearLayout) LayoutInflater
                        .from(mContext).inflate(R.layout.view_loading, viewGroup, false);
                return new ViewHolderEmpty(viewLinearLayoutLoading);
            }
            // The root of view_smart_living_category must be a SmartLivingCategoryView, or this
            // cast throws.
            case 1120: {
                // category items
                SmartLivingCategoryView smartLivingCategoryView = (SmartLivingCategoryView) LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.view_smart_living_category, viewGroup, false);
                return new ItemViewHolder(smartLivingCategoryView);
            }
            // Covers every type other than 120 and 1120, which includes any other value mState
            // holds while the list is empty.
            default: {
                LinearLayout viewLinearLayoutEmpty = (LinearLayout) LayoutInflater
                        .from(mContext).inflate(R.layout.empty_non_element_list, viewGroup, false);
                return new ViewHolderEmpty(viewLinearLayoutEmpty);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int type = getItemViewType(position);

        // Placeholder rows carry no data, so only category rows are bound; position maps straight
        // to the list index because there are no extra rows.
        if (type == 1120) {
            final SmartLivingCategory smartLivingCategory = mSmartLivingCategories.get(position);
            ((ItemViewHolder) viewHolder).mSmartLivingCategoryView
                    .setSmartLivingCategoryData(smartLivingCategory, mClickedListener);
        }

    }

    @Override
    public int getItemCount() {
        // With 3 categories this returns 3; with a null or empty list it returns 1, leaving room
        // for the single placeholder row.
        return mSmartLivingCategories != null && mSmartLivingCategories.size() > 0 ? mSmartLivingCategories.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list has items, never on position, so all rows
        // share 1120 when it has any.
        return mSmartLivingCategories != null && mSmartLivingCategories.size() > 0 ? 1120 : mState;
    }

    /**
     * Holder for placeholder rows, keeping the inflated LinearLayout root.
     */
    public static class ViewHolderEmpty extends RecyclerView.ViewHolder {

        public LinearLayout mLinearLayout;

        public ViewHolderEmpty(LinearLayout linearLayout) {
            super(linearLayout);
            this.mLinearLayout = linearLayout;
        }
    }

    public static class ViewHolderLoading extends RecyclerView.ViewHolder {

        public LinearLayout mLinearLayout;

        public ViewHolderLoading(LinearLayout linearLayout) {
            super(linearLayout);
            this.mLinearLayout = linearLayout;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SmartLivingCategoryView mSmartLivingCategoryView;

        public ItemViewHolder(SmartLivingCategoryView smartLivingCategoryView) {
            super(smartLivingCategoryView);
            this.mSmartLivingCategoryView = smartLivingCategoryView;
        }
    }
}
