package com.lanvelia.mymarket.api.model.respones.reminders;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * SOAP 1.2 reply of deleteReminder, also used as the reply type of deleteAccount. The services read
 * the public return code directly.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class DeleteReminderResponse {

    @Element(name = "returnCode", required = false)
    @Path("Body/deleteReminderResponse/deleteReminderResult")
    public int returnCode;

    // deleteAccount answers under its own operation name; its code is copied into returnCode once
    // the reply has been read.
    @Element(name = "returnCode", required = false)
    @Path("Body/deleteAccountResponse/deleteAccountResult")
    private int deleteAccountReturnCode;

    @Commit
    private void copyDeleteAccountReturnCode() {
        if (returnCode == 0) {
            returnCode = deleteAccountReturnCode;
        }
    }
}
