/*
 * A product row showing only the product name, with separate click listeners for the row and for
 * its image; both views carry the position as their tag.
 */
package com.lanvelia.mymarket.eshopcategories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopProduct;

public class EshopListProductItemView extends RelativeLayout {

    private ImageView imageView;
    private TextView tvTitle;

    public EshopListProductItemView(Context context) {
        super(context);
    }

    public EshopListProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EshopListProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.eshop_product_view_image);
        tvTitle = findViewById(R.id.eshop_product_view_title);

    }

    /**
     * The first listener handles taps on the row and the second handles taps on the image. Each
     * view gets the position as its tag, so one listener of each kind can serve every row.
     */
    public void setData(EshopProduct product, View.OnClickListener onClickListener, View.OnClickListener listener, int position) {
        setOnClickListener(onClickListener);
        setTag(position);
        tvTitle.setText(product.getProductName());
        imageView.setOnClickListener(listener);
        imageView.setTag(position);
    }

}
