/*
 * Feeds a Spinner with a prompt entry followed by shop names. Position 0 is always the prompt, and
 * position n shows mShops.get(n - 1), in both the closed view and the drop-down view, each built
 * from its own layout. getCount adds one row for the prompt. Shop rows carry their Shop as the
 * tag, and getItemId returns the shop id, so a selection can be mapped back to a shop.
 */
package com.lanvelia.mymarket.stores.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;

import java.util.List;

public class StoresListSpinnerAdapter extends ArrayAdapter
{
    private Context mContext;
    private List<Shop> mShops;

    public StoresListSpinnerAdapter(Context context, List<Shop> shops)
    {
        // The layout id passed to super plays no part in rendering, because both view methods
        // inflate their own layouts.
        super(context, R.layout.view_spinner_shopping_list_item);
        this.mContext = context;
        this.mShops = shops;
    }


    @Override
    public boolean isEmpty()
    {
        // Reports emptiness from the shop list alone, even though getCount is always at least 1
        // because of the prompt row.
        return mShops == null || mShops.size() <= 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Casts the recycled view and delegates to the private overload, which inflates a fresh
        // row on every call instead of reusing convertView.
        return getView(position, (LinearLayout) convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getDropDownView(position, (LinearLayout) convertView, parent);
    }

    @NonNull
    private LinearLayout getDropDownView(int position, LinearLayout convertView, ViewGroup parent)
    {
        LinearLayout shopListSpinnerItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_spinner_shop_list_drop_dwon_item, parent, false);

        TextView textViewShopOrListName = shopListSpinnerItem.findViewById(R.id.TxtVw_ShoppingListName_ListUnitItemView);

        if(position == 0)
        {
            textViewShopOrListName.setText(mContext.getString(R.string.choose_shop));
        }
        else
        {
            // Shifted by one for the prompt row, so position 3 shows mShops index 2.
            Shop shop = mShops.get(position - 1);
            shopListSpinnerItem.setTag(shop);

            textViewShopOrListName.setText(shop.getShopName());
        }

        return shopListSpinnerItem;
    }

    @NonNull
    private LinearLayout getView(int position, LinearLayout convertView, ViewGroup parent)
    {
        LinearLayout shopListSpinnerItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_spinner_shop_list_item, parent, false);

        TextView textViewShopOrListName = shopListSpinnerItem.findViewById(R.id.TxtVw_ShoppingListName_ListUnitItemView);

        if(position == 0)
        {
            textViewShopOrListName.setText(mContext.getString(R.string.choose_shop));
        }
        else
        {
            Shop shop = mShops.get(position - 1);
            shopListSpinnerItem.setTag(shop);

            textViewShopOrListName.setText(shop.getShopName());
        }
        // The background is cleared only on the closed spinner row; drop-down rows keep their
        // layout's background.
        shopListSpinnerItem.setBackgroundResource(0);
        return shopListSpinnerItem;
    }

    /**
     * Observers are dropped, so calling notifyDataSetChanged on this adapter does not make the
     * spinner refresh.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public int getCount()
    {
        if(mShops != null)
        {
            return mShops.size() + 1;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public Object getItem(int position)
    {
        if(mShops != null)
        {
            // Positions 1 through size map to shops; position 0 and anything past the end return
            // null from this method.
            if(position >=1 && position <=mShops.size() )
            {
                return mShops.get(position-1);
            }
            else if(position == 1 )
            {
                return mContext.getString(R.string.choose_shop);
            }
            else
            {
                return null;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        if(mShops != null)
        {
            // Shop rows return their shop id, so hasStableIds returning true depends on those ids
            // staying fixed. Position 0 returns 0, and a null list returns -1.
            if(position >=1 && position <=mShops.size() )
            {
                Shop shop = mShops.get(position-1);
                return shop.getShopId();
            }
            else
            {
                return position;
            }
        }
        else
        {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row shares one view type, matching getViewTypeCount.
        return 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }


}
