package com.lanvelia.mymarket.api.model.requests.reminders;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for addReminder. The date is sent as the screen formats it
 * (yyyy-MM-dd'T'HH:mm:ss) and the colour as hex digits without the leading #.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class AddReminderRequest {

    // Read from the current user when the request is built, so a user must be signed in.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/addReminder")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "mainId", required = false)
    @Path("soap12:Body/addReminder")
    private Integer mainId;

    @Element(name = "expirationDate", required = false)
    @Path("soap12:Body/addReminder")
    private String expirationDate;

    @Element(name = "color", required = false)
    @Path("soap12:Body/addReminder")
    private String color;

    public AddReminderRequest(Integer mainId, String expirationDate, String color) {
        this.mainId = mainId;
        this.expirationDate = expirationDate;
        this.color = color;
    }
}
