/*
 * Holds one drawer entry: either a drawable resource id or an icon URL, a title and a colour int.
 * The constructor that takes only a URL and a colour string leaves title null, the drawable id 0
 * and the colour int 0.
 */
package com.lanvelia.mymarket.mainlist.model;

public class MainListItem {
    private int icon;
    private String iconUrl;
    private String title;
    private int color;
    private String bgColor;

    public MainListItem(int icon, String title, int color){
        this.icon = icon;
        this.title = title;
        this.color = color;
    }

    public MainListItem(String iconUrl, String title, int color){
        this.iconUrl = iconUrl;
        this.title = title;
        this.color = color;
    }

    public MainListItem(String iconUrl, String color){
        this.iconUrl = iconUrl;
        this.bgColor= color;
    }

    public  int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the colour int, not bgColor.
     */
    public int getIconBackground() {
        return color;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStringBgColor() {
        return bgColor;
    }

}// MainListItem class ends here....
