/*
 * Hosts the signed-in shell: a side drawer, a toolbar, a circular-reveal quick-profile menu and
 * one fragment container that every section is swapped into. Picking a drawer entry stores its
 * label in navSelection and starts a session refresh; onRefreshFinished later reads that label to
 * choose a fragment, activity or action. The notification and favourite-list badges are refreshed
 * on every resume, and the favourite badge also updates from EventBus events. Guest users,
 * recognised by an empty email, are sent to handleUnauthorizedAction in place of account-only
 * sections.
 */
package com.lanvelia.mymarket.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.GetNotificationsRequest;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopMeasurementUnitsResponse;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.pushnotificationstatus.GetNotificationsResponse;
import com.lanvelia.mymarket.api.services.EshopService;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.events.FavListUpdateEvent;
import com.lanvelia.mymarket.fragments.CoachingInstructionsFragment;
import com.lanvelia.mymarket.fragments.HomeFragment;
import com.lanvelia.mymarket.fragments.MyContestsInitFragment;
import com.lanvelia.mymarket.fragments.MyContestsPointsFragment;
import com.lanvelia.mymarket.fragments.MyListsFragment;
import com.lanvelia.mymarket.fragments.NotificationsFragment;
import com.lanvelia.mymarket.fragments.RemindersFragment;
import com.lanvelia.mymarket.fragments.StoresFragment;
import com.lanvelia.mymarket.fragments.TipakiaFragment;
import com.lanvelia.mymarket.fragments.TsakmamFragment;
import com.lanvelia.mymarket.fragments.UserProfileFragment;
import com.lanvelia.mymarket.mainlist.adapters.MainListRecycleViewAdapter;
import com.lanvelia.mymarket.notifications.model.MyMarketNotification;
import com.lanvelia.mymarket.tools.SecondThread;
import com.lanvelia.mymarket.tools.UserPreferences;
import com.lanvelia.mymarket.tools.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseRefreshActivity {

    private TextView tvNotifBadge;
    private TextView tvFavListBadge;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mRevealViewUserProfile;
    /**
     * Label of the drawer entry waiting to be handled after the session refresh; the empty string
     * means nothing is pending.
     */
    private String navSelection = "";
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult matches it to open
     * the barcode scanner.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1011;

    /**
     * If the user grants the call permission, showCallPrompt runs again and now reaches the
     * confirmation dialog; if not, a toast explains the denial.
     */
    private final ActivityResultLauncher<String> callPhonePermissionRequest = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        if (granted) {
            showCallPrompt();
        } else {
            Toast.makeText(MainActivity.this, R.string.permission_denial_message, Toast.LENGTH_LONG).show();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, so favourite-list events reach this
        // activity for its whole lifetime.
        EventBus.getDefault().register(this);
        // HomeFragment is added, not replaced, as the first content of the container.
        addFragment(new HomeFragment());
        // setupToolBar assigns mRevealViewUserProfile, and the drawer setup assigns mDrawerLayout.
        // Both must run before any click or refresh callback uses these views.
        setupToolBar();
        setupNavigationDrawer();
        setUpRightMenu();
        setUserIdToCrashlytics();
        getMeasurementUnits();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setUpRightMenu() {

        this.tvNotifBadge = findViewById(R.id.Tv_Notifications_Badge);
        this.tvFavListBadge = findViewById(R.id.Tv_FavList_Badge);
        RelativeLayout myContestsWrapper = findViewById(R.id.RltLt_MyContestsWrapper_HomeActivity);

        // When contests are shown, the icon text is read without a null check, so
        // getContestsData() and its rightMenuIcon must be non-null in that case.
        if (!shouldShowMyContestsOption()) {
            myContestsWrapper.setVisibility(View.GONE);
        } else {

            TextView myContestsIcon = findViewById(R.id.Tv_MyContests_ContentContainerItemView);

            myContestsIcon.setText(DataManager.getInstance().getContestsData().rightMenuIcon.iconText);
        }
    }

    private void setupNavigationDrawer() {
        setUpNavBarHeader();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        RecyclerView mainListRecyclerView = findViewById(R.id.drawer_listview);
        mainListRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // A drawer selection does not navigate directly: it records the label, shows the waiting
        // dialog and refreshes the session. Navigation then happens in onRefreshFinished.
        MainListRecycleViewAdapter mainListRecycleViewAdapter = new MainListRecycleViewAdapter(this, navSelectedText -> {
            navSelection = navSelectedText;
            showWaitingDialog();
            refreshSession(DataManager.getInstance().getUser());
        });
        mainListRecyclerView.setAdapter(mainListRecycleViewAdapter);

         findViewById(R.id.nav_drawer_header).setOnClickListener(v -> {
             mDrawerLayout.closeDrawers();
             goToProfileScreen();
         });
        // Logs out, sends the user to the splash screen and closes this activity, so back does not
        // lead into the signed-in shell.
        findViewById(R.id.nav_drawer_logout_btn).setOnClickListener(view -> {
            logOut();
            startActivity(FlavorSplashActivity.createIntent(this));
            finish();

        });
    }

    @Override
    protected void onRefreshFinished(boolean success) {
        hideWaitingDialog();
        mDrawerLayout.closeDrawers();
        if (mRevealViewUserProfile.getVisibility() == View.VISIBLE) {
            hideUserProfileMenu();
        }
        new Handler().postDelayed(() -> {
            // Labels are compared, ignoring case, against localized string resources. An entry
            // whose text matches none of them does nothing and only clears navSelection.
            if (navSelection.equalsIgnoreCase(getResources().getString(R.string.arxiki))) {
                if (!(getCurrentFragment() instanceof HomeFragment)) {
                    replaceFragment(new HomeFragment());
                }
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.listes))) {
                // The lists section needs an account: a user with an empty email is handed to
                // handleUnauthorizedAction.
                if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                    handleUnauthorizedAction();
                } else {
                    if (!(getCurrentFragment() instanceof MyListsFragment)) {
                        replaceFragment(new MyListsFragment());
                    }
                }
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.fylladio_prosforon))) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/offers/brochure")));
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.before_it_ends))) {
                if (!(getCurrentFragment() instanceof RemindersFragment)) {
                    replaceFragment(new RemindersFragment());
                }
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.katastimata))) {
                if (!(getCurrentFragment() instanceof StoresFragment)) {
                    replaceFragment(new StoresFragment());
                }
            } else if (DataManager.getInstance().getContestsData() != null &&
                    DataManager.getInstance().getContestsData().navDrawerIcon != null &&
                    navSelection.equalsIgnoreCase(DataManager.getInstance().getContestsData().navDrawerIcon.iconText) &&
                    shouldShowMyContestsOption()) {

                if (!(getCurrentFragment() instanceof MyContestsInitFragment)) {
                    replaceFragment(new MyContestsInitFragment());
                }
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.buy_online))) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example")));
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.tsakmam))) {
                if (!(getCurrentFragment() instanceof TsakmamFragment)) {
                    replaceFragment(new TsakmamFragment());
                }
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.ta_tipakia))) {
                if (!(getCurrentFragment() instanceof TipakiaFragment)) {
                    replaceFragment(new TipakiaFragment());
                }
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.barcode_scanner))) {

                // Without camera permission the scanner starts later, from
                // onRequestPermissionsResult, once the user grants it.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    Intent intent = BarcodeScannerActivity.createIntent(MainActivity.this, null);
                    startActivity(intent);
                }
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.instructions))) {
                if (!(getCurrentFragment() instanceof HomeFragment)) {
                    replaceFragment(new HomeFragment());
                }
                // The coaching overlay is added on top of the home fragment, so the home fragment
                // is made current first.
                showCoachingInstructions();
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.phone_order))) {
                showCallPrompt();
            } else if (navSelection.equalsIgnoreCase(getResources().getString(R.string.order_online))) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example")));
            }

            // Clearing the label stops a later refresh, one not started from the drawer, from
            // repeating this navigation.
            navSelection = "";
        }, 250);
    }

    public void showCallPrompt() {
        // If the call permission is missing, the launcher asks for it, and its callback comes back
        // here once the permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            callPhonePermissionRequest.launch(Manifest.permission.CALL_PHONE);
        } else {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.call_at)
                .setPositiveButton(R.string.call, (dialog, which) -> {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+300000000000")));
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        }
    }

    private void showCoachingInstructions() {
        addFragment(new CoachingInstructionsFragment());
    }

    /**
     * Shows the user's full name in the drawer header. A stored Facebook picture is loaded with
     * zero padding; otherwise 12 dp of padding is put around the default image.
     */
    public void setUpNavBarHeader() {
        TextView navHeaderTextView = findViewById(R.id.TxtVw_UserName_MainListItemView);
        navHeaderTextView.setText(DataManager.getInstance().getUser().getFullname());
        ImageView navHeaderImage = findViewById(R.id.nav_drawer_header_user_iv);
        navHeaderImage.setPadding(0,0,0,0);
        if (UserPreferences.getFbProfilePic() != null) {
            Glide.with(this).load(UserPreferences.getFbProfilePic()).into(navHeaderImage);
        } else {
            int padding = Utils.dp2px(12);
            navHeaderImage.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Badge counts are reloaded on every resume, because lists and notifications may have
        // changed while the screen was hidden.
        updateFavoriteListItems(new FavListUpdateEvent());
        updatePushToken();
        getNotifications();
    }

    /**
     * The quick-profile menu is closed before any branch runs. Account-only targets (store,
     * profile, contests, favourite list) send guests to handleUnauthorizedAction.
     */
    public void onUserQuickProfileClicked(View view) {
        int id = view.getId();
        hideUserProfileMenu();

        if (id == R.id.RltLt_MyStoreWrapper_HomeActivity) {
            if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                handleUnauthorizedAction();
            } else {
                if (!(getCurrentFragment() instanceof StoresFragment)) {
                    replaceFragment(new StoresFragment());
                } else {
                    ((StoresFragment) getCurrentFragment()).showSelectFavoriteStoreMessageIfNeeded();
                }
            }
        } else if (id == R.id.RltLt_MyProfileWrapper_HomeActivity) {
            if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                handleUnauthorizedAction();
            } else {
                goToProfileScreen();
            }
        } else if (id == R.id.RltLt_MyNotificationWrapper_HomeActivity) {
            if (!(getCurrentFragment() instanceof NotificationsFragment)) {
                replaceFragment(new NotificationsFragment());
            }
        } else if (id == R.id.RltLt_MyContestsWrapper_HomeActivity) {
            if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                handleUnauthorizedAction();
            } else {
                replaceFragment(new MyContestsPointsFragment());
            }
        } else if (id == R.id.RltLt_MyFavoriteListWrapper_HomeActivity) {
            if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                handleUnauthorizedAction();
            } else {
                // Opens the favourite list directly when one exists; otherwise the user lands on
                // the lists overview.
                if (DataManager.getInstance().getFavShoppingList() != null) {
                    startActivity(ListElementsActivity.createIntent(this, DataManager.getInstance().getFavShoppingList()));
                } else {
                    replaceFragment(new MyListsFragment());
                }
            }
        } else if (id == R.id.RltLt_PhoneOrderWrapper_HomeActivity) {
            showCallPrompt();
        } else if (id == R.id.RltLt_OrderOnlineWrapper_HomeActivity) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example")));
        }
    }

    private void setupToolBar() {
        // The listener reads mDrawerLayout when clicked, not here, so it does not matter that the
        // drawer is set up after this method.
        findViewById(R.id.ImgVw_Apps_MainActivity).setOnClickListener(view -> mDrawerLayout.openDrawer(Gravity.START));

        findViewById(R.id.ImageView_Isntructions_MainActivity).setOnClickListener(view -> {
            if (mRevealViewUserProfile.getVisibility() == View.VISIBLE) {
                hideUserProfileMenu();
            }
            startActivity(InstructionsActivity.createIntent(this));
        });

        CardView userProfileCardView = findViewById(R.id.CrdVw_RightProfile_MainActivity);
        mRevealViewUserProfile = findViewById(R.id.RltLt_RevealUserProfile_MainActivity);

        userProfileCardView.setOnClickListener(view -> {
            if (mRevealViewUserProfile.getVisibility() == View.VISIBLE) {
                hideUserProfileMenu();
            } else {
                showUserProfileMenu();
            }
        });
    }

    private void showUserProfileMenu() {
        // The reveal centre is the sum of the view's left and right edges, at the top edge. For
        // example, left 100 and right 500 give cx 600 and cy 0. A 400×300 view gives a radius of
        // 400.
        int cx = mRevealViewUserProfile.getLeft() + mRevealViewUserProfile.getRight();
        int cy = 0;
        int finalRadius = Math.max(mRevealViewUserProfile.getWidth(), mRevealViewUserProfile.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(mRevealViewUserProfile, cx, cy, 0, finalRadius);
        anim.setDuration(400);
        // make the view visible and start the animation
        mRevealViewUserProfile.setVisibility(View.VISIBLE);
        anim.start();
    }

    private void hideUserProfileMenu() {
        int cx = mRevealViewUserProfile.getLeft() + mRevealViewUserProfile.getRight();
        int cy = 0;
        int initialRadius = Math.max(mRevealViewUserProfile.getWidth(), mRevealViewUserProfile.getHeight());
        // The same centre and radius as the show animation, run in reverse from full radius down
        // to 0.
        Animator anim = ViewAnimationUtils.createCircularReveal(mRevealViewUserProfile, cx, cy, initialRadius, 0);
        anim.setDuration(400);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only once the shrink has finished; hiding it earlier would
                // cut the animation short.
                mRevealViewUserProfile.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (mRevealViewUserProfile.getVisibility() == View.VISIBLE) {
            hideUserProfileMenu();
        } else {
            if (!(getCurrentFragment() instanceof HomeFragment)) {
                replaceFragment(new HomeFragment());
            } else {
                finish();
            }
        }
    }

    public static Intent createIntent(Context context) {
        // Builds an intent for FlavorMainActivity, not for this class.
        return new Intent(context, FlavorMainActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = BarcodeScannerActivity.createIntent(MainActivity.this, null);
                startActivity(intent);
            } else {
                Toast.makeText(MainActivity.this, R.string.camera_permission_denied, Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other request code is passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void getNotifications() {
        GetNotificationsRequest request = new GetNotificationsRequest();
        ResourceService.getNotifications(request, new ServiceListener<GetNotificationsResponse>() {
            @Override
            public void onServerCallSucceeded(GetNotificationsResponse response) {
                int unreadCount = 0;
                // Counts unread notifications. Both branches set the badge, so zero unread shows
                // "0"; if the call fails, the previous badge stays.
                for (MyMarketNotification notification : response.getNotifications()) {
                    if (!notification.isRead()) {
                        unreadCount++;
                    }
                }
                if (unreadCount > 0) {
                    tvNotifBadge.setText(String.valueOf(unreadCount));
                } else {
                    tvNotifBadge.setText(String.valueOf(0));
                }
            }

            @Override
            public void onServerCallFailed(String errorMessage) {

            }
        });
    }

    /**
     * Called on the main thread for each FavListUpdateEvent, and directly from onResume with a new
     * event. threadFinished sets the badge to the list's item count, or to 0 when there is no
     * favourite list.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void updateFavoriteListItems(FavListUpdateEvent event) {
        new SecondThread<>(new SecondThread.SecondThreadListener<ShoppingList>() {
            @Override
            public ShoppingList stuffToDo() {
                return DataManager.getInstance().getFavShoppingList();
            }

            @Override
            public void threadFinished(ShoppingList favoriteList) {
                if (favoriteList != null) {
                    tvFavListBadge.setText(String.valueOf(favoriteList.getItemCount()));
                } else {
                    tvFavListBadge.setText(String.valueOf(0));
                }
            }
        });

    }

    private void goToProfileScreen() {
        // Does nothing when the profile is already shown; a guest is sent to
        // handleUnauthorizedAction instead of the profile.
        if (getCurrentFragment() instanceof UserProfileFragment) {
            return;
        } else {
            if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                handleUnauthorizedAction();
            } else {
                if (!(getCurrentFragment() instanceof UserProfileFragment)) {
                    replaceFragment(new UserProfileFragment());
                }
            }
        }
    }

    /**
     * Adds the fragment on top of the current content rather than replacing it. Like
     * replaceFragment, it pushes onto the back stack and commits with state loss allowed, so a
     * commit after the state is saved does not throw.
     */
    public void addFragment(Fragment newFragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Swaps the container content for the new fragment. Callers usually check getCurrentFragment
     * first, so the same section is not stacked twice.
     */
    public void replaceFragment(Fragment newFragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Returns whichever fragment is currently attached to the container; callers use it to skip
     * reloading a section that is already shown.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Does nothing in this class; subclasses can override it.
     */
    protected void setUserIdToCrashlytics() {

    }

    private void getMeasurementUnits() {
        EshopService.getEshopMeasurementUnits(new ServiceListener<GetEshopMeasurementUnitsResponse>() {
            @Override
            public void onServerCallSucceeded(GetEshopMeasurementUnitsResponse response) {
                // Clears the shared unit list and refills it from the response, so it matches the
                // server. On failure the previous contents stay.
                DataManager.getInstance().getEshopUnits().clear();
                DataManager.getInstance().getEshopUnits().addAll(response.getItems());
            }

            @Override
            public void onServerCallFailed(String errorMessage) {

            }
        });
    }
}
