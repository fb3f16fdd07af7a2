/*
 * Supplies the rows of a spinner for choosing a list unit. The rows come from a Realm query result
 * when it holds units, and otherwise from two fixed entries named by the pices and kilos string
 * resources. getCount, getItem and the private getView each branch on the same null-or-empty
 * check, so all three use the same mode. Each row is inflated fresh and tagged with its ListUnit.
 */
package com.lanvelia.mymarket.dialogs.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.lists.listunits.ListUnit;

import io.realm.RealmResults;

public class ListUnitsSpinnerAdapter implements SpinnerAdapter{

    private Context mContext;
    /**
     * Null or empty selects the fixed two-entry mode in isEmpty, getCount, getItem and the private
     * getView.
     */
    RealmResults<ListUnit> mListUnitRealmResults;

    // Constructor
    public ListUnitsSpinnerAdapter(Context context, RealmResults<ListUnit> listUnitRealmResults){
        mContext = context;
        this.mListUnitRealmResults = listUnitRealmResults;
    }

    @Override
    public boolean isEmpty() {

        // Reports empty whenever there are no query results, even though getCount then returns 2
        // for the fixed entries.
        if(mListUnitRealmResults != null && mListUnitRealmResults.size() > 0){
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows and the closed spinner share one layout through the private overload.
        return getView(position, (LinearLayout) convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, (LinearLayout) convertView, parent);
    }

    @Override
    public int getCount() {
        // Example: 5 stored units give a count of 5, while a null or empty result gives 2, the
        // pieces and kilos entries.
        if(mListUnitRealmResults != null && mListUnitRealmResults.size() > 0){
            return mListUnitRealmResults.size();
        } else {
            return 2;
        }
    }

    @Override
    public Object getItem(int position) {
        // In query mode the item is a ListUnit, but in fixed mode it is the unit name as a String;
        // positions outside the range give null.
        if(mListUnitRealmResults != null && mListUnitRealmResults.size() > 0){

            if (position >= 0 && position < mListUnitRealmResults.size()) {
                return mListUnitRealmResults.get(position);
            } else {
                return null;
            }

        } else {

            if(position == 0){
                return this.mContext.getString(R.string.pices);
            } else if (position == 1){
                return this.mContext.getString(R.string.kilos);
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Only a null result takes the fixed branch here, so an empty result gives -1 for every
        // position. In the fixed branch, position 0 gives id 0 and any other position gives -1.
        if(mListUnitRealmResults != null){
            if (position >= 0 && position < mListUnitRealmResults.size()) {
                return mListUnitRealmResults.get(position).getUnitId();
            } else {
                return -1;
            }
        } else {

            if(position == 0){
                return position;
            } else {
                return -1;
            }
        }
    }

    /**
     * Inflates view_list_unit_item without attaching it to the parent, then picks the ListUnit for
     * the position the same way getItem does. In fixed mode the units are built on the spot with
     * ids 0 and 1. The row is then tagged with the unit and shows its name.
     */
    @NonNull
    private LinearLayout getView(int position, LinearLayout convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(this.mContext);
        LinearLayout linLayoutForView = (LinearLayout) layoutInflater.inflate(
                R.layout.view_list_unit_item, parent, false);

        TextView txtVwUnitNameListUnitItemView = linLayoutForView.findViewById(
                R.id.TxtVw_UnitName_ListUnitItemView);

        ListUnit listUnitResult = null;

        if(mListUnitRealmResults != null && mListUnitRealmResults.size() > 0){
            listUnitResult = mListUnitRealmResults.get(position);

        } else {

            if(position == 0){
                listUnitResult = new ListUnit(0, this.mContext.getString(R.string.pices));
            } else if (position == 1){
                listUnitResult = new ListUnit(1, this.mContext.getString(R.string.kilos));
            }
        }
        // The tag lets code that holds the row read the selected ListUnit back from it.
        linLayoutForView.setTag(listUnitResult);
        // Insert values
        txtVwUnitNameListUnitItemView.setText(listUnitResult.getUnitName());

        return linLayoutForView;
    }
}
