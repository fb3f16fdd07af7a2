/*
 * A card view that carries one ShoppingList. setShoppingList stores the list both in a field and
 * as the view's tag, so code that holds only the View can read it back with getTag. The
 * constructors and onFinishInflate add nothing beyond what CardView does.
 */
package com.lanvelia.mymarket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;

public class DeleteScannedProductItemView extends CardView {

    private TextView mTextViewAdd;
    private ShoppingList mShoppingList;

    public DeleteScannedProductItemView(Context context) {
        super(context);
    }

    public DeleteScannedProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteScannedProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public ShoppingList getShoppingList() {
        return mShoppingList;
    }

    public void setShoppingList(ShoppingList shoppingList) {
        this.mShoppingList = shoppingList;
        setTag(shoppingList);
    }
}
