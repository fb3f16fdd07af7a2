/*
 * Card that shows one default category's description and keeps the category object so a caller can
 * read it back. The title view is bound in onFinishInflate, so the card has to be inflated from
 * XML before setDefaultCategory runs.
 */
package com.lanvelia.mymarket.defaultcategories.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.DefaultCategory;

public class DefaultCategoryChildView extends CardView {
    private TextView mTextViewTitle;
    private DefaultCategory mDefaultCategory;

    public DefaultCategoryChildView(Context context) {
        super(context);
    }

    public DefaultCategoryChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultCategoryChildView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTextViewTitle = findViewById(R.id.TxtVw_Title_DefaultCategoryView);
    }

    /**
     * The stored category is what getDefaultCategory later hands back, and the title text is read
     * from it on each call.
     */
    public void setDefaultCategory (DefaultCategory defaultCategory) {
        mDefaultCategory = defaultCategory;
        mTextViewTitle.setText(defaultCategory.getDescription());
    }

    public DefaultCategory getDefaultCategory() {
        return mDefaultCategory;
    }
}
