/*
 * Binds a list of e-shop products to a RecyclerView in either list or grid form, fixed by which
 * constructor is used. The list constructor wires the row and image click listeners, and the grid
 * constructor wires a quantity listener. An empty or null list is shown as a single empty-view
 * item.
 */
package com.lanvelia.mymarket.eshopcategories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopProduct;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;

import java.util.ArrayList;

/**
 * Shows products as list rows or grid cells, chosen by the constructor; STATE_NORMAL marks
 * product rows, STATE_EMPTY the empty view.
 */
public class EshopProductListAdapter extends BaseRecycleViewAdapter {

    private final ArrayList<EshopProduct> products;
    /**
     * Chosen once in the constructor, so every holder this adapter creates is of that form.
     */
    private final boolean isList;

    /**
     * Set only by the grid constructor, so it is null in list mode.
     */
    private EshopGridProductItemView.EshopGridProductListener gridListener;

    /**
     * Set only by the list constructor, so both are null in grid mode; expandClickListener
     * receives image taps.
     */
    private View.OnClickListener itemClickListener;
    private View.OnClickListener expandClickListener;

    public EshopProductListAdapter(Context context, ArrayList<EshopProduct> products,
                                   View.OnClickListener itemClickListener, View.OnClickListener listener) {
        super(context);
        this.itemClickListener = itemClickListener;
        expandClickListener = listener;
        this.products = products;
        this.isList = true;
    }

    public EshopProductListAdapter(Context context, ArrayList<EshopProduct> products,
                                   EshopGridProductItemView.EshopGridProductListener listener) {
        super(context);
        this.products = products;
        this.isList = false;
        this.gridListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == STATE_NORMAL) {

            // isList picks list rows or grid cells, and onBindViewHolder casts the holder on the
            // same flag, so the two must agree.
            if (isList) {
                EshopListProductItemView eshopProductItemView = (EshopListProductItemView)
                        LayoutInflater
                                .from(mContext)
                                .inflate(R.layout.view_eshop_product_item, parent, false);
                return new ListItemViewHolder(eshopProductItemView);

            } else {
                EshopGridProductItemView eshopGridProductItemView = (EshopGridProductItemView)
                        LayoutInflater.from(mContext)
                                .inflate(R.layout.eshop_product_grid_item, parent, false);
                return new GridItemViewHolder(eshopGridProductItemView);
            }
        } else {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.view_empty, parent, false);
            return new ViewHolderEmpty(linearLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == STATE_NORMAL) {

            // STATE_NORMAL is returned only for a non-empty list, so products is non-null and the
            // position is in range here.
            EshopProduct product = products.get(position);

            if (isList) {
                final ListItemViewHolder itemViewHolder = (ListItemViewHolder) holder;
                itemViewHolder.itemView.setData(product, itemClickListener, expandClickListener, position);

            } else {
                final GridItemViewHolder itemViewHolder = (GridItemViewHolder) holder;
                itemViewHolder.itemView.setData(product, position, gridListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 5 products this returns 5 rows. With 0 products or null it returns 1, which
        // getItemViewType marks STATE_EMPTY and onBindViewHolder leaves unbound.
        if (products != null && products.size() > 0) {
            return products.size();
        }
        return 1; // empty view
    }

    @Override
    public int getItemViewType(int position) {
        if (products != null && products.size() > 0) {
            return STATE_NORMAL;
        } else {
            return STATE_EMPTY;
        }
    }

    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public EshopListProductItemView itemView;

        public ListItemViewHolder(EshopListProductItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public static class GridItemViewHolder extends RecyclerView.ViewHolder {
        public EshopGridProductItemView itemView;

        public GridItemViewHolder(EshopGridProductItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
