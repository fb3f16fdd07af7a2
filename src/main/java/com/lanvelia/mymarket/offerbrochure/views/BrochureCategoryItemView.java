/*
 * Tile for one brochure item showing its image, name, price and unit text, with an add-to-list
 * button. Every constructor inflates the tile layout into this frame and caches the child views.
 * setItem then fills them and tags the button with the item, so one shared listener can tell which
 * item was tapped.
 */
package com.lanvelia.mymarket.offerbrochure.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems.BrochureCategoryItem;

public class BrochureCategoryItemView extends FrameLayout{


    private TextView mTextViewTitle;
    private ImageView mImageViewItemImage;
    private TextView mTextViewPrice;
    private TextView mTextViewPriceDescription;
    private Button mButtonAddtoList;


    public BrochureCategoryItemView(Context context) {
        super(context);
        init();
    }

    public BrochureCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrochureCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // In the layout editor nothing is inflated, so the fields stay null there and setItem must
        // not be called.
        if(isInEditMode()){
            return;
        }

        // Inflated with no parent and added by hand, so the tile becomes a single child of this
        // frame.
        View child = inflate(getContext(), R.layout.view_brochure_category_item, null);
        addView(child);

        mTextViewTitle = child.findViewById(R.id.TxtVw_Title_BrochureCategoryItemView);
        mTextViewPrice = child.findViewById(R.id.TxtVw_Price_BrochureCategoryItemView);
        mTextViewPriceDescription = child.findViewById(R.id.TxtVw_PriceDescription_BrochureCategoryItemView);
        mImageViewItemImage = child.findViewById(R.id.ImgVw_ItemView_BrochureCategoryItemView);
        mButtonAddtoList = child.findViewById(R.id.Btn_AddToList_BrochureCategoryItemView);

    }


    public void setItem(Context context, final BrochureCategoryItem brochureCategoryItem, View.OnClickListener btnClickListener) {

        Glide.with(context)
                .load(brochureCategoryItem.getBrochureItemPhotoUrl())
                .into(mImageViewItemImage);

        // The price is shown as plain String.valueOf text, with no currency formatting.
        mTextViewPrice.setText(String.valueOf(brochureCategoryItem.getBrochureItemPrice()));
        mTextViewPriceDescription.setText(brochureCategoryItem.getBrochureItemUnitText());
        mTextViewTitle.setText(brochureCategoryItem.getBrochureItemName());

        // Listeners read the item back with getTag on the clicked view; the tag is replaced each
        // time a recycled tile is bound.
        mButtonAddtoList.setTag(brochureCategoryItem);
        mButtonAddtoList.setOnClickListener(btnClickListener);

    }

}
