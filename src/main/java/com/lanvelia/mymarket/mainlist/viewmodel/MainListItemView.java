/*
 * Card for one main list entry: after inflation it caches its icon holder, image and title views.
 * setItem then copies a MainListItem into them and keeps the item so callers can read it back.
 */
package com.lanvelia.mymarket.mainlist.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.mainlist.model.MainListItem;

public class MainListItemView extends CardView{

    private CardView mCardViewIconHolder;
    private ImageView mImageViewImg;
    private TextView mTextViewTitle;
    private MainListItem mMainListItem;

    public MainListItemView(Context context) {
        super(context);
    }

    public MainListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCardViewIconHolder = findViewById(R.id.CrdVw_CircleHolder_HomeActivity);

        mImageViewImg = findViewById(R.id.ImgVw_Image_MainListItemView);

        mTextViewTitle = findViewById(R.id.TxtVw_Title_MainListItemView);
    }

    /**
     * Must run after onFinishInflate, since it writes to the cached child views without null
     * checks.
     */
    public void setItem(MainListItem mainListItem) {

        mMainListItem = mainListItem;

        // The icon background colour is used twice, for the circle holder here and for the title
        // text below, so the two always match.
        mCardViewIconHolder.setCardBackgroundColor(mMainListItem.getIconBackground());

        // getIcon is applied as a background resource, not as the image source.
        mImageViewImg.setBackgroundResource(mMainListItem.getIcon());

        mTextViewTitle.setText(mMainListItem.getTitle());

        mTextViewTitle.setTextColor(mMainListItem.getIconBackground());

    }

    public MainListItem getMainListItem() {
        return mMainListItem;
    }

    public ImageView getImageViewImg() {
        return mImageViewImg;
    }

    public TextView getTextViewTitle() {
        return mTextViewTitle;
    }

}
