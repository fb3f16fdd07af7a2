package com.lanvelia.mymarket.api.model.requests.lists.copylist;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for copyList. The screens hold the list id as text, so it is sent as given.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class CopyListRequest {

    // Read from the current user when the request is built, so a user must be signed in.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/copyList")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "shoppingListId", required = false)
    @Path("soap12:Body/copyList")
    private String shoppingListId;

    public CopyListRequest(String shoppingListId) {
        this.shoppingListId = shoppingListId;
    }
}
