package com.lanvelia.mymarket.api.model.respones.user.registration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of Register; a positive return code means the account was created, and -9 that the
 * e-mail is already registered.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class RegisterResult {

    @Element(name = "returnCode", required = false)
    @Path("Body/RegisterResponse/RegisterResult")
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
