package com.lanvelia.mymarket.api.model;

import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategories.BrochureCategory;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems.BrochureCategoryItemsResponse;

/**
 * Pairs a brochure category with the response listing that category's items, so both can be passed
 * on as one value.
 */
public class CategoriesCombinedWithItems {
    private BrochureCategory mBrochureCategory;
    private BrochureCategoryItemsResponse mBrochureCategoryItemsResponeEnvelop;

    /**
     * Both references are stored as given. Null is not checked here.
     */
    public CategoriesCombinedWithItems(BrochureCategory brochureCategory, BrochureCategoryItemsResponse brochureCategoryItemsResponeEenvelop) {
        this.mBrochureCategory = brochureCategory;
        this.mBrochureCategoryItemsResponeEnvelop = brochureCategoryItemsResponeEenvelop;
    }

    public BrochureCategory getBrochureCategory() {
        return mBrochureCategory;
    }

    public void setBrochureCategory(BrochureCategory brochureCategory) {
        this.mBrochureCategory = brochureCategory;
    }

    public BrochureCategoryItemsResponse getBrochureCategoryItemsResponeEnvelop() {
        return mBrochureCategoryItemsResponeEnvelop;
    }

    public void setBrochureCategoryItemsResponeEnvelop(BrochureCategoryItemsResponse brochureCategoryItemsResponeEenvelop) {
        mBrochureCategoryItemsResponeEnvelop = brochureCategoryItemsResponeEenvelop;
    }
}
