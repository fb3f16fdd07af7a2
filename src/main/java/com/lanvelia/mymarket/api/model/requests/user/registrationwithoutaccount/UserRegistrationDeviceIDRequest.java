package com.lanvelia.mymarket.api.model.requests.user.registrationwithoutaccount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for userRegistrationDeviceID: opens a session without an account. It is built
 * before a session exists, so it sends none.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class UserRegistrationDeviceIDRequest {

    @Element(name = "deviceId", required = false)
    @Path("soap12:Body/userRegistrationDeviceID")
    private String deviceId;

    // Without a device id the deviceId element is left out; the operation element is still written.
    public UserRegistrationDeviceIDRequest() {
    }

    public UserRegistrationDeviceIDRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}
