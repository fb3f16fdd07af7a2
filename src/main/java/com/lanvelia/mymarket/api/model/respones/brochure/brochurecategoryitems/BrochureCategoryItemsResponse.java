/*
 * Maps the getBrochureCategoryItems reply to the BrochureCategoryItem entries found under the
 * result element's brochureCategoryItems wrapper; no return code is read, so an empty list is the
 * only sign of no items.
 */
package com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getBrochureCategoryItems (legacy service).
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class BrochureCategoryItemsResponse {

    // inline=false expects one brochureCategoryItems wrapper holding brochureCategoryItem entries;
    // with no wrapper the field keeps its empty initial list.
    @ElementList(name = "brochureCategoryItems", entry = "brochureCategoryItem", inline = false, required = false)
    @Path("Body/getBrochureCategoryItemsResponse/getBrochureCategoryItemsResult")
    private List<BrochureCategoryItem> brochureCategoryItems = new ArrayList<>();

    // Hands back the field itself, so changes made by callers show up in this response.
    public List<BrochureCategoryItem> getBrochureCategoryItems() {
        return brochureCategoryItems;
    }
}
