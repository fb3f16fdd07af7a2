/*
 * Lists shops in a dialog under section headers and can pin the user's favorite shop on top. After
 * construction the caller invokes notifyDataChanged. It moves the shop whose id matches the user's
 * shop id out of the list into mFavoriteShop. From then on getItemCount, getItemViewType and
 * onBindViewHolder follow one layout: header, favorite, header, remaining shops; or a single
 * header then the shops when no favorite was found. A null or empty list yields a single loading
 * row. Shop rows share mOnStoreClickListener and carry their Shop as the tag.
 */
package com.lanvelia.mymarket.stores.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.model.respones.user.show.UserShowResult;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.stores.views.ShopViewItem;
import com.lanvelia.mymarket.stores.views.ShopsHeaderView;

import java.util.Iterator;
import java.util.List;

public class StoresForDialogRecyclerAdapter extends BaseRecycleViewAdapter
{
    /**
     * The list is held by reference and notifyDataChanged removes the favorite from it, so the
     * caller's list loses that entry as well.
     */
    private List<Shop> mShops;
    /**
     * Stays null until notifyDataChanged finds a match; once set, the layout switches from one
     * header to two plus the pinned favorite row.
     */
    private Shop mFavoriteShop;
    private View.OnClickListener mOnStoreClickListener;
    private UserShowResult mUserShowResult;

    public StoresForDialogRecyclerAdapter(Context context, List<Shop> shops, UserShowResult userShowResult, View.OnClickListener clickListener)
    {
        super(context);
        this.mShops = shops;
        this.mUserShowResult = userShowResult;
        this.mOnStoreClickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // 120, 1110 and 1120 are the codes getItemViewType returns; any other type falls through
        // to the empty-results layout.
        switch (viewType)
        {
            default:
                LinearLayout emptyLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_empty_search_results, parent, false);
                return new ViewHolderEmpty(emptyLayout);

            case 120: // loading
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_loading, parent, false);
                return new ViewHolderLoading(linearLayout);

            case 1110: // header
                ShopsHeaderView headerView = (ShopsHeaderView) LayoutInflater.from(mContext).inflate(R.layout.view_stores_header, parent, false);
                return new HeaderViewHolder(headerView);

            case 1120: // shop item
                ShopViewItem shopViewItem = (ShopViewItem) LayoutInflater.from(mContext).inflate(R.layout.view_shop_item, parent, false);
                // The click listener is attached here when the row is created, and it is passed
                // again to setShopData on each bind.
                shopViewItem.setOnClickListener(mOnStoreClickListener);
                return new ItemViewHolder(shopViewItem);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        int itemViewType = getItemViewType(position);

        switch (itemViewType)
        {
            case 1110:

                // Position 0 is always a header. With a favorite it reads as the favorite heading,
                // and position 2 becomes the general shop heading; without one, position 0 is the
                // general heading.
                if(position == 0)
                {
                    if(mFavoriteShop == null)
                    {
                        ((HeaderViewHolder)holder).mHeaderView.setHeaderText(R.string.katastimata_caps);
                    }
                    else
                    {
                        ((HeaderViewHolder)holder).mHeaderView.setHeaderText(R.string.favorite_katastima_caps);
                    }
                }
                else if(position == 2)
                {
                    ((HeaderViewHolder)holder).mHeaderView.setHeaderText(R.string.katastimata_caps);
                }
                
                break;


            case 1120:

                Shop shop;

                // Without a favorite, one header precedes the shops, so position 3 maps to mShops
                // index 2.
                if(mFavoriteShop == null)
                {
                    shop = mShops.get(position - 1);

                }
                else
                {
                    // With a favorite, positions 0 and 2 are headers and position 1 is the
                    // favorite, so the list starts at position 3; for example, position 5 maps to
                    // index 2.
                    if(position == 1)
                    {
                        shop = mFavoriteShop;
                        /*Hide separator line*/
                        ((ItemViewHolder)holder).mShopViewItem.getViewSeparator().setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        shop = mShops.get(position - 3);
                    }
                }
                ((ItemViewHolder)holder).mShopViewItem.setTag(shop);
                ((ItemViewHolder)holder).mShopViewItem.setShopData(shop, mOnStoreClickListener);
                
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // The fallback of 1 leaves room for the single loading row that getItemViewType returns
        // for a null or empty list.
        int count = 1;

        if ((mShops != null) && (mShops.size() > 0))
        {
            if (mFavoriteShop == null)
            {
                count = mShops.size() + 1;
            }
            else
            {
                // Two headers plus the favorite add three rows, so four remaining shops give seven
                // rows.
                count = mShops.size() + 3;
            }
        }

        return count;
    }


    public void notifyDataChanged()
    {
        // Only the first shop whose id equals the user's shop id is taken, and the loop stops
        // there. If no shop matches, mFavoriteShop keeps whatever value it already had.
        Iterator<Shop> iterator = mShops.iterator();
        while (iterator.hasNext())
        {
            Shop shop = iterator.next();
            if(shop.getShopId() == mUserShowResult.getShopid())
            {
                mFavoriteShop = shop;
                iterator.remove();
                break;
            }
        }
        // A full refresh is used because every row after the favorite shifts once it leaves the
        // list.
        super.notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position)
    {

        // These branches must match getItemCount case by case; otherwise onBindViewHolder would
        // compute out-of-range list indices.
        if ((mShops != null) && (mShops.size() > 0))
        {
            if (mFavoriteShop != null)
            {
                if ((position == 0) || (position == 2))
                {
                    return 1110;
                }
                else
                {
                    return 1120;
                }
            }
            else
            {
                if(position == 0)
                {
                    return 1110;
                }
                else
                {
                    return 1120;
                }
            }

        }
        else
        {
            return 120;
        }
    }

    /*
    VIEW HOLDERS
     */
    public static class ViewHolderEmpty extends RecyclerView.ViewHolder
    {
        public LinearLayout mLinearLayout;

        public ViewHolderEmpty(LinearLayout linearLayout)
        {
            super(linearLayout);
            this.mLinearLayout = linearLayout;
        }
    }

    public static class ViewHolderLoading extends RecyclerView.ViewHolder
    {
        public LinearLayout mLinearLayout;

        public ViewHolderLoading(LinearLayout linearLayout)
        {
            super(linearLayout);
            this.mLinearLayout = linearLayout;
        }
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ShopViewItem mShopViewItem;

        public ItemViewHolder(ShopViewItem shopViewItem)
        {
            super(shopViewItem);
            this.mShopViewItem = shopViewItem;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public ShopsHeaderView mHeaderView;

        public HeaderViewHolder(ShopsHeaderView headerView)
        {
            super(headerView);
            this.mHeaderView = headerView;
        }
    }

}
