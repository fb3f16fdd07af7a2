/*
 * Holds the getEshopChildCategories reply: a return code and the child categories, using the same
 * EshopCategory type and the same eshopCategories and eshopCategory element names as the top-level
 * category reply, so both replies map to the same entry shape.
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
 * SOAP 1.2 reply of getEshopChildCategories. The list is mutable: the details screen sorts it in
 * place.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class GetEshopChildCategoriesResponse {

    @Element(name = "returnCode", required = false)
    @Path("Body/getEshopChildCategoriesResponse/getEshopChildCategoriesResult")
    private int returnCode;

    // Starts as an ArrayList, which supports in-place sorting; it is replaced by the parsed list
    // when the wrapper is present.
    @ElementList(name = "eshopCategories", entry = "eshopCategory", inline = false, required = false)
    @Path("Body/getEshopChildCategoriesResponse/getEshopChildCategoriesResult")
    private List<EshopCategory> eshopCategories = new ArrayList<>();

    public int getReturnCode() {
        return returnCode;
    }

    // Returns the field, not a copy, so a sort here reorders this response's list.
    public List<EshopCategory> getEshopCategories() {
        return eshopCategories;
    }
}
