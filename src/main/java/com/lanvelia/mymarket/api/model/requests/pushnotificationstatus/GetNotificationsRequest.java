package com.lanvelia.mymarket.api.model.requests.pushnotificationstatus;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for getNotifications: the user's notification inbox. It carries only the
 * session.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class GetNotificationsRequest {

    // Read from the current user when the request is built, so a user must be signed in.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/getNotifications")
    private String session = DataManager.getInstance().getUser().getSession();
}
