/*
 * Maps a reminder from XML, with public fields for its ids, texts, colour, category icon and
 * expiration date string. getRemainingDays turns that date into whole days from today's midnight,
 * negative once it has passed.
 */
package com.lanvelia.mymarket.api.model.respones.reminders;

import com.lanvelia.mymarket.tools.Utils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.Element;

public class Reminder implements Serializable {

    @Element(name = "mainID", required = false)
    public int mainID;

    @Element(name = "description", required = false)
    public String description;

    @Element(name = "pushPromoText", required = false)
    public String pushPromoText;

    @Element(name = "expirationDate", required = false)
    public String expirationDate;

    @Element(name = "pushListId", required = false)
    public int pushListId;

    @Element(name = "color", required = false)
    public String color;

    @Element(name = "categoryIcon", required = false)
    public String categoryIcon;


    public Integer getRemainingDays()
    {
        Calendar expirationCal = Utils.dateFromString(this.expirationDate, "yyyy-MM-dd'T'hh:mm:ss");
        long expirationDateMillis = expirationCal.getTimeInMillis();

        Calendar todayCal = Calendar.getInstance();
        // Clearing the time to local midnight makes the count depend on the date, not on the hour
        // the method is called.
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        long todayDateMillis = todayCal.getTimeInMillis();

        // toDays truncates toward zero: an expiry 2.5 days ahead gives 2, and one already 3 days
        // past gives -3.
        return Math.toIntExact(TimeUnit.MILLISECONDS.toDays(expirationDateMillis - todayDateMillis));
    }
}
