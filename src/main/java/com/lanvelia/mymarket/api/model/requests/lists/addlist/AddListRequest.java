package com.lanvelia.mymarket.api.model.requests.lists.addlist;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for addList: creates a shopping list with the given name. The current screens
 * pass only the name and the session comes from the signed-in user; the legacy screens pass their
 * own session.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class AddListRequest {

    // Set by the constructors rather than a field initializer, so the two-argument form does not
    // need a signed-in user.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/addList")
    private String session;

    @Element(name = "name", required = false)
    @Path("soap12:Body/addList")
    private String name;

    public AddListRequest(String name) {
        this(name, DataManager.getInstance().getUser().getSession());
    }

    public AddListRequest(String name, String session) {
        this.name = name;
        this.session = session;
    }
}
