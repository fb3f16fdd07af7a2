/*
 * Maps the getReminders SOAP envelope to a public return code and a public list of Reminder
 * entries. Both are read as siblings inside getRemindersResult, and the non-strict root skips
 * anything else.
 */
package com.lanvelia.mymarket.api.model.respones.reminders;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getReminders; the service and the screen read the public fields directly.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class GetRemindersResponse {

    // Optional: a missing returnCode reads as 0.
    @Element(name = "returnCode", required = false)
    @Path("Body/getRemindersResponse/getRemindersResult")
    public int returnCode;

    // Reminders arrive in a reminders wrapper with one reminder child each. Without the wrapper,
    // the empty ArrayList assigned here stays in place, unless a caller reassigns the public
    // field.
    @ElementList(name = "reminders", entry = "reminder", inline = false, required = false)
    @Path("Body/getRemindersResponse/getRemindersResult")
    public List<Reminder> reminders = new ArrayList<>();
}
