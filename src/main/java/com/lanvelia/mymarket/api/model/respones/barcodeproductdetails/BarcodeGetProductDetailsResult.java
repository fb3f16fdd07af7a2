package com.lanvelia.mymarket.api.model.respones.barcodeproductdetails;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of barcodeGetProductDetails: the product behind a scanned barcode. The legacy
 * scanner also keeps scanned products in Realm, queried by productCode.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
@RealmClass
public class BarcodeGetProductDetailsResult implements RealmModel {

    @Element(name = "returnCode", required = false)
    @Path("Body/barcodeGetProductDetailsResponse/barcodeGetProductDetailsResult")
    private int returnCode;

    @Element(name = "productName", required = false)
    @Path("Body/barcodeGetProductDetailsResponse/barcodeGetProductDetailsResult")
    private String productName;

    @Element(name = "productCode", required = false)
    @Path("Body/barcodeGetProductDetailsResponse/barcodeGetProductDetailsResult")
    private String productCode;

    @Element(name = "productBarCode", required = false)
    @Path("Body/barcodeGetProductDetailsResponse/barcodeGetProductDetailsResult")
    private String productBarCode;

    // Comma-separated ids of the units the product can be ordered in; empty when there is no
    // choice to make.
    @Element(name = "productAllowedForm", required = false)
    @Path("Body/barcodeGetProductDetailsResponse/barcodeGetProductDetailsResult")
    private String productAllowedForm;

    // Not sent by the server: the scanner sets how many pieces to add.
    private int quantity;

    // Not sent by the server: the legacy scanner stores the element's place in the list here.
    private int position;

    public int getReturnCode() {
        return returnCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductBarCode() {
        return productBarCode;
    }

    public String getProductAllowedForm() {
        return productAllowedForm;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
