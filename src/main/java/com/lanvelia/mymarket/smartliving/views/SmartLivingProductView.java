/*
 * Fills a product card from a brochure item. onFinishInflate caches the image, title, price and
 * price-type views; setSmartLivingProductData then loads the photo with Glide and writes the name
 * and the styled unit text. The price view is never written here: getTextViewPrice hands it to the
 * caller, who fills it in.
 */
package com.lanvelia.mymarket.smartliving.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.BrochureCategoryItem;

public class SmartLivingProductView extends CardView
{
    private ImageView imageView;
    private TextView mTextViewDescription;
    private TextView mTextViewPrice;
    private TextView mTextViewPriceType;

    public SmartLivingProductView(Context context)
    {
        super(context);
    }


    public SmartLivingProductView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public SmartLivingProductView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // These lookups need the inflated children, so calling setSmartLivingProductData before
        // inflation finishes would find these fields still null.
        imageView = this.findViewById(R.id.ImgVw_ProductImage_SmartLivingProductView);
        mTextViewDescription = this.findViewById(R.id.TxtVw_Title_SmartLivingProductView);
        mTextViewPrice = this.findViewById(R.id.TxtVw_Price_SmartLivingProductView);
        mTextViewPriceType = this.findViewById(R.id.TxtVw_PriceType_SmartLivingProductView);
    }

    public void setSmartLivingProductData(BrochureCategoryItem brochureCategoryItem)
    {
        // Glide loads the photo URL asynchronously into the image view, with the request bound to
        // this view's context.
        Glide.with(getContext())
                .load(brochureCategoryItem.getBrochureItemPhotoUrl())
                .into(imageView);

        String brochureCategoryItemName = brochureCategoryItem.getBrochureItemName();
        // A null or empty name skips the update and leaves whatever text the title view already
        // shows.
        if(!TextUtils.isEmpty(brochureCategoryItemName))
        {
            mTextViewDescription.setText(brochureCategoryItemName);
        }

        String unitText = brochureCategoryItem.getBrochureItemUnitText();
        // The unit text is styled over its full length, e.g. a 4-character text gets a span from 0
        // to 4; when empty the view is cleared, so a recycled card drops another item's unit.
        if(!TextUtils.isEmpty(unitText))
        {
            SpannableString spannableString = new SpannableString(unitText);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.TextPriceSmall_vS), 0, unitText.length(), 0);

            mTextViewPriceType.setText(spannableString);
        }
        else
        {
            mTextViewPriceType.setText("");
        }
    }

    /**
     * Exposes the price view so the caller can format and set the price itself; nothing in this
     * class writes to it.
     */
    public TextView getTextViewPrice() {
        return mTextViewPrice;
    }
}
