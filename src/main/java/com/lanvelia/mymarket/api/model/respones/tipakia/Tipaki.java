/*
 * Plain data holder for one tip entry, filled either by Simple XML from matching element names or
 * directly through the five-argument constructor, then read through getters.
 */
package com.lanvelia.mymarket.api.model.respones.tipakia;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Tipaki implements Serializable {

    /**
     * Every element is optional, so the int fields stay 0 and the String fields stay null when
     * their element is missing.
     */
    @Element(name = "tipakiID", required = false)
    private int tipakiID;

    @Element(name = "tipTitle", required = false)
    private String tipTitle;

    @Element(name = "tipYouTubeCode", required = false)
    private String tipYouTubeCode;

    @Element(name = "tipPhotoURL", required = false)
    private String tipPhotoURL;

    @Element(name = "tipCategoryId", required = false)
    private int tipCategoryId;

    /**
     * Simple XML needs this no-argument constructor to create the object before it sets the
     * fields.
     */
    public Tipaki() {
    }

    public Tipaki(int tipakiID, String tipTitle, String tipYouTubeCode, String tipPhotoURL, int tipCategoryId) {
        this.tipakiID = tipakiID;
        this.tipTitle = tipTitle;
        this.tipYouTubeCode = tipYouTubeCode;
        this.tipPhotoURL = tipPhotoURL;
        this.tipCategoryId = tipCategoryId;
    }

    public int getTipakiID() {
        return tipakiID;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public String getTipYouTubeCode() {
        return tipYouTubeCode;
    }

    public String getTipPhotoURL() {
        return tipPhotoURL;
    }
}
