/*
 * Maps the getTipakia SOAP envelope to a return code and a list of Tipaki videos. Both are read as
 * siblings inside getTipakiaResult. Because the root is non-strict, other elements are skipped.
 */
package com.lanvelia.mymarket.api.model.respones.tipakia;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of getTipakia: the tips videos.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class TipakiaResponse {

    // Optional: a reply without returnCode leaves 0.
    @Element(name = "returnCode", required = false)
    @Path("Body/getTipakiaResponse/getTipakiaResult")
    private int returnCode;

    // Videos come in a tipakiList wrapper with one tipaki child each. When the wrapper is absent,
    // the empty ArrayList assigned here remains, so the getter does not return null in that case.
    @ElementList(name = "tipakiList", entry = "tipaki", inline = false, required = false)
    @Path("Body/getTipakiaResponse/getTipakiaResult")
    private List<Tipaki> tipakiList = new ArrayList<>();

    public int getReturnCode() {
        return returnCode;
    }

    // Returns the field itself, so caller edits change this response.
    public List<Tipaki> getTipakiList() {
        return tipakiList;
    }
}
