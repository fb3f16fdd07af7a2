/*
 * Shows one ViewPager page per category. Each page is a card with the category's title and
 * subtitle, a vertical product list, and a footer with the total price. createAdapters, run by the
 * constructor and by notifyDataSetChanged, builds one SmartLivingProductAdapter per category and
 * keys it by category. instantiateItem then uses the category to fetch both that adapter and the
 * product list from the caller's map. Lookups in both maps depend on SmartLivingCategory's equals
 * and hashCode. Because getItemPosition returns POSITION_NONE, every page is rebuilt after a
 * change and so picks up the freshly built adapters.
 */
package com.lanvelia.mymarket.smartliving.adapters;

import android.content.Context;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategory;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.BrochureCategoryItem;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.tools.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SmartLivingPageAdapter extends PagerAdapter {

    /**
     * Product adapters are cached per category, so a page that is destroyed and re-created reuses
     * the same adapter until createAdapters rebuilds the map.
     */
    private final Map<SmartLivingCategory,SmartLivingProductAdapter> mSmartLivingProductAdapters = new HashMap<>();
    private List<SmartLivingCategory> mSmartLivingCategories;
    /**
     * The caller's map of products per category, read both to build the adapters and to sum the
     * page totals.
     */
    private  Map<SmartLivingCategory, List<BrochureCategoryItem>> mSmartLivingCategoryListMap;
    private Context mContext;
    private LayoutInflater inflater;

    private View.OnClickListener mOnClickListenerShareOffer;

    public SmartLivingPageAdapter(Context context, List<SmartLivingCategory> smartLivingCategories,
                                  Map<SmartLivingCategory, List<BrochureCategoryItem>> smartLivingCategoryListMap,
                                  View.OnClickListener listenerShareOffer) {

        this.mSmartLivingCategories = smartLivingCategories;
        this.mSmartLivingCategoryListMap = smartLivingCategoryListMap;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);

        this.mOnClickListenerShareOffer = listenerShareOffer;

        createAdapters();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching, because the pager requires the page to be added to the
        // container explicitly below.
        CardView smartLivingPage = (CardView) inflater.inflate(R.layout.view_smart_living_page, container, false);

        SmartLivingCategory smartLivingCategory =  mSmartLivingCategories.get(position);

        TextView titleTextView = smartLivingPage.findViewById(R.id.TxtVw_Title_SmartLivingPage);
        TextView descriptionTextView = smartLivingPage.findViewById(R.id.TxtVw_Description_SmartLivingPage);
        RecyclerView smartLivingProductRecycleView = smartLivingPage.findViewById(R.id.RclVw_SmartLivingList_SmartLivingPage);
        TextView textViewTotalAmount = smartLivingPage.findViewById(R.id.TxtVw_TotalAmount_SmartLivingPage);

        RelativeLayout relativeLayout = smartLivingPage.findViewById(R.id.RltLt_Footer_SmartLivingPage);

        // A tap anywhere on the footer calls the share listener supplied by the caller, with the
        // footer layout as the clicked view.
        relativeLayout.setOnClickListener(mOnClickListenerShareOffer);

        titleTextView.setText(smartLivingCategory.getSmartLivingTitle());
        descriptionTextView.setText(smartLivingCategory.getSmartLivingSubtitle());

        smartLivingProductRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        SmartLivingProductAdapter adapterSmartLiving = mSmartLivingProductAdapters.get(smartLivingCategory);

        // Total Amount Price for the Category
        float totalAmount = 0f;
        // Adds up the prices of the category's products; for example, 1.50 and 2.25 give 3.75.
        for (BrochureCategoryItem brochureCategoryItem : mSmartLivingCategoryListMap.get(smartLivingCategory)) {
            totalAmount = totalAmount + brochureCategoryItem.getBrochureItemPrice();
        }
        // Formatting TotalAmount
        String textToFormat = String.format(Locale.forLanguageTag("el-GR"),"%.2f", totalAmount) + "\u20ac";


        // The same big-price style is passed for all three spans, so every part of the formatted
        // total looks the same.
        UiUtils.formatPrice(textToFormat, textViewTotalAmount,
                new TextAppearanceSpan(mContext, R.style.TextPriceBig_vS),
                new TextAppearanceSpan(mContext, R.style.TextPriceBig_vS),
                new TextAppearanceSpan(mContext, R.style.TextPriceBig_vS));

        smartLivingProductRecycleView.setAdapter(adapterSmartLiving);
        // The adapter may be shared with an earlier instance of this page, so it is told to redraw
        // once it is attached to the new list.
        adapterSmartLiving.notifyDataSetChanged();

        // Tags each page with its position, for example "ENCHANTED_VIEWPAGER_POSITION2" for
        // position 2, which findViewWithTag can match.
        smartLivingPage.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);


        container.addView(smartLivingPage);

        return smartLivingPage;
    }

    @Override
    public int getCount() {
        return mSmartLivingCategories.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the CardView returned by instantiateItem, since the page view itself
        // serves as the page key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Clearing first ensures that categories no longer in the list do not keep stale adapters in
     * the cache.
     */
    private void createAdapters() {
        mSmartLivingProductAdapters.clear();
        for (SmartLivingCategory smartLivingCategory : mSmartLivingCategories) {
            SmartLivingProductAdapter smartLivingProductAdapter = new SmartLivingProductAdapter(mContext,  mSmartLivingCategoryListMap.get(smartLivingCategory));
            // Products start in STATE_NORMAL so an empty product list shows the placeholder for that
            // state.
            smartLivingProductAdapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
            mSmartLivingProductAdapters.put(smartLivingCategory, smartLivingProductAdapter);


        }
    }

    /**
     * Rebuilds the adapters from the current lists before the super call, so that the pages
     * re-created by the pager bind to the new adapters rather than the old ones.
     */
    @Override
    public void notifyDataSetChanged() {
        createAdapters();
        for (SmartLivingProductAdapter adapter : mSmartLivingProductAdapters.values()) {
            adapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the pager destroys and re-instantiates them all on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
