/*
 * Maps the sendSmartLiving SOAP envelope to one return code read from
 * Body/sendSmartLivingResponse/sendSmartLivingResult. Because the root is non-strict, other
 * elements are skipped.
 */
package com.lanvelia.mymarket.api.model.respones.smartliving.send;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of sendSmartLiving; a return code of 1 means the collection was e-mailed.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class SendSmartLivingResult {

    // Optional: a reply without returnCode leaves 0, which is not the value 1 that marks success.
    @Element(name = "returnCode", required = false)
    @Path("Body/sendSmartLivingResponse/sendSmartLivingResult")
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
