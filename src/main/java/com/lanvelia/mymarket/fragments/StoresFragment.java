/*
 * Shows shops on a Google map with clustered pins, centres on the user's location or favourite
 * shop, and opens a details sheet for a tapped pin. The MapView needs every lifecycle call
 * forwarded, so each lifecycle override passes its call on. Once the map is ready, the cluster
 * manager is built first, because map listeners and the renderer both refer to it. After that the
 * map settings are applied, the location lookup starts, the buttons are wired and the shop list is
 * fetched. The favourite shop in DataManager decides pin colour and camera target. After any
 * change to it, the pins are rebuilt by clearing the cluster items, adding one item per shop and
 * reclustering.
 */
package com.lanvelia.mymarket.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.SearchStoreActivity;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.ShopService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.bottomsheets.StoreDetailsBottomSheetDialog;
import com.lanvelia.mymarket.stores.models.StoreClusterItem;
import com.lanvelia.mymarket.tools.IconGenerator;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.ArrayList;
import java.util.List;

public class StoresFragment extends BaseFragment {

    private CardView mCardViewFindMyLocation;
    private CardView mCardViewGoToStoresList;
    private GoogleMap mGoogleMap;
    private MapView mMapView;
    /**
     * Set on each successful location fix, then used as the camera target.
     */
    private LatLng mLastLocation;
    private FusedLocationProviderClient mFusedLocation;
    private RelativeLayout orderOnlineParent;
    /**
     * Holds the latest shops from the server; the markers are rebuilt from it, and it is passed to
     * SearchStoreActivity.
     */
    private final List<Shop> mShopList = new ArrayList<>();
    private ClusterManager<StoreClusterItem> mClusterManager;
    private StoreDetailsBottomSheetDialog mStoreDetailsBottomSheetDialog;
    /**
     * Counts failed location lookups in a row; reset to 0 on success or when the limit is hit.
     */
    private int findLocationTriedTimes = 0;

    /**
     * Registered as a field initializer, as AndroidX requires registration before the fragment
     * starts. The callback ignores the result code and only looks at whether a favourite shop is
     * now set.
     */
    private final ActivityResultLauncher<Intent> searchActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    // Without a favourite nothing changes; with one, the pins are rebuilt so its
                    // colour updates, and the camera moves to it at zoom 15.
                    if (DataManager.getInstance().getFavedShop() != null) {
                        mClusterManager.clearItems();
                        addMarkersToMap();
                        mClusterManager.cluster();

                        final LatLng latLng = new LatLng(DataManager.getInstance().getFavedShop().getShopLatitude(),
                                DataManager.getInstance().getFavedShop().getShopLongitude());
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
                        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });

    private final ActivityResultLauncher<String> fineLocationPermissionRequest =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    findMyLocation();
                } else {
                    Toast.makeText(requireActivity(), R.string.permission_denial_message, Toast.LENGTH_LONG).show();
                }
            });

    //<editor-fold desc="Life cycle methods">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_stores,
                container,
                false);
        mCardViewFindMyLocation = rootView.findViewById(R.id.CrdVw_GoToMyLocarion_StoresFragment);
        mCardViewGoToStoresList = rootView.findViewById(R.id.CrdVw_GoToStoresListWrapper_StoresFragment);
        orderOnlineParent = rootView.findViewById(R.id.map_order_online_parent);
        mMapView = rootView.findViewById(R.id.mapView);

        // MapView needs onCreate before getMapAsync, so it is called here as soon as the view is
        // found.
        mMapView.onCreate(savedInstanceState);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFusedLocation = LocationServices.getFusedLocationProviderClient(requireActivity());

        // Everything map-related waits for this callback, since mGoogleMap stays null until then.
        mMapView.getMapAsync(googleMap -> {
            mGoogleMap = googleMap;
            // Must come before initMap, which registers mClusterManager as the camera, marker and
            // info window listener.
            initClustering();
            initMap();
            findMyLocation();
            // Wired before getShopsList, so the performClick in
            // showSelectFavoriteStoreMessageIfNeeded finds a listener on the stores list card.
            initOverlayButtons();
            getShopsList();
        });
    }

    private void initOverlayButtons() {
        mCardViewGoToStoresList.setOnClickListener(view -> {
            // Launch the actual GO to Stores List
            searchActivityResult.launch(SearchStoreActivity.createIntent(requireActivity(),
                    mShopList));
        });

        mCardViewFindMyLocation.setOnClickListener(view -> {
            findMyLocation();
        });

        orderOnlineParent.setOnClickListener(view -> {
            onOnlineOrderClick();
        });
    }

    private void initMap() {
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The built-in my-location button is hidden; the overlay card calls findMyLocation
        // instead.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.setTrafficEnabled(false);
        mGoogleMap.setIndoorEnabled(true);
        mGoogleMap.setBuildingsEnabled(true);
        // The cluster manager is the map's listener, so it reclusters when the camera stops and
        // routes marker taps to the click listeners set in initClustering.
        mGoogleMap.setOnCameraIdleListener(mClusterManager);
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        mGoogleMap.setOnInfoWindowClickListener(mClusterManager);
    }

    private void initClustering() {
        mClusterManager = new ClusterManager<>(requireActivity(), mGoogleMap);
        // The renderer's constructor reads mGoogleMap and mClusterManager, so both must be
        // assigned before this line.
        mClusterManager.setRenderer(new StoreClusterItemRenderer());

        mClusterManager.setOnClusterClickListener(cluster -> {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // The bounds cover every shop in the tapped cluster, and the camera animates to fit
            // them with 100 pixels of padding. Returning true consumes the tap.
            for (ClusterItem item : cluster.getItems()) {
                builder.include(item.getPosition());
            }
            final LatLngBounds bounds = builder.build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            return true;
        });
        mClusterManager.setOnClusterInfoWindowClickListener(cluster -> {
            // Does nothing.
        });

        mClusterManager.setOnClusterItemClickListener(clusterItem -> {
            // A null shop makes the tap do nothing except consume the event.
            final Shop localShop = clusterItem.getShop();
            if (localShop != null) {
                mStoreDetailsBottomSheetDialog = StoreDetailsBottomSheetDialog.newInstance(localShop);
                mStoreDetailsBottomSheetDialog.show(requireActivity().getSupportFragmentManager(), "StoreDetailsBottomSheetDialog");

                // The sheet may change the favourite, so the pins are rebuilt for the new colour
                // before the camera moves to the favourite.
                mStoreDetailsBottomSheetDialog.setListener(result -> {
                    mClusterManager.clearItems();
                    addMarkersToMap();
                    mClusterManager.cluster();

                    if (DataManager.getInstance().getFavedShop() != null) {
                        final LatLng latLng = new LatLng(DataManager.getInstance().getFavedShop().getShopLatitude(),
                                DataManager.getInstance().getFavedShop().getShopLongitude());
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
                        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                });
            }
            return true;
        });
        mClusterManager.setOnClusterItemInfoWindowClickListener(clusterItem -> {
            // Does nothing.
        });
    }

    private void getShopsList() {
        ShopService.getShops(new ServiceListener<ArrayList<Shop>>() {
            @Override
            public void onServerCallSucceeded(ArrayList<Shop> pShops) {
                mShopList.clear();
                // Removes every marker from the map before the items are rebuilt from the new
                // list.
                mGoogleMap.clear();
                mShopList.addAll(pShops);
                addMarkersToMap();

                mClusterManager.cluster();

                // Runs only after a successful fetch, so the shop count and favourite check use
                // fresh data.
                showSelectFavoriteStoreMessageIfNeeded();

            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                handleServerError(errorMsg);
            }
        });
    }

    private void addMarkersToMap() {
        // Each call adds items without removing old ones, so every caller clears the cluster items
        // or the map first.
        for (final Shop each : mShopList) {
            mClusterManager.addItem(new StoreClusterItem(each));
        }
    }

    private void onOnlineOrderClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://eshop.example")));
    }

    private void findMyLocation() {
        // Without permission this only asks for it; the permission callback calls back in once the
        // user grants it.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // You can directly ask for the permission.
            fineLocationPermissionRequest.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // If the map is not ready yet, nothing happens; the getMapAsync callback calls this
            // again.
            if (mGoogleMap != null) {
                if (findLocationTriedTimes <= 250) {
                    // Turns on the map's own location layer before the last known location is
                    // fetched.
                    mGoogleMap.setMyLocationEnabled(true);

                    mFusedLocation
                            .getLastLocation()
                            .addOnCompleteListener(requireActivity(), new OnCompleteListener<Location>() {
                                @Override
                                public void onComplete(@NonNull Task<Location> task) {
                                    // A failed task or a null location counts as a miss and
                                    // retries at once. With the counter starting at 0, lookups run
                                    // for counts 0 through 250, so up to 251 lookups in a row
                                    // before the no-GPS toast.
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        findLocationTriedTimes = 0;
                                        mLastLocation = new LatLng(task.getResult().getLatitude(), task.getResult().getLongitude());
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(mLastLocation)
                                                .zoom(15)
                                                .build();
                                        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    } else {
                                        findLocationTriedTimes++;
                                        findMyLocation();
                                    }
                                }
                            });
                } else {
                    findLocationTriedTimes = 0;
                    Toast.makeText(requireActivity(), R.string.no_gps_enabled, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void showSelectFavoriteStoreMessageIfNeeded() {
        // getUser() and its email must be non-null here, since both are dereferenced; an empty
        // email skips both prompts.
        if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
            return;
        } else {
            if (mShopList.size() > 0 && DataManager.getInstance().getFavedShop() == null) {
                Toast.makeText(requireActivity(), R.string.select_favorite_store, Toast.LENGTH_LONG).show();
                // Simulates a tap on the stores list card, which opens the search screen so the
                // user can pick a favourite.
                mCardViewGoToStoresList.performClick();
            } else if (DataManager.getInstance().getFavedShop() != null) {
                final LatLng latLng = new LatLng(DataManager.getInstance().getFavedShop().getShopLatitude(),
                        DataManager.getInstance().getFavedShop().getShopLongitude());
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
                // With a favourite already set, the camera centres on it at zoom 15; this comes
                // after findMyLocation, so the favourite's position is where the camera is left.
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the view it belongs to, since a view recreated from the back
        // stack brings a new one.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        // The map is resumed before the fragment and, in onPause and onStop, paused and stopped
        // before it.
        mMapView.onResume();
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("Stores");
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMapView.onStop();
        super.onStop();
    }
    //</editor-fold>

    private class StoreClusterItemRenderer extends DefaultClusterRenderer<StoreClusterItem> {
        /**
         * One icon generator is reused for every cluster icon this renderer draws.
         */
        private final IconGenerator mClusterIconGenerator = new IconGenerator(requireActivity());
        private final LayoutInflater mInflater;

        StoreClusterItemRenderer() {
            super(requireActivity(), mGoogleMap, mClusterManager);
            mInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        protected void onBeforeClusterItemRendered(@NonNull StoreClusterItem item,
                                                   @NonNull MarkerOptions markerOptions) {
            // The favourite shop gets the blue pin; every other shop, and all shops when there is
            // no favourite, get the white pin. Each pin is titled from the item.
            if (DataManager.getInstance().getFavedShop() != null) {
                if (item.getShop().getShopId() == DataManager.getInstance().getFavedShop().getShopId()) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_blue)).title(item.getTitle());
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_white)).title(item.getTitle());
                }
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_white)).title(item.getTitle());
            }
        }

        @Override
        protected void onBeforeClusterRendered(@NonNull final Cluster<StoreClusterItem> cluster,
                                               @NonNull final MarkerOptions markerOptions) {
            try {
                // The layout is inflated without a parent and turned into a bitmap. If anything
                // throws, the trace is printed and these options get no custom icon.
                final FrameLayout clusterIcon = (FrameLayout) mInflater.inflate(R.layout.view_cluster_item, null);
                mClusterIconGenerator.setContentView(clusterIcon);
                final Bitmap icon = mClusterIconGenerator.makeIcon();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected boolean shouldRenderAsCluster(@NonNull final Cluster cluster) {
            // Two or more shops are drawn as one cluster icon; a single shop is drawn as its own
            // pin.
            return cluster.getSize() > 1;
        }
    }
}
