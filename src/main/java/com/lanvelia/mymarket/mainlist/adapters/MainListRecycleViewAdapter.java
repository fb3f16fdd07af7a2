/*
 * Fills the navigation drawer list from a fixed set of entries, built once in the constructor from
 * drawable ids, string resources and colours. One entry comes from downloaded contests data and is
 * added only when the host activity allows it. Binding shows either a local drawable or, when the
 * entry has a URL, an image loaded with Glide, and it colours the title. A tap on a row reports
 * only the entry's title to the NavDrawerClickListener, so the receiver must match on the
 * displayed text.
 */
package com.lanvelia.mymarket.mainlist.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.FlavorBaseActivity;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.mainlist.model.MainListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a {@link androidx.recyclerview.widget.RecyclerView} that shows the navigation
 * drawer objects
 */
public class MainListRecycleViewAdapter extends BaseRecycleViewAdapter<MainListRecycleViewAdapter.ItemViewHolder> {

    private final LayoutInflater mInflater;
    private final Context context;
    private final List<MainListItem> mItemList;
    private final NavDrawerClickListener mOnClickListener;

    /**
     * Receives the tapped entry's title, which is the only key passed back.
     */
    public interface NavDrawerClickListener{
        void onItemClick(String title);
    }

    /**
     * Constructor sets initial values
     *
     * @param context     Initializing context
     * @param onClickListener Reference to NavDrawerClick of the Activity
     */
    public MainListRecycleViewAdapter(Context context, NavDrawerClickListener onClickListener) {
        super(context);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnClickListener = onClickListener;
        // createListItems reads the inherited mResources and mContext, and the list is never
        // changed afterwards.
        mItemList = createListItems();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.view_main_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if(holder != null) {
            MainListItem mainListItem = mItemList.get(position);
            // An entry with no URL uses its drawable id. A URL entry such as the contests one has
            // icon id 0, so it must go through Glide.
            if (mainListItem.getIconUrl() == null) {
                holder.ivIcon.setImageResource(mainListItem.getIcon());
            } else {
                Glide.with(context).load(mainListItem.getIconUrl()).into(holder.ivIcon);
            }
            holder.tvTitle.setText(mainListItem.getTitle());
            // getIconBackground holds the entry's colour int, here used as the title's text
            // colour.
            holder.tvTitle.setTextColor(mainListItem.getIconBackground());
        }
    }

    @Override
    public int getItemCount() {
        // mItemList is final and set in the constructor, so the null branch only covers a null
        // result from createListItems.
        return mItemList == null ? 0 : mItemList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView ivIcon;
        private final TextView tvTitle;

        ItemViewHolder(View itemView){
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ImgVw_Image_MainListItemView);
            tvTitle = itemView.findViewById(R.id.TxtVw_Title_MainListItemView);
            // The whole row is clickable, not only the icon or the title.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            if(mOnClickListener!= null){
                // getLayoutPosition indexes the fixed list, so the title comes from the entry
                // currently shown at that row.
                mOnClickListener.onItemClick(mItemList.get(getLayoutPosition()).getTitle());
            }
        }
    }

    /**
     * Gives 11 entries, or 12 with the contests entry. With contests shown, stores stays at index
     * 6, contests takes 7, and the entries after it move down by one.
     */
    private  List<MainListItem> createListItems(){
        List<MainListItem> mainListItems = new ArrayList<>();

        mainListItems.add(new MainListItem(R.drawable.ic_nav_home, mResources.getString(R.string.arxiki), ContextCompat.getColor(mContext, R.color.colorPrimary)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_lists, mResources.getString(R.string.listes), ContextCompat.getColor(mContext, R.color.list_icon_light_blue)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_brochure, mResources.getString(R.string.fylladio_prosforon), ContextCompat.getColor(mContext, R.color.brochure_icon_ceramides)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_before_it_ends, mResources.getString(R.string.before_it_ends), ContextCompat.getColor(mContext, R.color.before_it_ends)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_phone_order, mResources.getString(R.string.phone_order), ContextCompat.getColor(mContext, R.color.phone_order_color)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_order_online, mResources.getString(R.string.order_online), ContextCompat.getColor(mContext, R.color.order_online)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_stores, mResources.getString(R.string.katastimata), ContextCompat.getColor(mContext, R.color.stores_light_blue)));

        // The contests entry is shown only when the activity enables it
        if (((FlavorBaseActivity) mContext).shouldShowMyContestsOption()) {
            // mContext must be a FlavorBaseActivity or the cast above throws. Color.parseColor
            // throws IllegalArgumentException if "#" plus textColour is not a valid colour string.
            mainListItems.add(new MainListItem(DataManager.getInstance().getContestsData().tabIcon.iconUrl, DataManager.getInstance().getContestsData().navDrawerIcon.iconText, Color.parseColor("#" + DataManager.getInstance().getContestsData().navDrawerIcon.textColour)));
        }
        mainListItems.add(new MainListItem(R.drawable.ic_nav_tsak_mam, mResources.getString(R.string.tsakmam), ContextCompat.getColor(mContext, R.color.tsakmam_icon_orange)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_tipakia, mResources.getString(R.string.ta_tipakia), ContextCompat.getColor(mContext, R.color.ta_tipakia_light_green)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_qr, mResources.getString(R.string.barcode_scanner), ContextCompat.getColor(mContext, R.color.scanner_light_ceramides)));
        mainListItems.add(new MainListItem(R.drawable.ic_nav_instructions, mResources.getString(R.string.instructions), ContextCompat.getColor(mContext, R.color.colorPrimary)));

        return mainListItems;
    }

    /**
     * Every row uses the same view type, which matches the single layout in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return STATE_NORMAL;
    }

}// MainListRecycleViewAdapter class ends here....
