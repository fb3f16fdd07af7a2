package com.lanvelia.mymarket.notifications.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An entry of the notification inbox, read by Simple XML from the getNotifications reply; strict is
 * off so elements not mapped here are skipped. Pushed notifications are also stored in Realm, keyed
 * on the id, and passed in intents.
 */
@Root(strict = false)
@RealmClass
public class MyMarketNotification implements Serializable, RealmModel
{
	@PrimaryKey
	@Element(name = "id", required = false)
	private int id;

	@Element(name = "notificationText", required = false)
	private String notificationText;

	@Element(name = "notificationTitle", required = false)
	private String notificationTitle;

	@Element(name = "expirationDatestamp", required = false)
	private String expirationDatestamp;

	@Element(name = "sendDatestamp", required = false)
	private String sendDatestamp;

	@Element(name = "isRead", required = false)
	private boolean isRead;

	@Element(name = "carouselIdentifier", required = false)
	private String carouselIdentifier;

	public MyMarketNotification()
	{
	}

	/**
	 * A pushed notification, sent now and expiring at the given time.
	 */
	public MyMarketNotification(Integer id, String title, String text, Long expires, String carouselIdentifier)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		this.id = id;
		this.notificationTitle = title;
		this.notificationText = text;
		this.expirationDatestamp = format.format(new Date(expires));
		this.sendDatestamp = format.format(new Date());
		this.carouselIdentifier = carouselIdentifier;
	}

	public int getMessageId()
	{
		return id;
	}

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

	public Long getSentTime() {
		try {
			String dateStart = getSendDatestamp();
			// Pattern has no zone, so the text is read in the device's default time zone;
			// "2020-01-02T03:04:05" parses, a stamp with fractions or an offset still parses its
			// leading part only if it matches exactly up to the seconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date d = format.parse(dateStart);
			return d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null on a missing or unparsable stamp; callers hide the date in that case.
		return null;
	}
}
