/*
 * Turns a list of scanned product details into RecyclerView rows. There is one row per product,
 * then a single trailing delete-all row whose clicks go to the listener given at construction.
 * getItemViewType maps a position to a type code, onCreateViewHolder inflates the matching view,
 * and onBindViewHolder fills only product rows. The adapter keeps the caller's list itself, not a
 * copy. When that list is null or empty, getItemCount returns 0 and no rows appear.
 */
package com.lanvelia.mymarket.barcodeproducts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.barcodeproductdetails.BarcodeGetProductDetailsResult;
import com.lanvelia.mymarket.barcodeproducts.views.ScannedProductItemView;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.views.DeleteScannedProductItemView;

import java.util.List;

public class ScannedProductListAdapter extends BaseRecycleViewAdapter{

    private static final String TAG = ScannedProductListAdapter.class.getSimpleName();

    /**
     * Read on every count, type and bind call; may be null, which is treated like an empty list.
     */
    private List<BarcodeGetProductDetailsResult> mBarcodeGetProductDetailsResults;
    /**
     * Attached to the delete-all row when its holder is created.
     */
    private View.OnClickListener mOnClickListenerDeleteAll;

    public ScannedProductListAdapter(Context context, List<BarcodeGetProductDetailsResult> barcodeGetProductDetailsResults, View.OnClickListener onClickListener) {
        super(context);

        mBarcodeGetProductDetailsResults = barcodeGetProductDetailsResults;
        mOnClickListenerDeleteAll = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes: 120 means no data, 1120 a product and 1130 the delete-all row; any other code,
        // such as 130, falls to the default.
        switch(viewType)
        {
            // no data
            case 120:
                LinearLayout emptyView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_shopping_list_item, parent, false );
                return new ViewHolderEmpty(emptyView);

            // scanned product item
            case 1120:
                ScannedProductItemView view = (ScannedProductItemView) LayoutInflater.from(mContext).inflate( R.layout.view_scanned_product_item, parent, false );
                return new ItemViewHolder(view);

            // delete all row
            case 1130:
                DeleteScannedProductItemView deleteAllScannedProductItemView = (DeleteScannedProductItemView) LayoutInflater.from(mContext).inflate( R.layout.view_delete_scanned_droduct_item, parent, false );
                // Set at creation rather than bind, since the listener is the same for every
                // delete-all row.
                deleteAllScannedProductItemView.setOnClickListener(mOnClickListenerDeleteAll);
                return new DeleteAllItemViewHolder(deleteAllScannedProductItemView);

            // Also reached for 130, which getItemViewType returns for positions past the
            // delete-all row.
            default:
                LinearLayout emptyLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_empty, parent, false );
                return new ViewHolderEmpty(emptyLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position, so the list must not change between layout passes
        // without the adapter being notified.
        int viewType = getItemViewType(position);

        switch (viewType){
            case 120:
                break;

            case 1120:
                // Product rows come first, so the adapter position is also the list index.
                BarcodeGetProductDetailsResult barcodeGetProductDetailsResult = mBarcodeGetProductDetailsResults.get(position);

                ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                itemViewHolder.mScannedProductItemView.setBarcodeGetProductDetailsResult(barcodeGetProductDetailsResult);

                break;

            case 1130:

                break;

        }

    }

    @Override
    public int getItemCount() {

        // one extra row for the delete-all item
        if(mBarcodeGetProductDetailsResults != null && mBarcodeGetProductDetailsResults.size() > 0) {
            // For example, 3 products give 4 rows: positions 0 to 2 are products and position 3 is
            // delete-all.
            return mBarcodeGetProductDetailsResults.size() + 1;
        }else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {

         if(mBarcodeGetProductDetailsResults != null && mBarcodeGetProductDetailsResults.size() > 0) {
             // With 3 products, positions 0 to 2 return 1120, position 3 returns 1130, and
             // anything larger returns 130.
             if(position < mBarcodeGetProductDetailsResults.size()){

                 return 1120;

             }else if(position == mBarcodeGetProductDetailsResults.size()){

                 return 1130;
             }else
                 return 130;

        }else
            return 120;
    }


    /**
     * Holds the card that onBindViewHolder fills with one product.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public ScannedProductItemView mScannedProductItemView;

        public ItemViewHolder(ScannedProductItemView item) {
            super(item);
            mScannedProductItemView = item;
        }
    }

    /**
     * Holds the delete-all row; its listener was set in onCreateViewHolder.
     */
    public static class DeleteAllItemViewHolder extends RecyclerView.ViewHolder{
        public DeleteScannedProductItemView mDeleteScannedProductItemView;

        public DeleteAllItemViewHolder(DeleteScannedProductItemView item) {
            super(item);
            mDeleteScannedProductItemView = item;
        }
    }

    /**
     * Used both for code 120 and for the default layout.
     */
    public static class ViewHolderEmpty extends RecyclerView.ViewHolder {
        public LinearLayout mItemEmpty;
        public ViewHolderEmpty(LinearLayout v) {
            super(v);
            mItemEmpty = v;
        }
    }

    public static class ViewHolderLoading extends RecyclerView.ViewHolder {
        public LinearLayout mItemLoading;
        public ViewHolderLoading(LinearLayout v) {
            super(v);
            mItemLoading = v;
        }
    }
}
