/*
 * Header card for the main list that shows a username and a profile picture. Child views are
 * looked up once in onFinishInflate, so the setters only act after inflation, and each checks its
 * field for null first. The picture URL comes from the first FacebookData row in the default Realm
 * and is loaded with Glide.
 */
package com.lanvelia.mymarket.mainlist.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.FacebookData;

import io.realm.Realm;

public class MainListHeaderView extends CardView{

    private TextView mTextViewUsername;
    private ImageView mImageViewProfileImage;

    public MainListHeaderView(Context context) {
        super(context);
    }

    public MainListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups run after the XML children are attached; if an id is absent from this
        // layout, the field stays null and the matching setter does nothing.
        mTextViewUsername = findViewById(R.id.TxtVw_UserName_MainListItemView);
        mImageViewProfileImage = findViewById(R.id.ImgVw_UseProfileImage_UserProfileHeader);

    }

    public TextView getTextViewUsername() {
        return mTextViewUsername;
    }

    public void setUsername(String username) {

        if(mTextViewUsername!=null){
            // An empty or null name hides the text view instead of showing blank text.
            if(TextUtils.isEmpty(username)){
                mTextViewUsername.setVisibility(GONE);
            }else{
                mTextViewUsername.setText(username);
            }
        }
    }

    // The argument is ignored; the picture URL is read from the stored FacebookData.
    public void setProfilePicture(String profilePicture) {

        FacebookData facebookData = Realm.getDefaultInstance().where(FacebookData.class).findFirst();

        // Nothing is loaded when the image view, the stored row or its URL is missing, so the
        // image keeps whatever it showed before.
        if(mImageViewProfileImage!=null && facebookData!=null && !TextUtils.isEmpty(facebookData.getProfilePicUrl())) {

            Glide.with(getContext()).load(facebookData.getProfilePicUrl()).into(mImageViewProfileImage);
        }
    }
}
