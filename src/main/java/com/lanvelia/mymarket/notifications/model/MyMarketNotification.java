package com.lanvelia.mymarket.notifications.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyMarketNotification
{
	private int id;

	private String notificationText;

	private String notificationTitle;

	private String expirationDatestamp;

	private String sendDatestamp;

	private boolean isRead;

	private String carouselIdentifier;

	public String getNotificationTitle()
	{
		return notificationTitle;
	}

	public int getId()
	{
		return id;
	}

	public String getNotificationText()
	{
		return notificationText;
	}

	public String getExpirationDatestamp()
	{
		return expirationDatestamp;
	}

	public String getSendDatestamp()
	{
		return sendDatestamp;
	}

	public boolean isRead()
	{
		return isRead;
	}

	public String getCarouselIdentifier()
	{
		return carouselIdentifier;
	}

	/**
	 * Despite the name, this parses the expiration stamp, not the send stamp.
	 */
	public Long getSentTime() {
		try {
			String dateStart = getExpirationDatestamp();
			// Pattern has no zone, so the text is read in the device's default time zone;
			// "2020-01-02T03:04:05" parses, a stamp with fractions or an offset still parses its
			// leading part only if it matches exactly up to the seconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date d = (Date) format.parse(dateStart);
			return d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null on a missing or unparsable stamp; callers hide the date in that case.
		return null;
	}
}
