/*
 * Shows one shopping-list element as a card, with a tick image, its name, its quantity with unit,
 * a delete indicator and an expandable menu with edit, copy and delete items. onFinishInflate must
 * run before setShoppingListElement, since binding writes to the child views it finds. Binding
 * stores the element as the tag on the foreground and on each menu item, so shared click listeners
 * can tell which element was tapped. The element's checkbox flag sets the tick image, and the
 * CheckChangeListener is told the state both on bind and on each tap.
 */
package com.lanvelia.mymarket.listelements.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.ListElementsActivity;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ShoppingListElementItemView extends CardView {

    private ExpandableLayout mExpandableLayout;
    private RelativeLayout mRelativeLayoutMenuHandler;
    private RelativeLayout mRelativeLayoutForeground;
    /**
     * All three menu items get the same element tag and the same menu listener, so that listener
     * must tell them apart by the clicked view itself.
     */
    private RelativeLayout mRelativeLayoutEdit, mRelativeLayoutCopy, mRelativeLayoutDelete;
    private ImageView mImageViewCheckBox;
    private TextView mTextViewElementName;
    private TextView mTextViewQuantity;
    private ShoppingListElement mShoppingListElement;
    private View mViewDeleteIndicator;
    /**
     * May be null; every notification below checks for null first.
     */
    private ListElementsActivity.CheckChangeListener mCheckChangeListener;


    public ShoppingListElementItemView(Context context) {
        super(context);
    }

    public ShoppingListElementItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingListElementItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child lookups happen here rather than in the constructors, because the children exist only
     * once inflation has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRelativeLayoutForeground = findViewById(R.id.RltLt_ForegraoundView_ShoppingListElementItemView);
        mImageViewCheckBox = findViewById(R.id.ImgVw_Selection_ShoppingListElementItemView);
        mTextViewElementName = findViewById(R.id.TxtVw_ListElementName_ShoppingListElementItemView);
        mTextViewQuantity = findViewById(R.id.TxtVw_Quantity_ShoppingListElementItemView);
        mViewDeleteIndicator = findViewById(R.id.Vw_DeleteIndicator_ShoppingListElementItemView);
        // Expandable layout
        mExpandableLayout = findViewById(R.id.ExpLnrLt_ListMenu_ShoppingListElementItemView);
        // Menu view
        mRelativeLayoutMenuHandler = findViewById(R.id.RltLt_MenuView_ShoppingListElementItemView);
        // Menu Items
        mRelativeLayoutEdit = findViewById(R.id.RltLt_MenuItemEditHolder_MyListsItemView);
        mRelativeLayoutCopy = findViewById(R.id.RltLt_MenuItemCopyHolder_MyListsItemView);
        mRelativeLayoutDelete = findViewById(R.id.RltLt_MenuItemDeleteHolder_MyListsItemView);
    }


    /**
     * Recycled views are bound again with a new element, so every listener, tag and image is reset
     * on each call rather than only set once.
     */
    public void setShoppingListElement(final ShoppingListElement shoppingListElement, View.OnClickListener onItemClickListener, View.OnClickListener onMenuClickListener, ListElementsActivity.CheckChangeListener checkChangeListener){

        mCheckChangeListener = checkChangeListener;

        mRelativeLayoutEdit.setTag(shoppingListElement);
        mRelativeLayoutCopy.setTag(shoppingListElement);
        mRelativeLayoutDelete.setTag(shoppingListElement);

        mRelativeLayoutEdit.setOnClickListener(onMenuClickListener);
        mRelativeLayoutCopy.setOnClickListener(onMenuClickListener);
        mRelativeLayoutDelete.setOnClickListener(onMenuClickListener);

        mShoppingListElement = shoppingListElement;

        // The delete indicator follows isChecked, which is a separate flag from
        // isCheckboxSelected, the one behind the tick image.
        mViewDeleteIndicator.setVisibility(mShoppingListElement.isChecked() ? View.VISIBLE : View.GONE);

        mRelativeLayoutForeground.setTag(mShoppingListElement);
        mRelativeLayoutForeground.setOnClickListener(onItemClickListener);
        mTextViewElementName.setText(shoppingListElement.getShoppingListElementName());

        // The listener is called during binding as well, so its receiver gets the current state of
        // each row as rows are bound, not only on user taps.
        if(mShoppingListElement.isCheckboxSelected()){
            mImageViewCheckBox.setImageResource(R.drawable.tik_red);
            if(mCheckChangeListener != null){
                mCheckChangeListener.onCheckClicked(mRelativeLayoutForeground, true);
            }
        }else {
            mImageViewCheckBox.setImageResource(R.drawable.tik_grey);
            if(mCheckChangeListener != null){
                mCheckChangeListener.onCheckClicked(mRelativeLayoutForeground, false);
            }
        }


        // The lambda calls applySelectedOnUI, which reads mShoppingListElement when tapped, so a
        // rebound card toggles its newest element.
        mImageViewCheckBox.setOnClickListener(view -> {
            applySelectedOnUI();

        });

        // For example, quantity 2 and unit "kg" give the text "2 kg".
        String quantity = mShoppingListElement.getQuantity()+ " " + mShoppingListElement.getProductMeasurementUnit();
        mTextViewQuantity.setText(quantity);

    }

    public ExpandableLayout getExpandableLayout() {
        return mExpandableLayout;
    }

    public RelativeLayout getRelativeLayoutMenuHandler() {
        return mRelativeLayoutMenuHandler;
    }

    /**
     * Flips the element's checkbox flag, so the change lives in the element itself, and swaps the
     * tick between red (selected) and grey. It then reports the new state with the foreground
     * view, whose tag is the element.
     */
    private void applySelectedOnUI(){
        if(mShoppingListElement.isCheckboxSelected()){
            mImageViewCheckBox.setImageResource(R.drawable.tik_grey);
            mShoppingListElement.setCheckboxSelected(false);
            if(mCheckChangeListener != null){
                mCheckChangeListener.onCheckClicked(mRelativeLayoutForeground, false);
            }
        }else {
            mImageViewCheckBox.setImageResource(R.drawable.tik_red);
            mShoppingListElement.setCheckboxSelected(true);
            if(mCheckChangeListener != null){
                mCheckChangeListener.onCheckClicked(mRelativeLayoutForeground, true);
            }
        }
    }
}
