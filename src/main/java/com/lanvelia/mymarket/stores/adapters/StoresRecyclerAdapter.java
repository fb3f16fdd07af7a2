/*
 * Feeds a RecyclerView with shop rows and filters them by a text query against each shop's name,
 * first address line and city. Two lists hold the state: mShops is the full source, and
 * mFilterShops is what is displayed. The count, view type and binding read only mFilterShops.
 * ShopFilter gathers matches off the main thread in performFiltering, and publishResults copies
 * them into the shown list and refreshes the view. Matching ignores case and Greek accent marks
 * because the query and the fields both pass through removeTonous, which maps each accented letter
 * to its plain form through findCharacter. When nothing matches, a single empty-state row is
 * shown.
 */
package com.lanvelia.mymarket.stores.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.stores.views.ShopViewItem;

import java.util.ArrayList;
import java.util.List;

public class StoresRecyclerAdapter extends BaseRecycleViewAdapter implements Filterable {

    /**
     * Paired by index with replacementArray: the character at position i here becomes the
     * character at i there, so the two arrays must keep the same length and order.
     */
    private static char[] accentsArray = new char[]{'ά', 'έ', 'ί', 'ό', 'ύ', 'ή', 'ς', 'ώ', 'Ά', 'Έ', 'Ί', 'Ό', 'Ύ', 'Ή', 'Ώ'};
    private static char[] replacementArray = new char[]{'α', 'ε', 'ι', 'ο', 'υ', 'η', 'σ', 'ω', 'Α', 'Ε', 'Ι', 'Ο', 'Υ', 'Η', 'Ω'};
    private List<Shop> mShops;
    private final List<Shop> mFilterShops = new ArrayList<>();
    private ShopFilter mShopFilter;

    // Click listener for the store items
    private View.OnClickListener mOnStoreClickListener;

    /**
     * Keeps a reference to shopList as the filtering source but copies its items into the shown
     * list, so every shop is shown until the first filter runs.
     */
    public StoresRecyclerAdapter(Context context, List<Shop> shopList, View.OnClickListener onStoreClickListener) {
        super(context);

        this.mShops = shopList;
        mFilterShops.addAll(shopList);

        mShopFilter = new ShopFilter(this);

        this.mOnStoreClickListener = onStoreClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type STATE_NORMAL is a shop row; any other type (STATE_EMPTY) is the single empty placeholder view.
        if (viewType == STATE_NORMAL)
        {
            final ShopViewItem shopViewItem = (ShopViewItem) LayoutInflater.from(mContext).inflate(R.layout.view_shop_item, parent, false);
            return new ItemViewHolder(shopViewItem);
        }
        else
        {
            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_empty, parent, false);
            return new BaseRecycleViewAdapter.ViewHolderEmpty(linearLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only shop rows are bound, because the empty placeholder needs no data.
        switch (getItemViewType(position))
        {
            case STATE_NORMAL:
                Shop newShop = mFilterShops.get(position);
                ((ItemViewHolder)holder).mShopViewItem.setShopData(newShop, mOnStoreClickListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With no matches the count is 1, not 0, so that the single placeholder row appears. For
        // example, 3 matches give a count of 3, while none gives 1.
        return mFilterShops != null && mFilterShops.size() > 0 ? mFilterShops.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, chosen by whether the shown list is empty, which
        // keeps the type in step with getItemCount.
        return mFilterShops == null || mFilterShops.size() <= 0 ? STATE_EMPTY : STATE_NORMAL;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ShopViewItem mShopViewItem;

        public ItemViewHolder(ShopViewItem itemView) {
            super(itemView);

            mShopViewItem = itemView;
        }
    }

    @Override
    public Filter getFilter() {
        return mShopFilter;
    }

    public class ShopFilter extends Filter {

        private StoresRecyclerAdapter mAdapter;

        private ShopFilter(StoresRecyclerAdapter adapter) {
            super();
            this.mAdapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence stringToFilter) {
            // The matches are gathered in a list of their own on the background thread; the shown
            // list is refilled from it in publishResults, on the main thread.
            final List<Shop> filterShops = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query restores every shop from the source list.
            if (stringToFilter == null || stringToFilter.length() == 0)
            {
                filterShops.addAll(mShops);
            }
            else
            {
                String storeName;
                String address;
                String city;
                // Accents are stripped after lowercasing, from the query and from the shop fields
                // alike, so a capital sigma that lowercases to a final sigma is stripped to sigma.
                String oldValue = stringToFilter.toString().toLowerCase().trim();
                String newValue = removeTonous(oldValue);
                // A query made only of spaces trims to empty and removeTonous returns null for it.
                // The resulting "" then matches every shop that has at least one non-empty name,
                // address or city.
                if (newValue == null)
                {
                    newValue = "";
                }
                for (final Shop shop : mShops)
                {
                    storeName = removeTonous(shop.getShopName());
                    address = removeTonous(shop.getShopAddress1());
                    city = removeTonous(shop.getShopCity());

                    // A shop matches if any of the three fields contains the query, and empty or
                    // null fields are skipped. For example, the query "Άθήνα" becomes "αθηνα", and
                    // a city of "ΑΘΗΝΑ" also becomes "αθηνα", so it matches.
                    if ((!TextUtils.isEmpty(storeName) && storeName.toLowerCase().contains(newValue)) || (!TextUtils.isEmpty(address) && address.toLowerCase().contains(newValue)) || (!TextUtils.isEmpty(city) && city.toLowerCase().contains(newValue)))
                    {
                        filterShops.add(shop);
                    }
                }
            }
            System.out.println("Count Number " + filterShops.size());
            results.values = filterShops;
            results.count = filterShops.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("Count Number 2 " + ((List) results.values).size());
            // This runs on the main thread, so the shown list is fully replaced before the adapter
            // is told to redraw.
            mFilterShops.clear();
            mFilterShops.addAll((List<Shop>) results.values);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the lowercased text without accents; null, not "", for null or empty input, so
     * callers must check the result.
     */
    private String removeTonous(String oldString) {
        if (TextUtils.isEmpty(oldString))
        {
            return null;
        }
        oldString = oldString.toLowerCase();
        final StringBuilder s = new StringBuilder();
        for (int i = 0; i < oldString.length(); i++)
        {
            char c = oldString.charAt(i);
            c = findCharacter(c);
            s.append(c);
        }
        return s.toString();
    }

    /**
     * Scans the accent table in order; any character not in it, Latin letters included, is
     * returned unchanged.
     */
    private char findCharacter(char c) {
        for (int i = 0; i < accentsArray.length; i++)
        {
            if (c == accentsArray[i])
            {
                return replacementArray[i];
            }
        }
        return c;
    }
}
