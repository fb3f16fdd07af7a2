/*
 * Maps the addList reply to a return code and the id of the list just created, both under
 * addListResult.
 */
package com.lanvelia.mymarket.api.model.respones.lists.addlist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of addList; the id of the new list is used to open it.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class AddListResult {

    // Read from the same addListResult element as shoppingListId; 0 if missing.
    @Element(name = "returnCode", required = false)
    @Path("Body/addListResponse/addListResult")
    private int returnCode;

    // Left at 0 when the reply has no shoppingListId; a 0 id cannot be told apart from a missing
    // one.
    @Element(name = "shoppingListId", required = false)
    @Path("Body/addListResponse/addListResult")
    private int shoppingListId;

    public int getReturnCode() {
        return returnCode;
    }

    public int getShoppingListId() {
        return shoppingListId;
    }
}
