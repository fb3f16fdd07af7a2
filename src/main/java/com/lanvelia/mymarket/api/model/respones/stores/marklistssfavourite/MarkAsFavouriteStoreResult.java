/*
 * Maps the markAsFavouriteStore SOAP envelope to one return code read from
 * Body/markAsFavouriteStoreResponse/markAsFavouriteStoreResult. The root is non-strict, so
 * unmapped elements are skipped.
 */
package com.lanvelia.mymarket.api.model.respones.stores.marklistssfavourite;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of markAsFavouriteStore; a positive return code means the favourite store was
 * stored.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class MarkAsFavouriteStoreResult {

    // Optional: when the element is missing, the field keeps 0, so the reply does not read as a
    // positive, stored result.
    @Element(name = "returnCode", required = false)
    @Path("Body/markAsFavouriteStoreResponse/markAsFavouriteStoreResult")
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
