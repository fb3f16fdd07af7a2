/*
 * Describes one e-shop product as parsed by Simple XML, with prices, unit data and display labels.
 * The per-unit prices are boxed Doubles so that an absent element can be told apart from zero.
 * Their getters fold both null and 0.0 into null, so callers get a single "no per-unit price"
 * signal. Quantity is client-side state with no XML mapping, held on the object through its
 * setter.
 */
package com.lanvelia.mymarket.api.model.respones.eshoplist;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class EshopProduct implements Serializable {

    @Element(name = "id", required = false)
    private String productId;

    @Element(name = "productBarcode", required = false)
    private String productBarcode;

    @Element(name = "productName", required = false)
    private String productName;

    @Element(name = "productCategoryId", required = false)
    private int productCategoryId;

    @Element(name = "productMeasurementUnit", required = false)
    private String productMeasurementUnit;

    /**
     * Boxed, so an absent element stays null instead of becoming 0.0; its getter returns it
     * unchanged.
     */
    @Element(name="productQuantityPerPiece", required = false)
    private Double productQuantityPerPiece;

    @Element(name="productInitialPricePerUnit", required = false)
    private Double productInitialPricePerUnit;

    @Element(name="productFinalPricePerUnit", required = false)
    private Double productFinalPricePerUnit;

    /**
     * A primitive double, so an absent element reads as 0.0; its getter boxes the value and so
     * always returns a non-null Double.
     */
    @Element(name = "productInitialPrice", required = false)
    private double productInitialPrice;

    @Element(name = "productCode", required = false)
    private String productCode;

    @Element(name = "productImageURL", required = false)
    private String productImageURL;

    @Element(name="productPriceWithVAT", required = false)
    private double productPriceWithVAT;

    @Element(name = "productLinkUrl", required = false)
    private String productLinkUrl;

    @Element(name = "returnCode", required = false)
    private int returnCode;

    /**
     * Not mapped from XML; it starts at 0 and changes only through setQuantity.
     */
    private int quantity = 0;

    @Element(name = "productDiscountPriceLabel", required = false)
    private String productDiscountPriceLabel;

    @Element(name = "productAllowedForm", required = false)
    private String productAllowedForm;

    @Element(name = "productOfferNote", required = false)
    private String productOfferNote;


    public String getProductName() {
        return productName;
    }

    public Double getProductInitialPricePerUnit() {
        // A zero price counts as no price. For example, a parsed 0.0 or a missing element returns
        // null, while 2.5 returns 2.5.
        if(productInitialPricePerUnit == null || productInitialPricePerUnit == 0.0) {
            return null;
        }
        return productInitialPricePerUnit;
    }

    public Double getProductFinalPricePerUnit() {
        // Follows the same rule as the initial per-unit price: both null and 0.0 come back as
        // null.
        if (productFinalPricePerUnit == null || productFinalPricePerUnit == 0.0) {
            return null;
        }
        return productFinalPricePerUnit;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public String getProductMeasurementUnit() {
        return productMeasurementUnit;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductImageURL() {
        return productImageURL;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


    public String getProductAllowedForm() {
        return productAllowedForm;
    }

    public Double getProductQuantityPerPiece() {
        return productQuantityPerPiece;
    }

    /**
     * Autoboxes the primitive field, so a missing element yields 0.0 rather than null, unlike the
     * per-unit price getters.
     */
    public Double getProductInitialPrice() {
        return productInitialPrice;
    }

    /**
     * Also boxed from a primitive, so the result is 0.0 when the element was absent.
     */
    public Double getProductPriceWithVAT() {
        return productPriceWithVAT;
    }

    public String getProductDiscountPriceLabel() {
        return productDiscountPriceLabel;
    }

    public String getProductOfferNote() {
        return productOfferNote;
    }
}
