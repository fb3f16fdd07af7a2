/*
 * Shows the elements of a shopping list in a RecyclerView, with a single empty-state row when the
 * list is null or empty. getItemCount and getItemViewType share one null-or-empty test, so
 * positions are either all elements or one empty slot. onCreateViewHolder and onBindViewHolder
 * both switch on that type. Each element row is a ShoppingListElementItemView that gets its
 * element plus the listeners given to the constructor, and the adapter also wires the row's menu
 * handler to toggle its expandable layout.
 */
package com.lanvelia.mymarket.listelements.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.ListElementsActivity;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.listelements.views.ShoppingListElementItemView;

import java.util.List;

/**
 * A Shopping List Elements Adapter
 */
public class ListElementsAdapter extends BaseRecycleViewAdapter {

    /**
     * This must differ from the empty type (STATE_EMPTY) returned by getItemViewType; onCreateViewHolder
     * chooses the holder by comparing against it.
     */
    private static final int ITEM_TYPE = 140;

    /**
     * Held as passed and may be null; the count and type methods then report a single empty row.
     */
    private final List<ShoppingListElement> mShoppingListElements;
    /**
     * Passed to each row twice, filling both click parameters of setShoppingListElement.
     */
    private final View.OnClickListener mClickedListener;
    /**
     * Forwarded unchanged to every bound row.
     */
    private final ListElementsActivity.CheckChangeListener mCheckChangeListener;

    /**
     * A constructor
     *
     * @param context               - The context
     * @param shoppingListElements  - The shopping list elements of the shopping list
     * @param onClickListener       - The click listener
     * @param checkChangeListener   - The check change listener
     */
    public ListElementsAdapter(Context context,
                               List<ShoppingListElement> shoppingListElements,
                               View.OnClickListener onClickListener,
                               ListElementsActivity.CheckChangeListener checkChangeListener) {
        super(context);
        this.mShoppingListElements = shoppingListElements;
        this.mClickedListener = onClickListener;
        this.mCheckChangeListener = checkChangeListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == ITEM_TYPE) {
            // The cast requires the root of this layout to be a ShoppingListElementItemView, which
            // is the type the ItemViewHolder constructor takes.
            ShoppingListElementItemView v = (ShoppingListElementItemView) LayoutInflater.from(mContext)
                    .inflate(R.layout.view_shopping_list_element_item, viewGroup, false);
            return new ItemViewHolder(v);
        } else {
            // The empty-state layout's root must be a LinearLayout.
            LinearLayout v = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.view_empty_elements_list, viewGroup, false);
            return new ViewHolderEmpty(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputed per position, so the empty row falls through to default without binding.
        int type = getItemViewType(position);

        switch (type) {
            case ITEM_TYPE:
                // Reached only when the list is non-empty, so the position is in range. Both click
                // parameters receive mClickedListener, so the listener must tell the targets apart
                // by their view. A fresh menu-handler listener replaces the previous one on every
                // bind, so a recycled row toggles its own expandable layout.
                ShoppingListElement element = mShoppingListElements.get(position);
                ((ItemViewHolder) holder).mShoppingListElementItemView.setShoppingListElement(
                        element,
                        mClickedListener,
                        mClickedListener,
                        mCheckChangeListener
                );
                ((ItemViewHolder) holder).mShoppingListElementItemView.getRelativeLayoutMenuHandler()
                        .setOnClickListener(v->{
                            ((ItemViewHolder) holder).mShoppingListElementItemView.getExpandableLayout().toggle();
                        });
        break;
        default:
    }

    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one position so the empty view appears.
        if (mShoppingListElements != null && mShoppingListElements.size() > 0) {
            return mShoppingListElements.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // If the list is null or empty return empty view
        if (mShoppingListElements != null && mShoppingListElements.size() > 0) {
            return ITEM_TYPE;
        } else {
            return STATE_EMPTY;
        }
    }

    /**
     * The ItemViewHolder of shopping lists adapter
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The same object as itemView, kept typed so that binding needs no cast of itemView.
         */
        public ShoppingListElementItemView mShoppingListElementItemView;

        public ItemViewHolder(ShoppingListElementItemView shoppingListElementItemView){
            super(shoppingListElementItemView);
            this.mShoppingListElementItemView = shoppingListElementItemView;
        }

    }
}
