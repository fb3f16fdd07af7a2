/*
 * Maps the getUserId SOAP envelope to one user id read from
 * Body/getUserIdResponse/getUserIdResult. Because the root is non-strict, other elements are
 * skipped.
 */
package com.lanvelia.mymarket.api.model.respones.user.userId;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getUserId; a user id of 0 means the call failed.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class GetUserIdResponse {

    // Optional: a reply without userId leaves the field at 0, so it reads the same as the failure
    // case.
    @Element(name = "userId", required = false)
    @Path("Body/getUserIdResponse/getUserIdResult")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
