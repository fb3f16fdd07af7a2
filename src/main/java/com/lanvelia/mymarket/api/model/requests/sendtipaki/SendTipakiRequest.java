/*
 * Serializes a sendTipaki call as a SOAP 1.2 envelope. The session, tipakiID, sender name,
 * recipient address and message body are nested under soap12:Body/sendTipaki. The session is taken
 * from the DataManager singleton when the object is created, and the other four values come from
 * the constructor.
 */
package com.lanvelia.mymarket.api.model.requests.sendtipaki;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class SendTipakiRequest {

    // Read once, during construction and before the constructor body runs; later session changes
    // do not update this request.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/sendTipaki")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "tipakiID", required = false)
    @Path("soap12:Body/sendTipaki")
    private int tipakiID;

    @Element(name = "fullname", required = false)
    @Path("soap12:Body/sendTipaki")
    private String fullname;

    @Element(name = "recepientEmail", required = false)
    @Path("soap12:Body/sendTipaki")
    private String recepientEmail;

    @Element(name = "messageBody", required = false)
    @Path("soap12:Body/sendTipaki")
    private String messageBody;


    // Null strings are dropped from the written XML because their elements are optional. tipakiID
    // is a primitive, so it is always present, even when it is 0.
    public SendTipakiRequest(int tipakiID, String fullname, String recepientEmail, String messageBody) {
        this.tipakiID = tipakiID;
        this.fullname = fullname;
        this.recepientEmail = recepientEmail;
        this.messageBody = messageBody;
    }
}
