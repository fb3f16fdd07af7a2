/*
 * Bundles the contest configuration: per-screen display data, menu and tab icons, API endpoint and
 * key, and the contest period. Its method treats the contest as closed from the server flag or the
 * current time.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import com.lanvelia.mymarket.tools.Utils;

import java.io.Serializable;
import java.util.Calendar;

public class MyContestsData implements Serializable {
    public MyContestsSubmissionScreenData submitScreen;
    public MyContestsPointsScreenData pointsScreen;
    public String contestStartDate;
    public String contestEndDate;
    public Boolean contestIsClosed;
    public String apiUrl;
    public String apiKey;
    public MyContestsInitScreenData initScreen;
    public MyContestsConsentsScreenData consentScreen;
    public MyContestsConfirmationScreenData confirmationScreen;
    public MyContestsNavDrawerIcon navDrawerIcon;
    public MyContestsRightMenuIcon rightMenuIcon;
    public MyContestsTabIcon tabIcon;


    // Check if the contest is open right now in order to access the content
    public boolean contestIsClosed()
    {
        Calendar startDate = Utils.dateFromString(contestStartDate, "dd/MM/yyyy HH:mm");
        Calendar endDate = Utils.dateFromString(contestEndDate, "dd/MM/yyyy HH:mm");

        Calendar now = Calendar.getInstance();
        // The dates are parsed before this check; a missing flag leaves the dates to decide.
        if(Boolean.TRUE.equals(contestIsClosed))
            return true;
        // Otherwise the contest is closed before the start or after the end; a time equal to
        // either bound counts as open.
        return now.before(startDate) || now.after(endDate);
    }
}
