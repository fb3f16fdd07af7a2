package com.lanvelia.mymarket.api.model.respones.defaultadditems;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getDefaultAddItems: parent categories (parentID 0) and their children in one
 * flat list. The service accepts any parsed reply, so no return code is mapped.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class DefaultAddItemsResponse {

    @ElementList(name = "defaultCategories", entry = "defaultCategory", inline = false, required = false)
    @Path("Body/getDefaultAddItemsResponse/getDefaultAddItemsResult")
    private List<DefaultCategory> defaultCategories = new ArrayList<>();

    public List<DefaultCategory> getDefaultCategories() {
        return defaultCategories;
    }
}
