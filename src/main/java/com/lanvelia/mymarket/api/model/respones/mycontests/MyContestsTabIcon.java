/*
 * Holds the image URL and label for the contest's tab.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import java.io.Serializable;

/**
 * Serializable because MyContestsData, which holds it, is saved to a file by DataManager.
 */
public class MyContestsTabIcon implements Serializable {
    public String iconUrl;
    public String iconText;
}
