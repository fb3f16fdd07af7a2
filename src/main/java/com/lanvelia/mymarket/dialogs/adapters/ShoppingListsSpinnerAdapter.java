/*
 * Adapts a list of ShoppingList objects to a spinner that has two fixed leading rows. Position 0
 * is a title row, position 1 is an "add list" row, and the shopping lists follow, so every list
 * index is the position minus 2. getView draws the compact closed-spinner row, or, when built with
 * fromListView true, the same row getDropDownView draws. Every row is inflated fresh, and the
 * convertView passed in is never reused. Observer registration is overridden to store nothing, so
 * data-set change notifications reach no observer.
 */
package com.lanvelia.mymarket.dialogs.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListsSpinnerAdapter extends ArrayAdapter
{
    /**
     * The single view type returned for every position, matching getViewTypeCount of 1.
     */
    private static final int ROW_VIEW_TYPE = 1;
    /**
     * When true, getView draws the full drop-down row instead of the compact closed-spinner row.
     */
    private boolean mFromListView;
    private Context mContext;
    /**
     * Held by reference; getCount, getItem, getItemId and both row builders read this list
     * directly.
     */
    private List<ShoppingList> mShoppingLists;

    public ShoppingListsSpinnerAdapter(Context context,
                                       List<ShoppingList> shoppingLists,
                                       boolean fromListView)
    {
        // Only the context and a layout go to ArrayAdapter; the lists are never handed to the
        // superclass, which is why the count and item methods are overridden.
        super(context,R.layout.view_spinner_shopping_list_item);
        this.mContext=context;
        this.mFromListView=fromListView;
        this.mShoppingLists=shoppingLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(mFromListView)
        {
            // Casting a null convertView to RelativeLayout succeeds, and the private overloads
            // overwrite the parameter anyway.
            return getDropDownView(position,(RelativeLayout)convertView,parent);
        }
        else
        {
            return getView(position,(RelativeLayout)convertView,parent);
        }
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getDropDownView(position,(RelativeLayout)convertView,parent);
    }
    @Override
    public int getCount()
    {
        if(mShoppingLists!=null)
        {
            // Two fixed rows plus one per list, e.g. 3 lists give a count of 5: title, add row,
            // then lists at positions 2 to 4.
            return  mShoppingLists.size()+2;
        }
        // With no list the title and add rows still appear.
        return 2;
    }
    @Override
    public boolean isEmpty()
    {
        // Looks only at the lists, so this reports empty even though getCount still returns 2 for
        // the fixed rows.
        if(mShoppingLists==null || mShoppingLists.size()<=0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    @Override
    public Object getItem(int position)
    {
        if(mShoppingLists!=null)
        {
            // The first two positions are the title row and the "add list" row
            if(position>=2 && position<mShoppingLists.size()+2)
            {
                return mShoppingLists.get(position-2);
            }
            else
            {
                // Position 0 (title) and positions past the end fall through to null; with a null
                // list even position 1 yields null.
                if(position==1)
                {
                    return mContext.getString(R.string.add_list);
                }
            }
        }
        return null;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }
    @Override
    public long getItemId(int position)
    {
        if(mShoppingLists!=null)
        {
            if(position>=2 && position<mShoppingLists.size()+2)
            {
                // List rows use the shopping list id; the two fixed rows use their position, 0 or
                // 1, as id.
                return mShoppingLists.get(position-2).getShoppingListId();
            }
            else
            {
                return position;
            }
        }
        else
        {
            // With no list every position, fixed rows included, gets id -1.
            return -1;
        }

    }
    /**
     * Observers are dropped rather than registered.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {

    }
    /**
     * Chooses the layout by position: 0 inflates the title row, 1 the add-list button, anything
     * else a list row filled from mShoppingLists.get(position - 2), e.g. position 4 shows the
     * third list.
     */
    private RelativeLayout getDropDownView(int position, RelativeLayout convertView, ViewGroup parent)
    {
       if(position==0)
       {
           convertView=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.view_spinner_shopping_list_title_item,parent,false);
       }
       else
       {
           if(position==1)
           {
               convertView=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.view_add_list_button,parent,false);
           }
           else
           {
               convertView=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.view_spinner_shopping_list_drop_down_item,parent,false);
               TextView tvListName=convertView.findViewById(R.id.TxtVw_ShoppingListName_ShoppingListSpinnerView);
               TextView tvProductsCount=convertView.findViewById(R.id.TxtVw_NumberOfProducts_ShoppingListSpinnerView);
               ShoppingList shoppingList=mShoppingLists.get(position-2);
               // The tag carries the ShoppingList so code handling the row can read it back from
               // the view.
               convertView.setTag(shoppingList);
               tvListName.setText(shoppingList.getListName());
               // The item count is formatted into the x_products_caps string next to the list
               // name.
               tvProductsCount.setText(mContext.getString(R.string.x_products_caps, shoppingList.getItemCount()));
           }
       }

        return convertView;
    }
    /**
     * Builds the compact row shown in the closed spinner; only the text differs by position, with
     * fixed strings for rows 0 and 1.
     */
    private RelativeLayout getView(int position, RelativeLayout convertView, ViewGroup parent)
    {
         convertView=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.view_spinner_shopping_list_item,parent,false);
        TextView tvListName = convertView.findViewById(R.id.TxtVw_ShoppingListName_ShoppingListSpinnerView);
        String listName;
        if(position==0)
        {
            listName=mContext.getString(R.string.select_or_add_list);
        }
        else
        {
            if(position==1)
            {
                listName=mContext.getString(R.string.add_list);
            }
            else
            {
                // Reached only when the list is non-null, since with a null list getCount allows
                // just positions 0 and 1.
                ShoppingList shoppingList=mShoppingLists.get(position-2);
                convertView.setTag(shoppingList);
                listName=shoppingList.getListName();
            }
        }
        tvListName.setText(listName);
        // Resource id 0 clears whatever background the inflated layout set.
        convertView.setBackgroundResource(0);
        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public int getItemViewType(int position)
    {

            return ROW_VIEW_TYPE;

    }
}
