package com.lanvelia.mymarket.api.model;

import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategory;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.SmartLivingProductsResponse;

/**
 * Pairs a smart living category with the products response for that category.
 */
public class SmartLivingCategoriesWithProducts {
    private SmartLivingCategory mSmartLivingCategory;
    private SmartLivingProductsResponse mSmartLivingProductsResponeEnvelop;

    /**
     * Both values are kept as the same references that were passed in.
     */
    public SmartLivingCategoriesWithProducts(SmartLivingCategory smartLivingCategory, SmartLivingProductsResponse smartLivingProductsResponeEnvelop) {
        this.mSmartLivingCategory = smartLivingCategory;
        this.mSmartLivingProductsResponeEnvelop = smartLivingProductsResponeEnvelop;
    }

    public SmartLivingCategory getSmartLivingCategory() {
        return mSmartLivingCategory;
    }

    public void setSmartLivingCategory(SmartLivingCategory smartLivingCategory) {
        this.mSmartLivingCategory = smartLivingCategory;
    }

    /**
     * May be null if the envelope was never given.
     */
    public SmartLivingProductsResponse getSmartLivingProductsResponeEnvelop() {
        return mSmartLivingProductsResponeEnvelop;
    }

    public void setSmartLivingProductsResponeEnvelop(SmartLivingProductsResponse smartLivingProductsResponeEnvelop) {
        this.mSmartLivingProductsResponeEnvelop = smartLivingProductsResponeEnvelop;
    }
}
