/*
 * Parses the getEshopCategories reply into a return code and a list of EshopCategory entries, both
 * read from the same getEshopCategoriesResult element; the caller reads the code and the list
 * through the two getters.
 */
package com.lanvelia.mymarket.api.model.respones.eshoplist;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getEshopCategories: the top-level e-shop categories.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class GetEshopCategoriesResponse {

    // Left at 0 when the reply has no returnCode element.
    @Element(name = "returnCode", required = false)
    @Path("Body/getEshopCategoriesResponse/getEshopCategoriesResult")
    private int returnCode;

    // Entries are expected inside an eshopCategories wrapper; without it the list stays the empty
    // ArrayList set here.
    @ElementList(name = "eshopCategories", entry = "eshopCategory", inline = false, required = false)
    @Path("Body/getEshopCategoriesResponse/getEshopCategoriesResult")
    private List<EshopCategory> eshopCategories = new ArrayList<>();

    public int getReturnCode() {
        return returnCode;
    }

    public List<EshopCategory> getEshopCategories() {
        return eshopCategories;
    }
}
