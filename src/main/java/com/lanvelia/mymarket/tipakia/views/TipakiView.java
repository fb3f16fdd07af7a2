/*
 * A card that shows one Tipaki's image and title and passes clicks on its parent layout to a
 * listener supplied by the caller. Its child views are looked up in onFinishInflate, so it must be
 * built by inflating its layout before setTipakiData is called.
 */
package com.lanvelia.mymarket.tipakia.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.tipakia.Tipaki;

public class TipakiView extends LinearLayout {

    private LinearLayout ltParent;
    private ImageView mImageView;
    private TextView mTextViewTitle;


    public TipakiView(Context context) {
        super(context);
    }

    public TipakiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipakiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These fields stay null if the view is created in code rather than inflated, and
        // setTipakiData would then fail.
        ltParent = findViewById(R.id.Tipaki_Parent_TipakiView);
        mImageView = findViewById(R.id.ImgVw_Image_TipakiView);
        mTextViewTitle = findViewById(R.id.TxtVw_Title_TipakiView);

    }

    public void setTipakiData(Tipaki tipaki, View.OnClickListener onClickListener) {

        // A null item leaves the card as it was, including any earlier tag, listener, image and
        // title.
        if (tipaki != null) {

            // The item is stored in the view's tag so that a shared listener can find which Tipaki
            // was clicked by calling getTag.
            ltParent.setTag(tipaki);
            ltParent.setOnClickListener(onClickListener);

            String url = tipaki.getTipPhotoURL();

            // With no URL the image is cleared, so a recycled card drops the previous picture.
            if (!TextUtils.isEmpty(url)) {

                Glide.with(getContext()).load(url).into(mImageView);

            } else {
                Glide.with(getContext()).clear(mImageView);
            }

            mTextViewTitle.setText(tipaki.getTipTitle());

        }

    }

}
