/*
 * Shows parent categories as expandable rows. Each row has a background color, a badge with its
 * child count and a nested ChildDefaultCategoriesAdapter for its children. The input maps an
 * element id to an inner map holding the parent as its key and its children as the value. The
 * constructor only stores this map, so notifyDataChanged() must be called to build the sorted
 * parent list and the child adapters. Expanded flags are kept per position and updated by each
 * row's expansion listener, so a row restores its state when bound. With no parents the adapter
 * reports a single item of the empty type.
 */
package com.lanvelia.mymarket.defaultcategories.adpaters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.DefaultCategory;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.defaultcategories.views.DefaultCategoryParentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cachapa.expandablelayout.ExpandableLayout;

public class DefaultCategoriesAdapter extends BaseRecycleViewAdapter {

    /**
     * Needs at least two entries. The index is position % (length − 1), so the last entry is never
     * used; with 4 colors, positions 0 to 5 take entries 0, 1, 2, 0, 1, 2.
     */
    private final String[] mColors;
    private final View.OnClickListener mOnClickListener;
    /**
     * Each inner map must hold at least one key; the first key is taken as the parent. The outer
     * key must equal that parent's element id for the badge to be set on bind.
     */
    private final Map<Integer, Map<DefaultCategory, List<DefaultCategory>>> mDefaultCategoryParentChildListMap;


    /**
     * Expanded flag per adapter position; get() returns false for any position never stored.
     */
    private final SparseBooleanArray mExpandState = new SparseBooleanArray();

    private final List<DefaultCategory> mDefaultCategoriesParents = new ArrayList<>();
    /**
     * Looked up by the parent object, so DefaultCategory's equals and hashCode decide matching.
     */
    private final Map<DefaultCategory, ChildDefaultCategoriesAdapter> mChildrenAdapterMap = new HashMap<>();

    public DefaultCategoriesAdapter(Context context,
                                    String[] colors,
                                    Map<Integer, Map<DefaultCategory, List<DefaultCategory>>> mapList,
                                    View.OnClickListener onClickListener) {
        super(context);
        mColors = colors;
        mDefaultCategoryParentChildListMap = mapList;
        mOnClickListener = onClickListener;
    }


    /**
     * Rebuilds the parents and child adapters from scratch. For each outer entry it takes the
     * first key of the inner map as the parent and skips it if null; an inner map with no keys
     * throws. Parents are then sorted by description with String.compareTo, which is
     * case-sensitive and needs non-null descriptions. Row order therefore follows the descriptions
     * and not the map's order.
     */
    private void createParents() {

        mDefaultCategoriesParents.clear();
        mChildrenAdapterMap.clear();

        if (mDefaultCategoryParentChildListMap != null && mDefaultCategoryParentChildListMap.size() > 0) {

            Set<Integer> keySet = mDefaultCategoryParentChildListMap.keySet();

            if (keySet.size() > 0) {
                for (Integer elementID : keySet) {

                    Map<DefaultCategory, List<DefaultCategory>> map = mDefaultCategoryParentChildListMap.get(elementID);

                    DefaultCategory defaultCategoryParent = (DefaultCategory) map.keySet().toArray()[0];

                    if (defaultCategoryParent != null) {

                        mDefaultCategoriesParents.add(defaultCategoryParent);

                        mChildrenAdapterMap.put(defaultCategoryParent,
                                new ChildDefaultCategoriesAdapter(mContext, map.get(defaultCategoryParent), view -> {
                                    if (mOnClickListener != null) {
                                        mOnClickListener.onClick(view);
                                    }
                                }));
                    }
                }

                // Sorting
                Collections.sort(mDefaultCategoriesParents, (a, b) -> a.getDescription().compareTo(b.getDescription()));
            }
        }
    }

    /**
     * Sets positions 0 to n − 1 to false, where n is the number of outer entries. append() falls
     * back to put() when a key already exists, so those flags are overwritten; flags at n and
     * above are left as they were.
     */
    private void resetExpandedViews() {

        if (mDefaultCategoryParentChildListMap != null && mDefaultCategoryParentChildListMap.size() > 0) {

            Set<Integer> keySet = mDefaultCategoryParentChildListMap.keySet();
            if (keySet.size() > 0) {

                // Initialize and False all Expandable!
                for (int i = 0; i < keySet.size(); i++) {
                    mExpandState.append(i, false);
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == STATE_NORMAL) {

            // The layout's root must be a DefaultCategoryParentView, or this cast throws.
            DefaultCategoryParentView itemView = (DefaultCategoryParentView) LayoutInflater.from(mContext).inflate(R.layout.view_default_parent_category, parent, false);
            itemView.setBackgroundResource(R.drawable.borchure_item_view_item_ripple);
            viewHolder = new DefaultCategoriesAdapter.ItemViewHolder(itemView);

        } else {

            LinearLayout empty = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_empty, parent, false);
            viewHolder = new BaseRecycleViewAdapter.ViewHolderEmpty(empty);
        }
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == STATE_NORMAL) {

            //Get DefaultCategory
            DefaultCategory defaultCategory = mDefaultCategoriesParents.get(position);

            //Get Color
            int color = Color.parseColor(mColors[position % (mColors.length - 1)]);

            // Get ViewHolderItem and bind data
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The color comes from the same modulo index as the color list, so rows repeat the
            // palette in cycles.
            itemHolder.mDefaultCategoryParentView.setBackgroundColor(color);
            // Hands the parent view the child adapter built for this parent in createParents().
            itemHolder.mDefaultCategoryParentView.setDefaultCategory(defaultCategory, mChildrenAdapterMap.get(defaultCategory));

            // BADGE
            if (mDefaultCategoryParentChildListMap != null) {

                // The badge is set only when this branch runs; otherwise a recycled row keeps the
                // badge text and color from an earlier bind.
                if (mDefaultCategoryParentChildListMap.containsKey(defaultCategory.getElementID())) {

                    Map<DefaultCategory, List<DefaultCategory>> map = mDefaultCategoryParentChildListMap.get(defaultCategory.getElementID());
                    if (map != null && map.containsKey(defaultCategory)) {

                        List<DefaultCategory> children = map.get(defaultCategory);
                        if (children != null) {
                            for (DefaultCategory child : children) {
                                // Children take their parent's color string only when the parent
                                // row is bound.
                                child.setColor(mColors[position % (mColors.length - 1)]);
                            }
                        }
                        // A null child list counts as 0.
                        int totalChildren = children != null ? children.size() : 0;

                        // Darken the RGB channels of the color for the badge
                        int darkColor = color &~ (0x333333);
                        // Clearing the 0x33 bits in each RGB channel leaves alpha alone; for
                        // example, 0xFFFFFFFF becomes 0xFFCCCCCC.
                        itemHolder.mDefaultCategoryParentView.getCrdViewBadgeParent().setCardBackgroundColor(darkColor);

                        //Show Children Count inside Badge!
                        itemHolder.mDefaultCategoryParentView.getTvBadgeText().setText(String.valueOf(totalChildren));
                    }
                }
            }

            ExpandableLayout expandableLinearLayout = itemHolder.mDefaultCategoryParentView.getExpandableLinearLayoutChildren();

            // Restore ExpandableLayout states from - mExpandState
            expandableLinearLayout.setExpanded(mExpandState.get(position));

            // 1.Click Listener
            itemHolder.mDefaultCategoryParentView.getImageViewArrow().setOnClickListener(view -> expandableLinearLayout.toggle());

            // 2.ExpandableLayout state save method
            expandableLinearLayout.setOnExpansionUpdateListener((expansionFraction, state) -> {
                // Only the EXPANDING and COLLAPSING states are handled. The flag is saved under
                // the position captured at bind as soon as the animation starts, and the arrow
                // icon flips to match.
                if (state == ExpandableLayout.State.EXPANDING) {
                    mExpandState.put(position, true);
                    ((ItemViewHolder) holder).mDefaultCategoryParentView.getImageViewArrow().setImageResource(R.drawable.arrow_up_white);
                } else if (state == ExpandableLayout.State.COLLAPSING) {
                    mExpandState.put(position, false);
                    ((ItemViewHolder) holder).mDefaultCategoryParentView.getImageViewArrow().setImageResource(R.drawable.arrow_down_white);
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 when there are no parents, so the single empty row is shown; the list is
        // final, so only its size matters.
        return mDefaultCategoriesParents != null && mDefaultCategoriesParents.size() > 0 ? mDefaultCategoriesParents.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDefaultCategoriesParents != null && mDefaultCategoriesParents.size() > 0 ? STATE_NORMAL : STATE_EMPTY;
    }

    /**
     * The map is held by reference, so this call makes the list reflect any change to it. The
     * order is: reset the expanded flags, rebuild the parents and child adapters, then redraw.
     */
    public void notifyDataChanged() {
        resetExpandedViews();
        createParents();
        super.notifyDataSetChanged();
    }


    /**
     * Keeps the typed parent view, so binding reaches its badge, arrow and expandable layout
     * without casting.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public DefaultCategoryParentView mDefaultCategoryParentView;

        public ItemViewHolder(DefaultCategoryParentView defaultCategoryParentView) {
            super(defaultCategoryParentView);
            mDefaultCategoryParentView = defaultCategoryParentView;
        }
    }
}
