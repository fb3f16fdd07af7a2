/*
 * Lists digital brochure items in a RecyclerView, with a single empty-state row when the list is
 * null or empty. getItemCount and getItemViewType apply the same null-or-empty test, so positions
 * are either all items or exactly one empty slot. onCreateViewHolder picks the holder by view
 * type, and onBindViewHolder fills only item rows. mContext and STATE_EMPTY come from
 * BaseRecycleViewAdapter.
 */
package com.lanvelia.mymarket.listelements.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.user.digitalbrochure.DigitalBrochureItem;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;

import java.util.ArrayList;

public class DigitalBrochureAdapter extends BaseRecycleViewAdapter {

    /**
     * This must differ from the empty view type (STATE_EMPTY) returned by getItemViewType, or
     * onCreateViewHolder would build the wrong holder.
     */
    private static final int ITEM_TYPE = 140;
    /**
     * Held as passed and may be null; the count and type methods treat null the same as empty.
     */
    private ArrayList<DigitalBrochureItem> mList;

    /**
     * Recycle View Adapter
     *
     * @param context - The context
     * @param list    - The brochure items
     */
    public DigitalBrochureAdapter(Context context, ArrayList<DigitalBrochureItem> list) {
        super(context);
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Any other type, in practice STATE_EMPTY, gets the empty layout, whose root must be a
        // LinearLayout for the cast below.
        if (viewType == ITEM_TYPE) {
            return new DigitalBrochureAdapter.ItemViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.digital_brochure_item, viewGroup, false));
        } else {
            LinearLayout v = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.view_empty_elements_list, viewGroup, false);
            return new BaseRecycleViewAdapter.ViewHolderEmpty(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The type is recomputed from the position, so the empty row falls through to default and
        // binds nothing.
        int type = getItemViewType(position);

        switch (type) {
            case ITEM_TYPE:
                DigitalBrochureAdapter.ItemViewHolder holder = (DigitalBrochureAdapter.ItemViewHolder) viewHolder;
                holder.tvTitle.setText(mList.get(position).getName());
                Glide.with(mContext).load(mList.get(position).getPhotoUrl()).into(holder.ivImage);
                holder.tvUnitType.setText(mList.get(position).getUnitTypeText());
                // The price is built by string concatenation, with no locale formatting; a unit
                // price of 2.5 shows as "2.5€".
                holder.tvPrice.setText(mList.get(position).getUnitPrice()+"€");
                break;
            default:
        }


    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one position, so the empty view is shown.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // If the list is null or empty return empty view
        if (mList != null && mList.size() > 0) {
            return ITEM_TYPE;
        } else {
            return STATE_EMPTY;
        }

    }

    /**
     * Item View Holder
     */
    static public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView ivImage;
        TextView tvUnitType;
        TextView tvPrice;

        public ItemViewHolder(View view) {
            super(view);

            // The four views are looked up once per holder and reused on every bind.
            tvTitle = view.findViewById(R.id.TxtVw_Title_DigitalBrochureItem);
            ivImage = view.findViewById(R.id.ImgVw_ItemView_DigitalBrochureItem);
            tvUnitType = view.findViewById(R.id.TxtVw_UnitType_DigitalBrochureItem);
            tvPrice = view.findViewById(R.id.TxtVw_Price_DigitalBrochureItem);

        }

    }



}
