package com.lanvelia.mymarket.api.model.respones.lists.addlistelementtolist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of addListElementToList (legacy service). The result is a plain number: the id of
 * the new element when positive, a failure otherwise.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class AddListElementToListResponse {

    @Element(name = "addListElementToListResult", required = false)
    @Path("Body/addListElementToListResponse")
    private int addListElementToListResult;

    public int getAddListElementToListResult() {
        return addListElementToListResult;
    }
}
