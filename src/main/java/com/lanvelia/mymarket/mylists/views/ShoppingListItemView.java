/*
 * Renders one shopping list as a card with a title, an item count, an icon and an expandable
 * action menu. onFinishInflate looks up all child views once. setShoppingList then fills the text
 * and icon and tags the main holder and all six action holders with the list. A single click
 * listener can then read the list from the clicked view's tag and tell the action apart by that
 * view. The adapter reaches the title, menu icon, menu holder and expandable layout through the
 * getters to restyle and toggle the row.
 */
package com.lanvelia.mymarket.mylists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.data.DataManager;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ShoppingListItemView extends CardView {

    private ExpandableLayout mExpandableLayoutMenu;

    private ImageView mImageViewListIcon;
    private TextView mTextViewTitle;
    private TextView mTextViewNumOfItems;

    private RelativeLayout mRelativeLayoutMenuHolder;
    private ImageView mImageViewMenu;

    private RelativeLayout mRelativeLayoutMainHolder;
    private RelativeLayout mRelativeLayoutFavoriteHolder;
    private TextView mTextViewToggleFavorite;
    private RelativeLayout mRelativeLayoutEditHolder;
    private RelativeLayout mRelativeLayoutCopyHolder;
    private RelativeLayout mRelativeLayoutEmailHolder;
    private RelativeLayout mRelativeLayoutDeleteHolder;
    private RelativeLayout mRelativeLayoutToEshopHolder;

    /**
     * The list last passed to setShoppingList. A null argument sets it to null.
     */
    private ShoppingList mShoppingList;

    public ShoppingListItemView(Context context) {
        super(context);
    }

    public ShoppingListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child lookups happen here, not in the constructors. The fields therefore stay null until
     * inflation finishes, and setShoppingList and setOnClickListener must only run after this.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mExpandableLayoutMenu = findViewById(R.id.ExpLnrLt_ListMenu_MyListsItemView);

        mImageViewListIcon = findViewById(R.id.ImgVw_Image_MyListsItemView);
        mTextViewTitle = findViewById(R.id.TxtVw_Title_MyListsItemView);
        mTextViewNumOfItems = findViewById(R.id.TxtVw_NumOfItems_MyListsItemView);

        mRelativeLayoutMenuHolder = findViewById(R.id.RltLt_MenuView_MyListsItemView);
        mImageViewMenu = findViewById(R.id.ImgVw_MenuView_MyListsItemView);

        mTextViewToggleFavorite = findViewById(R.id.TxtVw_FavorityTitle_MyListsItemView);

        mRelativeLayoutMainHolder = findViewById(R.id.RltLt_ListItemHolder_MyListsItemView);
        mRelativeLayoutFavoriteHolder = findViewById(R.id.RltLt_MenuItemFavorityHolder_MyListsItemView);
        mRelativeLayoutEditHolder = findViewById(R.id.RltLt_MenuItemEditHolder_MyListsItemView);
        mRelativeLayoutCopyHolder = findViewById(R.id.RltLt_MenuItemCopyHolder_MyListsItemView);
        mRelativeLayoutEmailHolder = findViewById(R.id.RltLt_MenuItemEmailHolder_MyListsItemView);
        mRelativeLayoutDeleteHolder = findViewById(R.id.RltLt_MenuItemDeleteHolder_MyListsItemView);
        mRelativeLayoutToEshopHolder = findViewById(R.id.RltLt_MenuItemToEshopHolder_MyListsItemView);
    }

    public ShoppingList getShoppingList() {
        return mShoppingList;
    }

    /**
     * Shows the list with an item count of 0.
     */
    public void setShoppingList(ShoppingList shoppingList) {
        setShoppingList(shoppingList, 0);
    }

    public void setShoppingList(ShoppingList shoppingList, int itemCount) {

        this.mShoppingList = shoppingList;

        // On null, only the field is cleared. The previous title, count, icon and tags stay on
        // screen.
        if (mShoppingList != null) {

            mTextViewTitle.setText(mShoppingList.getListName());

            // The count is passed as the format argument of x_products_caps. For example,
            // itemCount 5 fills that string's placeholder with 5.
            String numOfItemsText = getContext().getString(R.string.x_products_caps, itemCount);
            mTextViewNumOfItems.setText(numOfItemsText);

            mRelativeLayoutMainHolder.setTag(mShoppingList);

            // The list is the favourite when its id equals the current user's favourite list id,
            // compared with ==. This line needs DataManager to hold a user.
            if (mShoppingList.getShoppingListId() == DataManager.getInstance().getUser().getFavouriteListId()) {
                mImageViewListIcon.setImageResource(R.drawable.list_sub_favorite_white);
            } else {
                mImageViewListIcon.setImageResource(R.drawable.list);
            }

            // The menu label offers the opposite of the current state: unset when the list is
            // already the favourite, set otherwise.
            if (mShoppingList != null && mShoppingList.getShoppingListId() == DataManager.getInstance().getUser().getFavouriteListId()) {
                mTextViewToggleFavorite.setText(R.string.unset_as_favorite);
            } else {
                mTextViewToggleFavorite.setText(R.string.set_as_favorite);
            }

            // Every action holder carries the same list, so one shared listener can act on the
            // right list whichever action is tapped.
            mRelativeLayoutFavoriteHolder.setTag(mShoppingList);
            mRelativeLayoutEditHolder.setTag(mShoppingList);
            mRelativeLayoutCopyHolder.setTag(mShoppingList);
            mRelativeLayoutEmailHolder.setTag(mShoppingList);
            mRelativeLayoutDeleteHolder.setTag(mShoppingList);
            mRelativeLayoutToEshopHolder.setTag(mShoppingList);
        }
    }

    /**
     * Replaces the card's own click handling. The listener goes only to the six menu action
     * holders, super is not called, and the main holder is wired separately by the adapter. Must
     * be called after onFinishInflate.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {


        mRelativeLayoutFavoriteHolder.setOnClickListener(onClickListener);
        mRelativeLayoutEditHolder.setOnClickListener(onClickListener);
        mRelativeLayoutCopyHolder.setOnClickListener(onClickListener);
        mRelativeLayoutEmailHolder.setOnClickListener(onClickListener);
        mRelativeLayoutDeleteHolder.setOnClickListener(onClickListener);
        mRelativeLayoutToEshopHolder.setOnClickListener(onClickListener);


    }

    /**
     * Exposed so the adapter can attach the row-body click handler.
     */
    public RelativeLayout getRelativeLayoutMainHolder() {
        return mRelativeLayoutMainHolder;
    }

    /**
     * Exposed so the adapter can restore, toggle and observe the menu's expansion on each bind.
     */
    public ExpandableLayout getExpandableLinearLayoutMenu() {
        return mExpandableLayoutMenu;
    }

    public TextView getTextViewTitle() {
        return mTextViewTitle;
    }

    public ImageView getImageViewMenu() {
        return mImageViewMenu;
    }

    public RelativeLayout getRelativeLayoutMenuHolder() {
        return mRelativeLayoutMenuHolder;
    }
}
