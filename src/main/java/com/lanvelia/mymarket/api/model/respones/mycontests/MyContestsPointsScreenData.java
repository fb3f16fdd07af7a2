/*
 * Holds the points screen's settings: title, header and cover images, content URL and ratio,
 * colours for the points prompt and value, an action button, and a return text, each with its
 * colour.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import java.io.Serializable;

public class MyContestsPointsScreenData implements Serializable {
    public String titleText;
    public String titleTextColour;
    public String headerIconUrl;
    public String coverImageUrl;
    public String contentUrl;
    public String contentRatio;
    public String pointsPromptText;
    public String pointsPromptTextColour;
    public String pointsTextColour;
    public String actionButtonText;
    public String actionButtonTextColour;
    public String actionButtonBgColour;
    public String returnText;
    public String returnTextColour;
}
