/*
 * Holds the contest result screen's images and button styling, plus three lists of integer codes
 * grouped as success, wrong and instant, each group paired with its own icon URL.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import java.io.Serializable;
import java.util.LinkedList;

public class MyContestsConfirmationScreenData implements Serializable {
    public String headerIconUrl;
    public String coverImageUrl;
    public String buttonBgColour;
    public String buttonTextColor;
    public String buttonText;
    public LinkedList<Integer> successCodes;
    public LinkedList<Integer> wrongCodes;
    public LinkedList<Integer> instantCodes;
    public String successIconUrl;
    public String wrongIconUrl;
    public String instantIconUrl;
}
