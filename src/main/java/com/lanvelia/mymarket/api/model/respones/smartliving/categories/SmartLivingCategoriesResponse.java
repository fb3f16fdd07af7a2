/*
 * Maps the smartLivingShowCategories SOAP envelope to just a list of SmartLivingCategory entries,
 * read from smartLivingShowCategoriesResult. No return code is mapped. Because the root is
 * non-strict, any such element, or any other one, is skipped.
 */
package com.lanvelia.mymarket.api.model.respones.smartliving.categories;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of smartLivingShowCategories (legacy service).
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class SmartLivingCategoriesResponse {

    // Categories come in a smartLivingCategories wrapper with one smartLivingCategory child each.
    // If the wrapper is absent, the empty ArrayList assigned here remains, so callers see an empty
    // list.
    @ElementList(name = "smartLivingCategories", entry = "smartLivingCategory", inline = false, required = false)
    @Path("Body/smartLivingShowCategoriesResponse/smartLivingShowCategoriesResult")
    private List<SmartLivingCategory> smartLivingCategories = new ArrayList<>();

    // Returns the field itself, so caller changes to the list affect this response.
    public List<SmartLivingCategory> getSmartLivingCategories() {
        return smartLivingCategories;
    }
}
