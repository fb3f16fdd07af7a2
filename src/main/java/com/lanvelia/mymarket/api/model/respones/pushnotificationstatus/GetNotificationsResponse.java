/*
 * Maps the getNotifications SOAP envelope to a return code and a list of MyMarketNotification
 * items. Both fields point at getNotificationsResult, so they are read as siblings inside that
 * element. The root is non-strict, so unmapped elements do not break parsing.
 */
package com.lanvelia.mymarket.api.model.respones.pushnotificationstatus;

import com.lanvelia.mymarket.notifications.model.MyMarketNotification;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getNotifications: the user's notification inbox.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class GetNotificationsResponse {

    // Optional: a reply without returnCode leaves the int at 0.
    @Element(name = "returnCode", required = false)
    @Path("Body/getNotificationsResponse/getNotificationsResult")
    private int returnCode;

    // The items sit in a notifications wrapper with one notification child each. If the wrapper is
    // missing, the empty ArrayList assigned here remains, so the getter never hands back null in
    // that case.
    @ElementList(name = "notifications", entry = "notification", inline = false, required = false)
    @Path("Body/getNotificationsResponse/getNotificationsResult")
    private List<MyMarketNotification> notifications = new ArrayList<>();

    public int getReturnCode() {
        return returnCode;
    }

    // Gives out the field itself; callers that edit the list edit this response's data.
    public List<MyMarketNotification> getNotifications() {
        return notifications;
    }
}
