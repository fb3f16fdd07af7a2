/*
 * Maps the smartLivingShowProducts SOAP envelope to just a list of BrochureCategoryItem entries,
 * read from smartLivingShowProductsResult. No return code is mapped, and the non-strict root skips
 * every element it does not map.
 */
package com.lanvelia.mymarket.api.model.respones.smartliving.products;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of smartLivingShowProducts (legacy service): the products of one collection.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class SmartLivingProductsResponse {

    // The wrapper element is smartLivingProductsItems, but each child is named
    // brochureCategoryItem, so renaming either string stops the entries from matching. A missing
    // wrapper leaves the empty ArrayList assigned here.
    @ElementList(name = "smartLivingProductsItems", entry = "brochureCategoryItem", inline = false, required = false)
    @Path("Body/smartLivingShowProductsResponse/smartLivingShowProductsResult")
    private List<BrochureCategoryItem> smartLivingProductsItems = new ArrayList<>();

    // Hands back the field itself rather than a copy.
    public List<BrochureCategoryItem> getSmartLivingProductsItems() {
        return smartLivingProductsItems;
    }
}
