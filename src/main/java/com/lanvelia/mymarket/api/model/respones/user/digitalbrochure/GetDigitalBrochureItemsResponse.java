/*
 * Maps a SOAP 1.2 envelope reply for the brochure items request. Every field is read from the same
 * GetDigitalBrochureItemsResult element under Body through Path, so the envelope and response
 * wrappers need no classes of their own. Strict mode is off, so any extra elements in the reply
 * are ignored.
 */
package com.lanvelia.mymarket.api.model.respones.user.digitalbrochure;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "soap12:Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class GetDigitalBrochureItemsResponse {

    // Period bounds are kept as the raw text of the reply; no date parsing happens here.
    @Element(name="PeriodStart", required = false)
    @Path("Body/GetDigitalBrochureItemsResponse/GetDigitalBrochureItemsResult")
    private String periodStart;

    @Element(name = "PeriodEnd", required = false)
    @Path("Body/GetDigitalBrochureItemsResponse/GetDigitalBrochureItemsResult")
    private String periodEnd;

    // Reads the Items wrapper element and maps each child to a DigitalBrochureItem. When Items is
    // absent the field stays null, not an empty list.
    @ElementList(name="Items", required = false)
    @Path("Body/GetDigitalBrochureItemsResponse/GetDigitalBrochureItemsResult")
    private List<DigitalBrochureItem> brochureItems;

    // Defaults to 0 when the returnCode element is missing from the result.
    @Element(name="returnCode", required = false)
    @Path("Body/GetDigitalBrochureItemsResponse/GetDigitalBrochureItemsResult")
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }

    public List<DigitalBrochureItem> getBrochureItems() {
        return brochureItems;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }
}
