/*
 * Holds the image, label and label colour of the contest entry in the navigation drawer.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import java.io.Serializable;

public class MyContestsNavDrawerIcon implements Serializable {
    public String iconUrl;        // Icon url
    public String iconText;       // Icon text
    public String textColour;   // Icon text colour
}
