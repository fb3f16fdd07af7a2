package com.lanvelia.mymarket.api.model.requests.smartliving.send;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The type Send smart living request.
 */
@NamespaceList({
        // Same namespace set as the other request envelopes; the unprefixed default puts
        // sendSmartLiving and its children in the service namespace.
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.shop.example/webservives")
})
@Root(name = "soap12:Envelope")
public class SendSmartLivingRequest {

    // All fields sit under Body/sendSmartLiving, which is the single operation element inside the
    // SOAP body.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/sendSmartLiving")
    private String session;

    @Element(name = "smartLivingId", required = false)
    @Path("soap12:Body/sendSmartLiving")
    private int smartLivingId;

    @Element(name = "fullname", required = false)
    @Path("soap12:Body/sendSmartLiving")
    private String fullname;

    // The element name is spelled "recepientEmail" and the field must keep that exact text, since
    // it is the XML name sent.
    @Element(name = "recepientEmail", required = false)
    @Path("soap12:Body/sendSmartLiving")
    private String recepientEmail;

    @Element(name = "messageBody", required = false)
    @Path("soap12:Body/sendSmartLiving")
    private String messageBody;

    /**
     * Instantiates a new Send smart living request.
     *
     * @param session        the session
     * @param smartLivingId  the smart living id
     * @param fullname       the fullname
     * @param recepientEmail the recepient email
     * @param messageBody    the message body
     */
    public SendSmartLivingRequest(String session, int smartLivingId, String fullname, String recepientEmail, String messageBody) {
        // Plain assignment with no checks, so a null string is kept as null and a zero id is sent
        // as 0.
        this.session = session;
        this.smartLivingId = smartLivingId;
        this.fullname = fullname;
        this.recepientEmail = recepientEmail;
        this.messageBody = messageBody;
    }
}
