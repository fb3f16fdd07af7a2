/*
 * Maps the userReminderPassword SOAP envelope to one return code read from
 * Body/userReminderPasswordResponse/userReminderPasswordResult. The root is non-strict, so
 * unmapped elements are skipped.
 */
package com.lanvelia.mymarket.api.model.respones.user.reminderpassword;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of userReminderPassword; a return code of 1 means the reminder e-mail was sent.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class UserReminderPasswordResult {

    // Optional: a reply without returnCode leaves 0, which differs from the success value 1, so it
    // reads as the e-mail not having been sent.
    @Element(name = "returnCode", required = false)
    @Path("Body/userReminderPasswordResponse/userReminderPasswordResult")
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
