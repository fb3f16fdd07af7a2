/*
 * Pairs a Smart Living category with the products response for that category, so both can be
 * handed on as one value. The constructor sets both parts, and plain getters and setters read or
 * replace either one. Neither part is checked for null.
 */
package com.lanvelia.mymarket.api.model;

import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategory;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.SmartLivingProductsResponse;

/**
 * Mutable and without its own equals or hashCode, so two instances with the same parts are still
 * unequal.
 */
public class SmartLivingCategoriesWithProducts {
    private SmartLivingCategory mSmartLivingCategory;
    private SmartLivingProductsResponse mSmartLivingProductsResponseEnvelope;

    public SmartLivingCategoriesWithProducts(SmartLivingCategory smartLivingCategory, SmartLivingProductsResponse smartLivingProductsResponseEnvelope) {
        this.mSmartLivingCategory = smartLivingCategory;
        this.mSmartLivingProductsResponseEnvelope = smartLivingProductsResponseEnvelope;
    }

    public SmartLivingCategory getSmartLivingCategory() {
        return mSmartLivingCategory;
    }

    public void setSmartLivingCategory(SmartLivingCategory smartLivingCategory) {
        this.mSmartLivingCategory = smartLivingCategory;
    }

    public SmartLivingProductsResponse getSmartLivingProductsResponseEnvelope() {
        return mSmartLivingProductsResponseEnvelope;
    }

    public void setSmartLivingProductsResponseEnvelope(SmartLivingProductsResponse smartLivingProductsResponseEnvelope) {
        this.mSmartLivingProductsResponseEnvelope = smartLivingProductsResponseEnvelope;
    }
}
