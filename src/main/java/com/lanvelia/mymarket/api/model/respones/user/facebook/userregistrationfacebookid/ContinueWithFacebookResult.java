/*
 * Maps the ContinueWithFacebook SOAP envelope to a return code and a session string, both read
 * inside ContinueWithFacebookResult, whose element names start with a capital letter. Because the
 * root is non-strict, unmapped elements are skipped.
 */
package com.lanvelia.mymarket.api.model.respones.user.facebook.userregistrationfacebookid;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of ContinueWithFacebook; on a positive return code the session replaces the stored
 * one.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class ContinueWithFacebookResult {

    // Optional: without returnCode the field stays 0, which is not positive, so the session is not
    // taken.
    @Element(name = "returnCode", required = false)
    @Path("Body/ContinueWithFacebookResponse/ContinueWithFacebookResult")
    private int returnCode;

    // Optional: a missing session element leaves the string null.
    @Element(name = "session", required = false)
    @Path("Body/ContinueWithFacebookResponse/ContinueWithFacebookResult")
    private String session;

    public int getReturnCode() {
        return returnCode;
    }

    public String getSession() {
        return session;
    }
}
