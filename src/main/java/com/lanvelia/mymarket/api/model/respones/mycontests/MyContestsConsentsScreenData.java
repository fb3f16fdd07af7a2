/*
 * Holds the consent screen's texts: a subtitle, two tips, a GDPR link, and labels for the reject
 * and submit buttons.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import java.io.Serializable;

public class MyContestsConsentsScreenData implements Serializable {
    public String subTitle;
    public String tipOne;
    public String tipTwo;
    public String gdprUrl;
    public String rejectBtn;
    public String submitBtn;
}
