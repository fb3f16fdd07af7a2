/*
 * Holds the image URL and label for the contest's tab.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

public class MyContestsTabIcon  {
    public String iconUrl;
    public String iconText;
}
