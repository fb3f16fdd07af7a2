/*
 * Reads three values from the sendListToEshop reply, all children of sendListToEshopResult: the
 * return code, the user id as text and the list id as an int.
 */
package com.lanvelia.mymarket.api.model.respones.eshoplist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of sendListToEshop; the user id and list id are put into the e-shop address the
 * screens open.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class SendListToEshopResponse {

    @Element(name = "returnCode", required = false)
    @Path("Body/sendListToEshopResponse/sendListToEshopResult")
    private int returnCode;

    // A String, unlike listId; null when the reply omits it.
    @Element(name = "userId", required = false)
    @Path("Body/sendListToEshopResponse/sendListToEshopResult")
    private String userId;

    // An int, so a non-numeric value in the reply makes the parse fail rather than being kept as
    // text.
    @Element(name = "listId", required = false)
    @Path("Body/sendListToEshopResponse/sendListToEshopResult")
    private int listId;

    public int getReturnCode() {
        return returnCode;
    }

    public String getUserId() {
        return userId;
    }

    public int getListId() {
        return listId;
    }
}
