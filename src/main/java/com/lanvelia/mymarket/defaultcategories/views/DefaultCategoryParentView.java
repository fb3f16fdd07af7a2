/*
 * Card for a parent default category, made of a title, a badge, an arrow image and a collapsible
 * area holding a vertical list of child categories. Every child view is bound once in
 * onFinishInflate, so the card must be inflated from XML before any setter or getter is used.
 * setDefaultCategory fills the title and attaches the supplied adapter to the list. The badge,
 * arrow and expandable area are only exposed through getters, so showing the badge, turning the
 * arrow or expanding the area is up to the caller.
 */
package com.lanvelia.mymarket.defaultcategories.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.DefaultCategory;
import com.lanvelia.mymarket.defaultcategories.adpaters.ChildDefaultCategoriesAdapter;

import net.cachapa.expandablelayout.ExpandableLayout;

public class DefaultCategoryParentView extends CardView {
    private TextView mTextViewTitle, tvBadgeText;
    private CardView crdViewBadgeParent;
    private RecyclerView mRecyclerViewChildren;
    private ImageView mImageViewArrow;
    private ExpandableLayout mExpandableLinearLayoutChildren;

    public DefaultCategoryParentView(Context context) {
        super(context);
    }

    public DefaultCategoryParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultCategoryParentView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each ID is looked up among this card's own descendants, so several cards in one screen
        // each hold their own child views.
        mTextViewTitle = findViewById(R.id.TxtVw_Title_DefaultCategoryView);
        crdViewBadgeParent = findViewById(R.id.CrdView_BadageView_DefaultCategoryView);
        tvBadgeText = findViewById(R.id.Tv_BadageView_DefaultCategoryView);
        mImageViewArrow = findViewById(R.id.ImgVw_Arrow_DefaultCategoryView);
        mRecyclerViewChildren = findViewById(R.id.RclVw_CategoriesListChildItems_DefaultCategoryView);
        mExpandableLinearLayoutChildren = findViewById(R.id.ExpLnrLt_Childs_DefaultCategoryView);
    }

    public TextView getTextViewTitle() {
        return mTextViewTitle;
    }

    public CardView getCrdViewBadgeParent() {
        return crdViewBadgeParent;
    }

    public TextView getTvBadgeText() {
        return tvBadgeText;
    }

    /**
     * A new vertical LinearLayoutManager is set on every call, replacing any earlier one. The rows
     * shown come from the adapter passed in, not from the category, which only supplies the title.
     */
    public void setDefaultCategory (DefaultCategory defaultCategory,
                                    ChildDefaultCategoriesAdapter defaultCategoriesAdapter) {
        mTextViewTitle.setText(defaultCategory.getDescription());
        mRecyclerViewChildren.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerViewChildren.setAdapter(defaultCategoriesAdapter);
    }

    public ImageView getImageViewArrow() {
        return mImageViewArrow;
    }

    public ExpandableLayout getExpandableLinearLayoutChildren() {
        return mExpandableLinearLayoutChildren;
    }


}
