/*
 * Maps the userRegistrationFacebookID SOAP envelope to a return code and a session string, both
 * read as siblings inside userRegistrationFacebookIDResult. The root is non-strict, so other
 * elements are skipped.
 */
package com.lanvelia.mymarket.api.model.respones.user.facebook.userregistrationfacebookid;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of userRegistrationFacebookID (legacy service); a return code of 1 carries a new
 * session.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class UserRegistrationFacebookIDResult {

    // Optional: a reply without returnCode leaves 0, which is not the value 1 that carries a
    // session.
    @Element(name = "returnCode", required = false)
    @Path("Body/userRegistrationFacebookIDResponse/userRegistrationFacebookIDResult")
    private int returnCode;

    // Optional: if the element is absent, the session is null, so callers should rely on the
    // return code before using it.
    @Element(name = "session", required = false)
    @Path("Body/userRegistrationFacebookIDResponse/userRegistrationFacebookIDResult")
    private String session;

    public int getReturnCode() {
        return returnCode;
    }

    public String getSession() {
        return session;
    }
}
