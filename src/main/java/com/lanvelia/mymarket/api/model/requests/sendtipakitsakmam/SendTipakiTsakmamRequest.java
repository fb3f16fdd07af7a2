/*
 * Serializes a sendTipakiTsakmam call in a SOAP 1.2 envelope. It has the same five values as
 * SendTipakiRequest, but they are nested under soap12:Body/sendTipakiTsakmam, so the service
 * receives a different operation element. The session is pulled from the DataManager singleton at
 * construction, and the rest comes from the constructor.
 */
package com.lanvelia.mymarket.api.model.requests.sendtipakitsakmam;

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
public class SendTipakiTsakmamRequest {

    // Captured once, when the instance is built, so it holds the session current at that time.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/sendTipakiTsakmam")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "tipakiID", required = false)
    @Path("soap12:Body/sendTipakiTsakmam")
    private int tipakiID;

    @Element(name = "fullname", required = false)
    @Path("soap12:Body/sendTipakiTsakmam")
    private String fullname;

    @Element(name = "recepientEmail", required = false)
    @Path("soap12:Body/sendTipakiTsakmam")
    private String recepientEmail;

    @Element(name = "messageBody", required = false)
    @Path("soap12:Body/sendTipakiTsakmam")
    private String messageBody;


    // Null strings are omitted from the output since every element is optional. The int tipakiID
    // is always written, 0 when the caller passes 0.
    public SendTipakiTsakmamRequest(int tipakiID, String fullname, String recepientEmail, String messageBody) {
        this.tipakiID = tipakiID;
        this.fullname = fullname;
        this.recepientEmail = recepientEmail;
        this.messageBody = messageBody;
    }
}
