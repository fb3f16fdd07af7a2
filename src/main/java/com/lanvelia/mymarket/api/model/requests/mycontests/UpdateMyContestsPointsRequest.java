/*
 * Serialises, through Simple XML, a SOAP 1.2 request that sends a points value for the user. The
 * caller passes in the session instead of it being read from the current user, and both values go
 * into one updateMyContestsPoints element under the body.
 */
package com.lanvelia.mymarket.api.model.requests.mycontests;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for updateMyContestsPoints: stores the user's contest points on the backend.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class UpdateMyContestsPointsRequest {

    // A null session leaves this element out because it is not required.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/updateMyContestsPoints")
    private String session;

    @Element(name = "points", required = false)
    @Path("soap12:Body/updateMyContestsPoints")
    private int points;

    public UpdateMyContestsPointsRequest(String session, int points) {
        this.session = session;
        this.points = points;
    }
}
