/*
 * Builds the SOAP 1.2 request that adds an element to a shopping list, for serialization by Simple
 * XML. Every field becomes a child element under soap12:Body/addListElementToList. The envelope
 * root declares the soap12, xsi and xsd prefixes and a default namespace. Three constructors cover
 * a plain named item, an item with product and bar codes, and an item filled from an ActiveCoupon.
 * Each constructor sets the string fields it does not use to empty strings.
 */
package com.lanvelia.mymarket.api.model.requests.lists.addlistelementtolist;

import com.lanvelia.mymarket.api.model.respones.getcurrentcoupons.ActiveCoupon;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "soap12:Envelope")
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap12", reference = "http://www.w3.org/2003/05/soap-envelope"),
        @Namespace(reference = "http://mobile.market-app.example/webservives")
})
public class AddListElementToListRequest {

    // Every @Path here names the same wrapper, so all fields end up as siblings inside one
    // addListElementToList element.
    @Element(name = "shoppingListElementName", required = false)
    @Path("soap12:Body/addListElementToList")
    private String shoppingListElementName;

    // Primitive fields cannot be null, so they are always written even with required set to false;
    // unset ints send 0.
    @Element(name = "shoppingListId", required = false)
    @Path("soap12:Body/addListElementToList")
    private int shoppingListId;

    @Element(name = "position", required = false)
    @Path("soap12:Body/addListElementToList")
    private int position;

    @Element(name = "listUnitId", required = false)
    @Path("soap12:Body/addListElementToList")
    private int listUnitId;

    @Element(name = "quantity", required = false)
    @Path("soap12:Body/addListElementToList")
    private float quantity;

    @Element(name = "productCode", required = false)
    @Path("soap12:Body/addListElementToList")
    private String productCode;

    @Element(name = "productBarCode", required = false)
    @Path("soap12:Body/addListElementToList")
    private String productBarCode;

    // XML names are case-sensitive, so these capitalized names are sent exactly as written.
    @Element(name = "PromoTitle", required = false)
    @Path("soap12:Body/addListElementToList")
    private String promoTitle;

    @Element(name = "PromoDescription", required = false)
    @Path("soap12:Body/addListElementToList")
    private String promoDescription;

    @Element(name = "PhotoUrl", required = false)
    @Path("soap12:Body/addListElementToList")
    private String photoUrl;

    @Element(name = "CouponUrl", required = false)
    @Path("soap12:Body/addListElementToList")
    private String couponUrl;

    @Element(name = "pid", required = false)
    @Path("soap12:Body/addListElementToList")
    private String pid;

    @Element(name = "Session", required = false)
    @Path("soap12:Body/addListElementToList")
    private String session;

    public AddListElementToListRequest(String shoppingListElementName, int shoppingListId, int position, int listUnitId, float quantity, String session) {
        this.shoppingListElementName = shoppingListElementName;
        this.shoppingListId = shoppingListId;
        this.position = position;
        this.listUnitId = listUnitId;
        this.quantity = quantity;
        // Empty strings instead of null make Simple XML write empty elements for these fields
        // rather than leave them out.
        this.productCode = "";
        this.productBarCode = "";
        this.promoTitle = "";
        this.promoDescription = "";
        this.photoUrl = "";
        this.couponUrl = "";
        this.pid = "";
        this.session = session;
    }

    public AddListElementToListRequest(String shoppingListElementName, int shoppingListId, int position, int listUnitId, float quantity, String productCode, String productBarCode, String session) {
        this.shoppingListElementName = shoppingListElementName;
        this.shoppingListId = shoppingListId;
        this.position = position;
        this.listUnitId = listUnitId;
        this.quantity = quantity;
        this.productCode = productCode;
        this.productBarCode = productBarCode;
        this.promoTitle = "";
        this.promoDescription = "";
        this.photoUrl = "";
        this.couponUrl = "";
        this.pid = "";
        this.session = session;
    }

    // coupon must be non-null; its title, description, photo URL and coupon URL fill the promo
    // fields, and the product codes stay empty.
    public AddListElementToListRequest(String shoppingListElementName, int shoppingListId, int position, int listUnitId, float quantity, ActiveCoupon coupon, String session) {
        this.shoppingListElementName = shoppingListElementName;
        this.shoppingListId = shoppingListId;
        this.position = position;
        this.listUnitId = listUnitId;
        this.quantity = quantity;
        this.productCode = "";
        this.productBarCode = "";
        this.promoTitle = coupon.getPromoTitle();
        this.promoDescription = coupon.getPromoDescription();
        this.photoUrl = coupon.getPhotoUrl();
        this.couponUrl = coupon.getCouponUrl();
        // The pid field is text, so the coupon's pid is turned into its string form here.
        this.pid = String.valueOf(coupon.getPid());
        this.session = session;
    }
}
