/*
 * Serializes a request that emails a shopping list to a recipient. Simple XML nests the session,
 * list id, sender name, recipient address and message text under soap12:Body/sendList inside a
 * SOAP 1.2 envelope. The session is read from the DataManager singleton at construction, and the
 * rest comes from the constructor.
 */
package com.lanvelia.mymarket.api.model.requests.lists.emailsendlist;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class SendListRequest {

    // Copied when the object is built, before the constructor body runs, so the request keeps the
    // session as it was at that moment.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/sendList")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "shoppingListId", required = false)
    @Path("soap12:Body/sendList")
    private int shoppingListId;

    @Element(name = "fullname", required = false)
    @Path("soap12:Body/sendList")
    private String fullname;

    @Element(name = "recepientEmail", required = false)
    @Path("soap12:Body/sendList")
    private String recepientEmail;

    @Element(name = "messageBody", required = false)
    @Path("soap12:Body/sendList")
    private String messageBody;


    // Strings are stored as given. Because each element has required = false, a null string is
    // left out of the XML, while the int list id is always written, 0 included.
    public SendListRequest(int shoppingListId, String fullname, String recepientEmail, String messageBody) {
        this.shoppingListId = shoppingListId;
        this.fullname = fullname;
        this.recepientEmail = recepientEmail;
        this.messageBody = messageBody;
    }
}
