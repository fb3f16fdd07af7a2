/*
 * Serialized by Simple XML into a SOAP 1.2 envelope whose getBrochureCategoryItems body holds
 * Session, periodId and categoryId, the latter two taken from the brochure period and the category
 * chosen within it.
 */
package com.lanvelia.mymarket.api.model.requests.brochure.brochurecategoryitems;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for getBrochureCategoryItems: the items of one category in one brochure period.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class BrochureCategoryItemsRequest {

    @Element(name = "Session", required = false)
    @Path("soap12:Body/getBrochureCategoryItems")
    private String session;

    // The period and category ids are primitives, so both are always written, as 0 if unset.
    @Element(name = "periodId", required = false)
    @Path("soap12:Body/getBrochureCategoryItems")
    private int periodID;

    @Element(name = "categoryId", required = false)
    @Path("soap12:Body/getBrochureCategoryItems")
    private int categoryID;

    // Both ids are ints, so swapping periodID and categoryID still compiles and sends the wrong
    // pair; e.g. (5, 12, s) sends period 5 and category 12.
    public BrochureCategoryItemsRequest(int periodID, int categoryID, String session) {
        this.periodID = periodID;
        this.categoryID = categoryID;
        this.session = session;
    }
}
