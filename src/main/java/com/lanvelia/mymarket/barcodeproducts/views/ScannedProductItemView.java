/*
 * A card showing one scanned product's name and quantity. onFinishInflate looks up the two text
 * views, and setBarcodeGetProductDetailsResult then writes into them. For that reason it must only
 * be called on an instance inflated from a layout that contains both views.
 */
package com.lanvelia.mymarket.barcodeproducts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.barcodeproductdetails.BarcodeGetProductDetailsResult;

public class ScannedProductItemView extends CardView {

    private TextView mTextViewProductName;
    private TextView mTextViewQuantity;


    public ScannedProductItemView(Context context) {
        super(context);
    }

    public ScannedProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannedProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These IDs must be children of the card's layout, or the fields stay null.
        mTextViewProductName = findViewById(R.id.TxtVw_Name_ScannedProductItemView);
        mTextViewQuantity = findViewById(R.id.TxtVw_Quantity_ScannedProductItemView);
    }

    public void setBarcodeGetProductDetailsResult(BarcodeGetProductDetailsResult barcodeGetProductDetailsResult) {

        mTextViewProductName.setText(barcodeGetProductDetailsResult.getProductName());
        // Passing text keeps setText on its CharSequence overload; an int passed directly would be
        // read as a string resource ID.
        mTextViewQuantity.setText(String.valueOf(barcodeGetProductDetailsResult.getQuantity()));
    }


}
