/*
 * Shows the user's notifications in a vertical RecyclerView and lets them open or delete each one.
 * The list instance is created once and handed to the adapter in onCreate, and server callbacks
 * then clear and refill that same list. Tapping a row logs an event, marks the notification read,
 * stores its carousel identifier and opens NotificationIntermediateActivity. Deleting a row asks
 * the server first, then empties the list and fetches the whole set again. The first fetch happens
 * once the view exists.
 */
package com.lanvelia.mymarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.NotificationIntermediateActivity;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.DeleteNotificationRequest;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.GetNotificationsRequest;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.ReadNotificationRequest;
import com.lanvelia.mymarket.api.model.respones.pushnotificationstatus.GetNotificationsResponse;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.notifications.adapters.NotificationsAdapter;
import com.lanvelia.mymarket.notifications.model.MyMarketNotification;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends BaseFragment {
    /**
     * Final so the reference given to the adapter never changes; every update clears and refills
     * this one instance in place.
     */
    private final List<MyMarketNotification> mNotifications = new ArrayList<>();
    private NotificationsAdapter mNotificationsAdapter;

    //<editor-fold desc="Click Listeners">
    /**
     * On Delete Notification Button Click.
     */
    private View.OnClickListener mOnClickListenerDeleteNotification = v -> {
        // Only an ImageView whose tag holds a MyMarketNotification starts a delete; clicks from
        // any other view or tag are ignored.
        if(v instanceof ImageView){
            Object tag = v.getTag();

            if(tag instanceof MyMarketNotification){
                MyMarketNotification myMarketNotification = (MyMarketNotification) tag;

                deleteNotification(myMarketNotification.getId());
            }
        }
    };

    /**
     * On Notification Click.
     */
    private View.OnClickListener mOnClickListenerNotification = v -> {
        // Row clicks need a RelativeLayout tagged with the notification; anything else does
        // nothing.
        if(v instanceof RelativeLayout){
            Object tag = v.getTag();

            if(tag instanceof MyMarketNotification){
                MyMarketNotification myMarketNotification = (MyMarketNotification) tag;

                // The id is sent as a string parameter of the custom event.
                MmEventManager.getInstance().logCustomEvents("notification_clicked_from_list",
                        "notificationId",String.valueOf(myMarketNotification.getId()));

                // The read request runs without a listener, so the activity starts without waiting
                // for it to finish.
                markNotificationRead(myMarketNotification.getId());

                // The carousel identifier is saved before the activity starts; the intent itself
                // carries no extras.
                UserPreferences.setCarouselIdentifier(myMarketNotification.getCarouselIdentifier());

                Intent intent = new Intent(requireActivity(), NotificationIntermediateActivity.class);
                startActivity(intent);
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="Lifecycle Methods">
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, before onCreateView attaches it, so the adapter already exists when
        // the RecyclerView is set up and when any server callback touches it.
        mNotificationsAdapter = new NotificationsAdapter(getContext(), mNotifications, mOnClickListenerDeleteNotification, mOnClickListenerNotification);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen name is reported on every resume, paired with onPageEnd in onPause.
        MmEventManager.getInstance().setFirebaseScreenName("Notifications");

    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("Notifications");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Runs once per view creation, not on every resume, so coming back to this screen shows
        // the list as last loaded.
        getNotifications();
    }
    //</editor-fold>

    //<editor-fold desc="Server Calls">
    private void markNotificationRead(final int pNotificationId) {
        ReadNotificationRequest readNotificationRequest = new ReadNotificationRequest(pNotificationId);

        // Passing null as the listener means this fragment never learns whether the read
        // succeeded.
        ResourceService.readNotification(readNotificationRequest, null);
    }

    /**
     * The local list is emptied only once the server has deleted the notification; on failure it
     * stays as it is.
     */
    private void deleteNotification(final int pNotificationId){
        // A blocking waiting dialog covers the delete; both callbacks hide it before doing
        // anything else.
        showWaitingDialog();
        DeleteNotificationRequest deleteNotificationRequest = new DeleteNotificationRequest(pNotificationId);
        ResourceService.deleteNotification(deleteNotificationRequest, new ServiceListener<Void>() {
            @Override
            public void onServerCallSucceeded(Void result) {
                hideWaitingDialog();
                // The list is emptied and the adapter told right away, so the deleted row
                // disappears before the fresh list arrives from getNotifications.
                mNotifications.clear();
                mNotificationsAdapter.notifyDataSetChanged();
                getNotifications();
            }

            @Override
            public void onServerCallFailed(String pErrorMessage) {
                hideWaitingDialog();
                handleServerError(pErrorMessage);
            }
        });
    }
    //</editor-fold>


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a LinearLayout, or this cast throws.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_notifications, container, false);

        RecyclerView rclVwUnreadNotifications = linearLayout.findViewById(R.id.RclVw_UnreadedNotifications_NotificationsFragment);
        rclVwUnreadNotifications.setLayoutManager(new LinearLayoutManager(getContext()
            , LinearLayoutManager.VERTICAL
                , false));
        // The adapter from onCreate is reused, so a recreated view shows whatever mNotifications
        // holds at that moment.
        rclVwUnreadNotifications.setAdapter(mNotificationsAdapter);

        return linearLayout;
    }

    private void getNotifications() {
        // No waiting dialog is shown for this fetch, unlike the delete.
        GetNotificationsRequest getNotificationsRequest = new GetNotificationsRequest();
        ResourceService.getNotifications(getNotificationsRequest, new ServiceListener<GetNotificationsResponse>() {
            @Override
            public void onServerCallSucceeded(GetNotificationsResponse pGetNotificationsResponse) {
                mNotifications.clear();
                // An empty response sets STATE_EMPTY first, then always falls through to
                // STATE_NORMAL below, so STATE_NORMAL is the final state in both cases.
                if (pGetNotificationsResponse.getNotifications().size() > 0) {
                    // When the response has items they replace the old ones.
                    mNotifications.addAll(pGetNotificationsResponse.getNotifications());
                } else {
                    mNotificationsAdapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
                }

                mNotificationsAdapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
            }

            @Override
            public void onServerCallFailed(String pErrorMessage) {
                // On failure the list is emptied and STATE_EMPTY is set, with no error shown to the
                // user.
                mNotifications.clear();
                 mNotificationsAdapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
            }
        });
    }
}
