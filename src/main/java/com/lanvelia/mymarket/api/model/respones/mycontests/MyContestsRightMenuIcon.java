/*
 * Holds the image URL and label for the contest item in the right menu.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import java.io.Serializable;

public class MyContestsRightMenuIcon implements Serializable {
    public String iconUrl;            // Icon url
    public String iconText;          // Icon text
}
