/*
 * Shows one notification as a swipeable row: title, text, relative send time and a read or unread
 * icon, plus the delete icon and the tap area. onFinishInflate looks up the child views by id, so
 * setNotification works only on a view inflated from a layout that holds those ids, once inflation
 * has finished. setNotification tags both click targets with the notification, so the shared
 * listeners passed in by the adapter can get the item from the clicked view.
 */
package com.lanvelia.mymarket.notifications.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.notifications.model.MyMarketNotification;

public class NotificationItemView extends SwipeLayout
{

    private ImageView mImageViewRead = null;

    private TextView mTextViewTitle = null;

    private TextView mTextViewDescription = null;

    private TextView mTextViewSendDate = null;

    private ImageView mImageViewDelete = null;


    /**
     * Whole-row tap target that opens the notification, separate from the delete icon.
     */
    private RelativeLayout mLtHolder = null;

    public NotificationItemView(Context context)
    {
        super(context);
    }

    public NotificationItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NotificationItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The lookups run after super.onFinishInflate, once the children from the layout exist;
        // before that, every field here is null.
        mImageViewRead =
                findViewById(R.id.ImgVw_Notification_NotificationsFragment);
        mTextViewTitle =
                findViewById(R.id.TxtVw_Title_NotificationsFragment);
        mTextViewDescription =
                findViewById(R.id.TxtVw_Description_NotificationsFragment);
        mTextViewSendDate =
                findViewById(R.id.TxtVw_SendTime_NotificationsFragment);
        mImageViewDelete =
                findViewById(R.id.ImgVw_Delete_NotificationsFragment);
        mLtHolder = findViewById(R.id.RelativeLT_Holder_NotificationsFragment);
    }

    public void setNotification(MyMarketNotification notification,
                                View.OnClickListener deleteClickListener,
                                View.OnClickListener notificationClickListener)
    {
        // TextUtils.isEmpty treats null and "" alike, so only a title with text is written.
        if (!TextUtils.isEmpty(notification.getNotificationTitle()))
        {
            mTextViewTitle.setText(notification.getNotificationTitle());
        }


        // All three texts get the same color whatever the read state; the icon below is the only
        // read marker.
        mTextViewTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mTextViewDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mTextViewSendDate.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));

        mTextViewDescription.setText(notification.getNotificationText());

        // getSentTime returns null when the send stamp is missing or does not parse as
        // yyyy-MM-dd'T'HH:mm:ss, because it catches the exception.
        Long time = notification.getSentTime();

        if(time != null)
        {
            mTextViewSendDate.setVisibility(VISIBLE);
            // Formats the epoch millis relative to now, e.g. a stamp sent five minutes ago shows
            // as "5 minutes ago".
            mTextViewSendDate.setText(
                    DateUtils.getRelativeTimeSpanString(
                            getContext(), time ));
        }
        else{
            // Hidden rather than left blank so a row without a time takes no space for it.
            mTextViewSendDate.setVisibility(GONE);
        }

        // Read items get the notification_off icon and unread items notification_on.
        if(notification.isRead())
        {
            mImageViewRead.setImageDrawable(
                    ContextCompat.getDrawable(getContext(),R.drawable.notification_off));
        }
        else
        {
            mImageViewRead.setImageDrawable(
                    ContextCompat.getDrawable(getContext(),R.drawable.notification_on));
        }

        // Tags are set again on every bind because rows are recycled, and each tag must point at
        // the item now shown.
        mImageViewDelete.setTag(notification);
        mImageViewDelete.setOnClickListener(deleteClickListener);
        mLtHolder.setTag(notification);
        mLtHolder.setOnClickListener(notificationClickListener);
    }
}
