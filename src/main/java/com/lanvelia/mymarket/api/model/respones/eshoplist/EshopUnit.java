/*
 * Holds one measurement unit, its ID and display name, parsed by Simple XML from optional
 * elements; an absent ID reads as 0 and an absent name as null.
 */
package com.lanvelia.mymarket.api.model.respones.eshoplist;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class EshopUnit implements Serializable {

    @Element(name = "unitId", required = false)
    private int unitId;

    @Element(name = "unitName", required = false)
    private String unitName;

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }
}
