/*
 * One product entry in a digital brochure reply, filled by Simple XML from capitalised element
 * names and read through getters.
 */
package com.lanvelia.mymarket.api.model.respones.user.digitalbrochure;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class DigitalBrochureItem implements Serializable {

    @Element(name = "Name", required = false)
    private String name;

    @Element(name = "PhotoUrl", required = false)
    private String photoUrl;

    /**
     * Boxed Double, so a missing UnitPrice stays null rather than 0. Callers must check for null
     * before unboxing it.
     */
    @Element(name = "UnitPrice", required = false)
    private Double unitPrice;

    @Element(name = "UnitTypeText", required = false)
    private String unitTypeText;

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public String getUnitTypeText() {
        return unitTypeText;
    }
}
