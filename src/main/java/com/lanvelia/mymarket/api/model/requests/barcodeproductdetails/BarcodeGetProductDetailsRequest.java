package com.lanvelia.mymarket.api.model.requests.barcodeproductdetails;

import com.lanvelia.mymarket.data.DataManager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 envelope for barcodeGetProductDetails: looks up the product behind a scanned barcode.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.mymarket.gr/webservives")})

@Root(name = "soap12:Envelope")
public class BarcodeGetProductDetailsRequest {

    // Read from the current user when the request is built, so a user must be signed in.
    @Element(name = "Session", required = false)
    @Path("soap12:Body/barcodeGetProductDetails")
    private String session = DataManager.getInstance().getUser().getSession();

    @Element(name = "barcode", required = false)
    @Path("soap12:Body/barcodeGetProductDetails")
    private String barcode;

    public BarcodeGetProductDetailsRequest(String barcode) {
        this.barcode = barcode;
    }
}
