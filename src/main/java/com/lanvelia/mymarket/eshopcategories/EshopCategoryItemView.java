/*
 * A category row that caches its image and title views once inflated, then fills them from an
 * EshopCategory and loads the image with Glide.
 */
package com.lanvelia.mymarket.eshopcategories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopCategory;

public class EshopCategoryItemView extends LinearLayout {

    private ImageView imageView;
    private TextView tvTitle;

    public EshopCategoryItemView(Context context) {
        super(context);
    }

    public EshopCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EshopCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views are looked up here because they exist only once the layout's children are
     * inflated; calling setData before this would find null fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.eshop_item_view_image);
        tvTitle = findViewById(R.id.eshop_item_view_title);
    }

    public void setData(EshopCategory category, View.OnClickListener listener, int position) {
        setOnClickListener(listener);
        // Stores the adapter position as the tag so that the shared click listener can tell which
        // category was tapped.
        setTag(position);
        Glide.with(getContext()).load(category.getCategoryImage()).into(imageView);
        tvTitle.setText(category.getCategoryName());
    }
}
