/*
 * Covers the stores section: the map of shops with the favourite pin in blue, clustering at low
 * zoom and recentring on a position given by the mymarket.location system property. It also covers
 * the store-details sheet and its email, phone and maps intents, and setting a favourite from the
 * map, from the search list or after the sheet has closed. The guest and no-store paths and the
 * StoresDialog picker are tested as well. Robolectric shadows capture started intents and
 * permission requests. Most tests go through openMap, which waits for all five shop markers before
 * marker looks one up by title.
 */
package com.lanvelia.mymarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.lanvelia.mymarket.activities.SearchStoreActivity;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.model.respones.user.show.UserShowResult;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.StoresDialog;
import com.lanvelia.mymarket.dialogs.interfaces.IOnStoreSelected;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.stream.Collectors;

public class StoresTest extends DrawerSectionTest {

    /**
     * The application whose shadow records started activities and whose package manager can be
     * taught to resolve the maps intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openMap or map(). marker and zoomTo read it, so it must be assigned before they are
     * called.
     */
    private GoogleMap map;

    @After
    public void noPosition() {
        // The system property is JVM-wide and outlives the test, so it is cleared to keep one
        // test's position from reaching the next.
        System.clearProperty("mymarket.location");
    }

    @Test
    public void theMapShowsTheShopsMyStoreBlueNearOnesClusteredAndMyPosition() {
        // Given as "lat,lng" before the map opens. The my-location check below expects exactly
        // these coordinates.
        System.setProperty("mymarket.location", "37.9838,23.7275");
        openMap();
        // The user's favourite, Κυψέλης, is drawn with the blue pin and other shops with the white
        // one.
        assertEquals(R.drawable.pin_blue, marker("My Market Κυψέλης").getIcon().getResourceId());
        assertEquals(R.drawable.pin_white, marker("My Market Πατησίων").getIcon().getResourceId());

        zoomTo(10);
        // At zoom 10 the five shops show as four markers, so at least two have merged into a
        // cluster.
        assertEquals(4, map.getMarkers().size());
        // marker(null) picks the untitled cluster marker. Clicking it zooms the camera in past 10
        // and centres it on the cluster, after which all five shops show separately.
        map.performMarkerClick(marker(null));
        settle();
        assertTrue(map.getCameraPosition().zoom > 10);
        assertEquals(38.00085, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(5, map.getMarkers().size());

        // The my-location card must recentre exactly (1e-9) on the property's position.
        click(R.id.CrdVw_GoToMyLocarion_StoresFragment);
        assertEquals(37.9838, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(23.7275, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void withoutTheLocationPermissionTheUserIsTold() {
        // With location permission refused, opening the map must produce the
        // permission_denial_message toast.
        allowPermissions = false;
        openMap();
        assertTrue(toasted(R.string.permission_denial_message));
    }

    @Test
    public void aUserWithoutAStoreIsAskedToChooseOne() {
        // A shopId of 0 leaves the user without a store, and opening the section then moves to
        // SearchStoreActivity with a toast.
        backend.user("maria@mymarket.gr").shopId = 0;
        signIn();
        open(R.string.katastimata);
        waitFor(() -> activity instanceof SearchStoreActivity);
        assertTrue(toasted(R.string.select_favorite_store));
    }

    @Test
    public void storeDetailsAndSetAsMyStore() {
        openMap();
        map.performMarkerClick(marker("My Market Καλαμαριάς"));
        settle();
        // The sheet shows the store's name, address, phone, email and gas-station text. Καλαμαριάς
        // has both the delivery and gas icons visible, while Πατησίων below has both gone.
        assertTrue(texts().containsAll(List.of("My Market Καλαμαριάς", "Κομνηνών 15", "2310456789", "kalamaria@mymarket.example", "Με πρατήριο καυσίμων")));
        assertEquals(View.VISIBLE, sheet(R.id.ImgVw_StorePlaceDelivery_StoreDetailsBottomSheetDialog).getVisibility());
        assertEquals(View.VISIBLE, sheet(R.id.ImgVw_StorePlaceGasStation_StoreDetailsBottomSheetDialog).getVisibility());
        tap(sheet(R.id.Btn_SetAsMyFavorite_StoreDetailsBottomSheetDialog));

        // The choice must reach both the backend's user record and DataManager's cached favourite
        // shop.
        assertEquals(3, backend.user("maria@mymarket.gr").shopId);
        assertEquals(3, DataManager.getInstance().getFavedShop().getShopId());
        assertTrue(toasted(R.string.favorite_store_set_toast_message, "My Market Καλαμαριάς"));
        // Setting a favourite recolours the pins at once: blue moves to the new store and the old
        // one turns white.
        assertEquals(R.drawable.pin_blue, marker("My Market Καλαμαριάς").getIcon().getResourceId());
        assertEquals(R.drawable.pin_white, marker("My Market Κυψέλης").getIcon().getResourceId());
    }

    @Test
    public void aStoreAnsweredAfterTheSheetClosedIsStillMine() {
        openMap();
        map.performMarkerClick(marker("My Market Καλαμαριάς"));
        settle();
        // As in the reminders case, the request is fired with performClick and the sheet closed
        // before settle lets the answer arrive. The store must still become the favourite.
        sheet(R.id.Btn_SetAsMyFavorite_StoreDetailsBottomSheetDialog).performClick();
        closeEarly("StoreDetailsBottomSheetDialog");
        settle();
        assertEquals(3, backend.user("maria@mymarket.gr").shopId);
        assertEquals(3, DataManager.getInstance().getFavedShop().getShopId());
    }

    @Test
    public void theDetailsOpenMailCallAndMaps() {
        openMap();
        map.performMarkerClick(marker("My Market Πατησίων"));
        settle();
        assertEquals(View.GONE, sheet(R.id.ImgVw_StorePlaceDelivery_StoreDetailsBottomSheetDialog).getVisibility());
        assertEquals(View.GONE, sheet(R.id.ImgVw_StorePlaceGasStation_StoreDetailsBottomSheetDialog).getVisibility());

        sheet(R.id.RltLt_EmailHolder_StoreDetailsBottomSheetDialog).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
        // address is read from the inner intent.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"patision@mymarket.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        sheet(R.id.RltLt_PhoneHolder_StoreDetailsBottomSheetDialog).performClick();
        // The phone click first asks for CALL_PHONE. The test grants it, delivers the result to
        // the activity by hand, and idles the main looper so the call intent gets started.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2108654321", call.getDataString());

        // Registering a ResolveInfo for this intent makes the maps app appear installed. The
        // address click must then open a search URL with the store's coordinates.
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=38.0021,23.7389"))
                .setPackage("com.google.android.apps.maps");
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = "com.google.android.apps.maps";
        mapsApp.activityInfo.name = "Maps";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(maps, mapsApp);
        sheet(R.id.RltLt_AddressHolder_StoreDetailsBottomSheetDialog).performClick();
        // Only the data URI is compared, so the check does not depend on other fields of the
        // started intent.
        assertEquals(maps.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void aGuestSeesTheMapButIsAskedToRegisterToSetAStore() {
        asGuest();
        open(R.string.katastimata);
        map = map();
        // A guest first sees a single marker and, unlike a user without a store, no
        // select_favorite_store toast.
        waitFor(() -> map.getMarkers().size() == 1);
        assertFalse(toasted(R.string.select_favorite_store));
        // Clicking the cluster and then zooming to 16 separates the shops, so Πατησίων's own pin
        // can be clicked.
        map.performMarkerClick(marker(null));
        zoomTo(16);
        map.performMarkerClick(marker("My Market Πατησίων"));
        settle();
        tap(sheet(R.id.Btn_SetAsMyFavorite_StoreDetailsBottomSheetDialog));
        assertTrue(texts().contains(activity.getString(R.string.unauthorized_profile_view)));
        // The guest's tap must stop at the register prompt without calling markAsFavouriteStore.
        assertFalse(backend.calls().contains("markAsFavouriteStore"));
    }

    @Test
    public void searchAStoreAndSetItAsMine() {
        openMap();
        click(R.id.CrdVw_GoToStoresListWrapper_StoresFragment);
        // shops() keeps screen order, so this asserts the order of the list as well as its
        // contents.
        assertEquals(List.of("My Market Ηρακλείου", "My Market Καλαμαριάς", "My Market Κυψέλης", "My Market Πάτρας", "My Market Πατησίων"), shops());
        // A lower-case query without accents finds Καλαμαριάς, although the name itself does not
        // contain the word.
        search("θεσσαλονικη");
        waitFor(() -> shops().equals(List.of("My Market Καλαμαριάς")));
        tap("My Market Καλαμαριάς");
        tap(sheet(R.id.Btn_SetAsMyFavorite_StoreDetailsBottomSheetDialog));

        assertEquals(3, backend.user("maria@mymarket.gr").shopId);
        // Setting the favourite from the search screen finishes it with a result. receiveResult
        // passes that result to the main activity by hand, because Robolectric does not deliver it
        // on its own.
        assertTrue(activity.isFinishing());
        shadowOf(main).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        backToMain();
        assertEquals(R.drawable.pin_blue, marker("My Market Καλαμαριάς").getIcon().getResourceId());
        // Back on the map, the camera is centred on the new favourite's latitude.
        assertEquals(40.5822, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void theSearchMatchesNameAddressOrCityIgnoringCaseAndAccents() {
        openMap();
        click(R.id.CrdVw_GoToStoresListWrapper_StoresFragment);
        // An upper-case fragment matches a mixed-case name. The next two queries drop accents and
        // match only one shop each.
        search("ΚΥΨ");
        waitFor(() -> shops().equals(List.of("My Market Κυψέλης")));
        search("κορινθου");
        waitFor(() -> shops().equals(List.of("My Market Πάτρας")));
        search("λεωφορος");
        waitFor(() -> shops().equals(List.of("My Market Ηρακλείου")));
    }

    @Test
    public void theDeliveryStorePickerHandsTheChosenShopToItsListener() {
        signIn();
        // A one-element array lets the anonymous listener hand the chosen shop back to the test.
        Shop[] chosen = new Shop[1];
        UserShowResult user = new UserShowResult();
        // Shop id 1 is Κυψέλης, which the picker lists first.
        user.setShopid(1);
        StoresDialog.newInstance(new IOnStoreSelected() {
                    @Override
                    public void onStoreSelected(Shop shop) {
                        chosen[0] = shop;
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new UserConnectResult(1, DataManager.getInstance().getUser().getSession(), true), user)
                .show(main.getFragmentManager(), "StoresDialog");
        waitFor(() -> texts().contains("My Market Πάτρας"));
        assertTrue(backend.calls().contains("getShopsList"));
        // The picker lists three shops in this order, with the favourite and all-stores headings
        // shown below.
        assertEquals(List.of("My Market Κυψέλης", "My Market Καλαμαριάς", "My Market Πάτρας"), shops());
        assertTrue(texts().containsAll(List.of(activity.getString(R.string.favorite_katastima_caps), activity.getString(R.string.katastimata_caps))));

        tap("My Market Πάτρας");
        // Tapping Πάτρας passes that shop, id 4, to onStoreSelected.
        assertEquals(4, chosen[0].getShopId());
    }

    private void openMap() {
        signIn();
        open(R.string.katastimata);
        map = map();
        // Markers are added asynchronously after the shops load, so the test waits for all five.
        waitFor(() -> map.getMarkers().size() == 5);
    }

    /** The user zooms, keeping the centre. */
    private void zoomTo(float zoom) {
        // Only the zoom changes and the target stays, so clustering is recomputed around the same
        // centre once settle has run.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(map.getCameraPosition().target).zoom(zoom).build()));
        settle();
    }

    private GoogleMap map() {
        GoogleMap[] shown = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(ready -> shown[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return shown[0];
    }

    /** The marker with that title (null: a cluster's). */
    private Marker marker(String title) {
        // Objects.equals lets a null title match untitled cluster markers. The first match is
        // returned, and NoSuchElementException is thrown when there is none.
        return map.getMarkers().stream().filter(m -> java.util.Objects.equals(title, m.getTitle())).findFirst().orElseThrow();
    }

    private void search(String query) {
        ((SearchView) activity.findViewById(R.id.EdtVw_SearchAdderss_StoresFragment)).setQuery(query, false);
    }

    private List<String> shops() {
        // Keeps only shop names, in the order texts() returns them.
        return texts().stream().filter(text -> text.startsWith("My Market")).collect(Collectors.toList());
    }
}
