/*
 * Holds the contest entry screen's settings: header, cover and content URLs, a content ratio
 * string, footer and button texts with their colours, and winners and terms links.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import java.io.Serializable;

public class MyContestsInitScreenData implements Serializable {
    public String headerIconUrl;
    public String contentUrl;
    public String coverImageUrl;
    public String footerTextColour;
    public String footerText;
    public String buttonTextColour;
    public String buttonBgColour;
    public String buttonText;
    public String contentRatio;
    public String winnersUrl;
    public String termsText;
    public String termsUrl;
}
