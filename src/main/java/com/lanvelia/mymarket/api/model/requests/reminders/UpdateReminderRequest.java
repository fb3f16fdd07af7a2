package com.lanvelia.mymarket.api.model.requests.reminders;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for updateReminder: moves the expiry date of one reminder.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class UpdateReminderRequest {

    // Read from the current user when the request is built, so a user must be signed in.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/updateReminder")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "pushListId", required = false)
    @Path("soap12:Body/updateReminder")
    private int pushListId;

    @Element(name = "expirationDate", required = false)
    @Path("soap12:Body/updateReminder")
    private String expirationDate;

    public UpdateReminderRequest(int pushListId, String expirationDate) {
        this.pushListId = pushListId;
        this.expirationDate = expirationDate;
    }
}
