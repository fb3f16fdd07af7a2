/*
 * Pairs a brochure category with the items response for that category, so both can travel as one
 * value. The constructor sets both parts and plain getters and setters read or replace them;
 * neither is checked for null.
 */
package com.lanvelia.mymarket.api.model;

import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategories.BrochureCategory;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems.BrochureCategoryItemsResponse;

/**
 * Mutable and without its own equals or hashCode, so instances compare by identity only.
 */
public class CategoriesCombinedWithItems {
    private BrochureCategory mBrochureCategory;
    private BrochureCategoryItemsResponse mBrochureCategoryItemsResponseEnvelope;

    public CategoriesCombinedWithItems(BrochureCategory brochureCategory, BrochureCategoryItemsResponse brochureCategoryItemsResponseEnvelope) {
        this.mBrochureCategory = brochureCategory;
        this.mBrochureCategoryItemsResponseEnvelope = brochureCategoryItemsResponseEnvelope;
    }

    public BrochureCategory getBrochureCategory() {
        return mBrochureCategory;
    }

    public void setBrochureCategory(BrochureCategory brochureCategory) {
        this.mBrochureCategory = brochureCategory;
    }

    public BrochureCategoryItemsResponse getBrochureCategoryItemsResponseEnvelope() {
        return mBrochureCategoryItemsResponseEnvelope;
    }

    public void setBrochureCategoryItemsResponseEnvelope(BrochureCategoryItemsResponse brochureCategoryItemsResponseEnvelope) {
        mBrochureCategoryItemsResponseEnvelope = brochureCategoryItemsResponseEnvelope;
    }
}
