/*
 * Builds one ViewPager page per promoted product. For each position, instantiateItem inflates
 * either a "special" layout or a regular promo layout, chosen by the product's special flag. It
 * fills that layout from the product, tags it with its position and adds it to the container. The
 * inflated layout is itself the page key, so isViewFromObject compares by identity and destroyItem
 * removes that same view. Clicks go to the two listeners passed in, and the clicked button's tag
 * carries either a URL, a carousel identifier or the whole HomeProduct.
 */
package com.lanvelia.mymarket.homepromos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.homeproducts.HomeProduct;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.List;

/**
 * A Homepromos Adapter
 */
public class HomePromosPageAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * Indexed directly by pager position and sized on every getCount call; it is held as passed,
     * not copied.
     */
    private final List<HomeProduct> mHomeProducts;
    /**
     * Attached only to regular promo buttons whose product code is non-blank; when it fires, the
     * clicked button's tag is the HomeProduct.
     */
    private final View.OnClickListener mOnClickListenerAddToList;
    /**
     * Fired from a special promo's button, or from its image via performClick, after the button's
     * tag has been set to a URL or carousel identifier.
     */
    private final View.OnClickListener specialOffersClickListener;

    public HomePromosPageAdapter(Context context, List<HomeProduct> homeProducts,
                                 View.OnClickListener addToListListener, View.OnClickListener specialOffersClickListener) {
        this.mHomeProducts = homeProducts;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.specialOffersClickListener = specialOffersClickListener;
        mOnClickListenerAddToList = addToListListener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        FrameLayout layout;
        // The position must lie within 0..size-1 of the list, since it indexes the list without a
        // check.
        HomeProduct product = mHomeProducts.get(position);
        if(product.isSpecialIsActive()){
            // Inflated with attachToRoot false and added to the container once, further down; the
            // cast needs the root of both promo layouts to be a FrameLayout.
            layout = (FrameLayout) inflater.inflate(R.layout.fragment_special_home_promo,
                    container, false);
            ImageView promoImage = layout.findViewById(R.id.ImgVw_PromoImage_FragmentSpecialHomePromo);
            TextView txtVwTitle = layout.findViewById(R.id.Tv_Title_FragmentSpecialHomePromo);
            Button btnAddToList = layout.findViewById(R.id.Btn_AddToList_FragmentSpecialHomePromo);
            btnAddToList.setVisibility(View.VISIBLE);
            // The tag is set at click time, just before the listener runs, so the listener can
            // read it from v. For example, a special URL of "  " trims to empty, so the carousel
            // identifier is sent instead.
            btnAddToList.setOnClickListener(v -> {
                MmEventManager.getInstance().logCustomEvents("carousel_item_clicked", "name" ,product.getHomePromoName());
                if(product.getSpecialURL() == null || product.getSpecialURL().trim().isEmpty()){
                    v.setTag(product.getCarouselIdentifier());
                }else{
                    v.setTag(product.getSpecialURL());
                }
                specialOffersClickListener.onClick(v);
            });

            // Tapping the image goes through the button, so the event is logged and the tag is set
            // the same way for both.
            promoImage.setOnClickListener(v -> btnAddToList.performClick());

            Glide.with(mContext).load(product.getSpecialImageURL()).into(promoImage);
            btnAddToList.setText(product.getSpecialButtonText());
            txtVwTitle.setText(product.getSpecialTitle());
        }
        else{
            layout = (FrameLayout) inflater.inflate(R.layout.fragment_home_promo,
                    container, false);
            ImageView promoImage = layout.findViewById(R.id.ImgVw_PromoImage_FragmentHomePromo);
            Button btnAddToList = layout.findViewById(R.id.Btn_AddToList_FragmentHomePromo);
            TextView txtVwName = layout.findViewById(R.id.TxtVw_Name_FragmentHomePromo);
            TextView txtVwOfferPrice = layout.findViewById(R.id.TxtVw_Price_FragmentHomePromo);
            TextView txtVwInitialPrice = layout.findViewById(R.id.TxtVw_InitPrice_FragmentHomePromo);
            TextView txtVwOfferUnitPrice = layout.findViewById(R.id.TxtVw_UnitPrice_FragmentHomePromo);
            TextView txtVwOfferUnitPriceLabel = layout.findViewById(R.id.TxtVw_UnitPriceLabel_FragmentHomePromo);
            TextView txtVwInitialUnitPrice = layout.findViewById(R.id.TxtVw_InitUnitPrice_FragmentHomePromo);
            TextView txtVwInitialUnitPriceLabel = layout.findViewById(R.id.TxtVw_InitUnitPriceLabel_FragmentHomePromo);
            TextView txtVwOfferType = layout.findViewById(R.id.TxtVw_OfferType_FragmentHomePromo);
            LinearLayout linearLayoutInitialUnitPrice = layout.findViewById(R.id.Lt_InitUnitPrice_FragmentHomePromo);
            LinearLayout linearLayoutUnitPrice = layout.findViewById(R.id.Lt_UnitPrice_FragmentHomePromo);

            TextView tvDiscount = layout.findViewById(R.id.Tv_PromoDiscount_FragmentHomePromo);
            // A null or blank discount hides the badge with GONE, so it takes no space.
            if (product.getDiscount()!= null && !product.getDiscount().trim().isEmpty()) {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(product.getDiscount());
            } else {
                tvDiscount.setVisibility(View.GONE);
            }


            // A blank product code hides the button, and no add-to-list listener is attached for
            // that product.
            if(product.getProductCode().trim().isEmpty()){
                btnAddToList.setVisibility(View.GONE);
            }else {
                btnAddToList.setVisibility(View.VISIBLE);
                btnAddToList.setOnClickListener(mOnClickListenerAddToList);
            }

            Glide.with(mContext).load(product.getHomePromoImageURL()).into(promoImage);
            txtVwName.setText(product.getHomePromoName());
            txtVwOfferType.setText(product.getHomePromoTitle());
            txtVwOfferPrice.setText(product.getHomePromoPrice());
            txtVwInitialPrice.setText(product.getHomePromoInitPrice());

            String unitInitialPrice = product.getHomePromoInitUnitPrice();
            String unitInitialPriceLabel = product.getHomePromoInitUnitPriceLabel();

            // Both the value and its label must be non-empty (not trimmed) to show the row.
            // INVISIBLE rather than GONE keeps the row's space, so the card's layout does not
            // shift.
            if(unitInitialPrice != null && !unitInitialPrice.isEmpty() && unitInitialPriceLabel != null && !unitInitialPriceLabel.isEmpty()){
                linearLayoutInitialUnitPrice.setVisibility(View.VISIBLE);
                txtVwInitialUnitPrice.setText(unitInitialPrice);
                txtVwInitialUnitPriceLabel.setText(unitInitialPriceLabel);
            }else {
                linearLayoutInitialUnitPrice.setVisibility(View.INVISIBLE);
            }

            String unitPrice = product.getHomePromoUnitPrice();
            String unitPriceLabel = product.getHomePromoUnitPriceLabel();

            // Same rule as the initial unit price row: the value and the label are both required.
            if(unitPrice != null && !unitPrice.isEmpty() && unitPriceLabel != null && !unitPriceLabel.isEmpty()){
                linearLayoutUnitPrice.setVisibility(View.VISIBLE);
                txtVwOfferUnitPrice.setText(unitPrice);
                txtVwOfferUnitPriceLabel.setText(unitPriceLabel);
            }else {
                linearLayoutUnitPrice.setVisibility(View.INVISIBLE);
            }

            // Lets the add-to-list listener get the product back from the clicked view through
            // getTag.
            btnAddToList.setTag(product);
        }


        // The page is tagged with its position, separate from the button tags set above.
        layout.setTag(position);
        container.addView(layout);

        // This view is the key object that the pager later passes to isViewFromObject and
        // destroyItem.
        return layout;

    }

    @Override
    public int getCount() {
        return mHomeProducts.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because every key that instantiateItem produces is the inflated layout.
        container.removeView((View) object);
    }

}
