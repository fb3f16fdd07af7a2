/*
 * Lists one category's products in a RecyclerView, or a single placeholder row when the list is
 * null or empty. A non-empty list gives one 1120 row per product; otherwise there is one row typed
 * by the inherited mState. onCreateViewHolder turns 120 into a loading layout, 1130 into a
 * bottom-button view and anything else into an empty-list layout. Binding fills each product view
 * and then formats the item's price as a Greek-locale euro amount into that view's price TextView.
 */
package com.lanvelia.mymarket.smartliving.adapters;

import android.content.Context;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.BrochureCategoryItem;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.mainlist.viewmodel.MainListItemBottomView;
import com.lanvelia.mymarket.smartliving.views.SmartLivingProductView;
import com.lanvelia.mymarket.tools.UiUtils;

import java.util.List;
import java.util.Locale;

/**
 * Adapter class that shows the {@link BrochureCategoryItem} products
 * in a {@link RecyclerView}
 */
public class SmartLivingProductAdapter extends BaseRecycleViewAdapter {

    /**
     * Kept by reference; when this adapter is built by SmartLivingPageAdapter, it is the same list
     * object that the page sums for its total.
     */
    private List<BrochureCategoryItem> mSmartLivingProducts;

    public SmartLivingProductAdapter(Context context, List<BrochureCategoryItem> smartLivingProducts) {
        super(context);
        this.mSmartLivingProducts = smartLivingProducts;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        switch (viewType) {
            case 120: {
                // loading
                LinearLayout viewLinearLayoutLoading = (LinearLayout) LayoutInflater
                        .from(mContext).inflate(R.layout.view_loading, viewGroup, false);
                return new ViewHolderEmpty(viewLinearLayoutLoading);
            }
            // The root of view_smart_living_product must be a SmartLivingProductView, or this cast
            // throws.
            case 1120: {
                // product items
                SmartLivingProductView smartLivingProductView= (SmartLivingProductView) LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.view_smart_living_product, viewGroup, false);

                return new ItemViewHolder(smartLivingProductView);
            }
            // getItemViewType returns either 1120 or mState, so this branch is reached only when
            // mState holds 1130.
            case 1130: {
                // bottom button
                MainListItemBottomView mainListItemBottomView = (MainListItemBottomView) LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.view_bottom_main_list_item, viewGroup, false);

                return new ItemBottomViewHolder(mainListItemBottomView);
            }
            // Any other type is shown with view_empty_elements_list, which is a different layout
            // from the category adapter's empty row.
            default: {
                LinearLayout viewLinearLayoutEmpty = (LinearLayout) LayoutInflater
                        .from(mContext).inflate(R.layout.view_empty_elements_list, viewGroup, false);
                return new ViewHolderEmpty(viewLinearLayoutEmpty);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int type = getItemViewType(position);

        if (type == 1120) {
            // Position is used directly as the list index because no header or footer rows come
            // before the products.
            final BrochureCategoryItem brochureCategoryItem = mSmartLivingProducts.get(position) ;

           ((ItemViewHolder) viewHolder).mSmartLivingProductView
                    .setSmartLivingProductData(brochureCategoryItem);


            // Two decimals with a comma separator and a euro sign, so a price of 12.5 is shown as
            // "12,50€".
            final String textToFormat = String.format(Locale.forLanguageTag("el-GR"),"%.2f", brochureCategoryItem.getBrochureItemPrice()) + "\u20ac";

            // Writes to the product view's own price TextView, using the same small bold style for
            // all three spans.
            UiUtils.formatPrice( textToFormat, ((ItemViewHolder) viewHolder).mSmartLivingProductView.getTextViewPrice(),
                    new TextAppearanceSpan(mContext, R.style.TextPriceSmallBold_vS),
                    new TextAppearanceSpan(mContext, R.style.TextPriceSmallBold_vS),
                    new TextAppearanceSpan(mContext, R.style.TextPriceSmallBold_vS));

        }

    }

    @Override
    public int getItemCount() {
        // With 4 products this returns 4; with a null or empty list it returns 1 for the
        // placeholder row.
        return mSmartLivingProducts != null && mSmartLivingProducts.size() > 0 ? mSmartLivingProducts.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type never depends on position, so every row of a non-empty list is a product row.
        return mSmartLivingProducts != null && mSmartLivingProducts.size() > 0 ? 1120 : mState;
    }

    public static class ViewHolderEmpty extends RecyclerView.ViewHolder {

        public LinearLayout mLinearLayout;

        public ViewHolderEmpty(LinearLayout linearLayout) {
            super(linearLayout);
            this.mLinearLayout = linearLayout;
        }
    }

    public static class ViewHolderLoading extends RecyclerView.ViewHolder {

        public LinearLayout mLinearLayout;

        public ViewHolderLoading(LinearLayout linearLayout) {
            super(linearLayout);
            this.mLinearLayout = linearLayout;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SmartLivingProductView mSmartLivingProductView;

        public ItemViewHolder(SmartLivingProductView smartLivingProductView) {
            super(smartLivingProductView);
            this.mSmartLivingProductView = smartLivingProductView;
        }
    }

    /**
     * Holder for the bottom-button row, keeping the inflated MainListItemBottomView.
     */
    public static class ItemBottomViewHolder extends RecyclerView.ViewHolder {
        public MainListItemBottomView mMainListItemBottomView;

        public ItemBottomViewHolder(MainListItemBottomView mainListItemBottomView) {
            super(mainListItemBottomView);
            this.mMainListItemBottomView = mainListItemBottomView;
        }
    }

}
