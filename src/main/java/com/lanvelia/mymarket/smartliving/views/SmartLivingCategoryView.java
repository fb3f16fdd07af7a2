/*
 * Renders one smart-living category as a clickable card. The title view is looked up once after
 * inflation. Each bind then writes the category title and attaches the caller's click listener,
 * with the category itself as the tag, so the listener can tell from the clicked view which
 * category was tapped.
 */
package com.lanvelia.mymarket.smartliving.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategory;

public class SmartLivingCategoryView extends CardView
{

    private TextView mTextViewTitle;

    public SmartLivingCategoryView(Context context)
    {
        super(context);
    }


    public SmartLivingCategoryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public SmartLivingCategoryView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // This runs only after the layout's children exist, and setSmartLivingCategoryData depends
        // on the lookup, so binding must come after inflation has finished.
        mTextViewTitle = this.findViewById(R.id.TxtVw_Title_SmartLivingCategoryView);
    }

    public void setSmartLivingCategoryData(SmartLivingCategory smartLivingCategory, View.OnClickListener onClickListener)
    {
        mTextViewTitle.setText(smartLivingCategory.getSmartLivingTitle());

        this.setOnClickListener(onClickListener);
        this.setTag(smartLivingCategory);
    }

}
