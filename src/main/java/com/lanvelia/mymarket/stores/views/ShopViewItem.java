/*
 * Card that shows one shop row: its name, its first address line, and delivery and gas-station
 * icons shown or hidden for each shop. Child views are looked up once in onFinishInflate, so the
 * card must be inflated from a layout holding those ids, and setShopData must come after
 * inflation. setShopData sets the shop as the tag of both the main holder and the tags holder and
 * attaches one listener to both. The listener can then tell which shop was tapped from the clicked
 * view's tag.
 */
package com.lanvelia.mymarket.stores.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;

public class ShopViewItem extends CardView {

    private Shop mShop;

    private RelativeLayout mRelativeLayoutMainHolder;
    private TextView mTextViewShopName;
    private ImageView mImageViewShopPlaceDelivery;
    private ImageView mImageViewShopPlaceGasStation;
    private TextView mTextViewShopAddress;
    private LinearLayout mLinearLayoutMenuView;
    private View mViewSeparator;

    public ShopViewItem(Context context) {
        super(context);
    }

    public ShopViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRelativeLayoutMainHolder = findViewById(R.id.RltLt_MainHolder_ShopItemView);
        mTextViewShopName = findViewById(R.id.TxtVw_ShopName_ShopItemView);
        mImageViewShopPlaceDelivery = findViewById(R.id.ImgVw_StorePlaceDelivery_ShopItemView);
        mImageViewShopPlaceGasStation = findViewById(R.id.ImgVw_StorePlaceGasStation_ShopItemView);
        mTextViewShopAddress = findViewById(R.id.TxtVw_ShopAddress_ShopItemView);
        mLinearLayoutMenuView = findViewById(R.id.LnrLt_TagsHolder_ShopItemView);
        mViewSeparator = findViewById(R.id.Vw_Seperator_ShopItemView);
    }

    public void setShopData(Shop shop, View.OnClickListener onClickListener) {
        this.mShop = shop;
        mTextViewShopName.setText(shop.getShopName());
        mTextViewShopAddress.setText(this.mShop.getShopAddress1());
        mLinearLayoutMenuView.setTag(shop);
        mLinearLayoutMenuView.setOnClickListener(onClickListener);
        mRelativeLayoutMainHolder.setTag(shop);
        mRelativeLayoutMainHolder.setOnClickListener(onClickListener);

        // GONE, rather than INVISIBLE, lets neighbouring views close the gap when a shop lacks the
        // service. Both branches are set because a recycled card keeps the previous shop's
        // visibility.
        if (this.mShop.isDelivery())
        {
            mImageViewShopPlaceDelivery.setVisibility(View.VISIBLE);
        }
        else
        {
            mImageViewShopPlaceDelivery.setVisibility(View.GONE);
        }

        if (this.mShop.isGas())
        {
            mImageViewShopPlaceGasStation.setVisibility(View.VISIBLE);
        }
        else
        {
            mImageViewShopPlaceGasStation.setVisibility(View.GONE);
        }
    }

    /**
     * Gives callers the separator view to show or hide; this class never changes it.
     */
    public View getViewSeparator() {
        return mViewSeparator;
    }
}
