/*
 * Builds the home screen: a carousel of promoted products, a brochure offers banner with its date
 * range, and a bottom menu leading to the online shop, stores, contests and the barcode scanner.
 * Each onResume fetches promotions, the active brochure and contest points. The promotion reply
 * refills the shared product list, notifies the pager adapter and then applies a stored carousel
 * identifier once. Carousel add-to-list taps pass through an optional unit picker and a list
 * picker before addElementToList sends the item to the server, and identifier strings are
 * dispatched by handleIdentifierLink to a screen, a web page or nothing.
 */
package com.lanvelia.mymarket.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.BarcodeScannerActivity;
import com.lanvelia.mymarket.activities.FlavorBaseActivity;
import com.lanvelia.mymarket.activities.FlavorMainActivity;
import com.lanvelia.mymarket.activities.MainActivity;
import com.lanvelia.mymarket.api.model.requests.brochure.activebrochure.ActiveBrochureRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SetListElementRequest;
import com.lanvelia.mymarket.api.model.requests.homeproducts.HomePromosRequest;
import com.lanvelia.mymarket.api.model.respones.brochure.activebrochure.ActiveBrochureResult;
import com.lanvelia.mymarket.api.model.respones.homeproducts.HomeProduct;
import com.lanvelia.mymarket.api.model.respones.homeproducts.HomePromoResponse;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddListElementToListBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.ChooseEshopUnitBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.AddListElementToListListener;
import com.lanvelia.mymarket.dialogs.interfaces.ChooseEshopUnitListener;
import com.lanvelia.mymarket.homepromos.adapters.HomePromosPageAdapter;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UserPreferences;
import com.lanvelia.mymarket.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Output pattern for the brochure period label, so only day and month reach the screen.
     */
    public static final String NEW_DATE_FORMAT = "dd/MM";
    /**
     * Pattern used to parse the brochure period strings from the server before they are
     * reformatted with NEW_DATE_FORMAT.
     */
    public static final String SERVER_DATE_FORMAT = "yyyyMMddhhmms";

    private ViewPager mViewPager;

    /**
     * Backing list handed to the pager adapter in onViewCreated; it is final and only cleared and
     * refilled, so the adapter is always given the same instance.
     */
    private final List<HomeProduct> mHomeProducts = new ArrayList<>();

    private HomePromosPageAdapter mHomePromosPageAdapter;

    private LinearLayout mLinearLayoutEmptyContent;

    private RelativeLayout mRelativeLayoutBrochureOffers;
    private TextView mTextViewBrochureOffersPeriod;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mViewPager and mLinearLayoutEmptyContent from setupView in onCreateView; the click
        // listeners passed here are final fields set when the fragment was constructed, so they
        // are non-null.
        mHomePromosPageAdapter = new HomePromosPageAdapter(requireActivity(), mHomeProducts, mOnClickListenerAddToList, specialOffersClickListener);
        mViewPager.setAdapter(mHomePromosPageAdapter);
        // Stays hidden until a promotion reply decides whether the carousel is empty.
        mLinearLayoutEmptyContent.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_home, container, false);

        RelativeLayout eshopWrapper = rootView.findViewById(R.id.RltLt_EshopWrapper_HomeActivity);
        RelativeLayout storesWrapper = rootView.findViewById(R.id.RltLt_StoresWrapper_HomeActivity);
        RelativeLayout myContestsWrapper = rootView.findViewById(R.id.RltLt_MyContestsWrapper_HomeActivity);
        RelativeLayout scannerWrapper = rootView.findViewById(R.id.RltLt_ScannerWrapper_HomeActivity);

        eshopWrapper.setOnClickListener(mOnBottomMenuClicked);
        storesWrapper.setOnClickListener(mOnBottomMenuClicked);
        scannerWrapper.setOnClickListener(mOnBottomMenuClicked);
        myContestsWrapper.setOnClickListener(mOnBottomMenuClicked);

        // When the contest option is on, the tab shows an icon and label from the cached contest
        // data; when it is off the wrapper is hidden, though its click listener is still set.
        if (shouldShowMyContestsOption()) {
            ImageView imageViewMyContestsIcon = rootView.findViewById(R.id.ImgVw_MyContests_ContentContainerItemView);
            Glide.with(requireActivity()).load(DataManager.getInstance().getContestsData().tabIcon.iconUrl).into(imageViewMyContestsIcon);

            TextView textViewMyContestsIconText = rootView.findViewById(R.id.Tv_MyContests_ContentContainerItemView);
            textViewMyContestsIconText.setText(DataManager.getInstance().getContestsData().navDrawerIcon.iconText);
        } else {
            myContestsWrapper.setVisibility(View.GONE);
        }

        // setupView must run before setupClickListeners, which uses the brochure banner that
        // setupView finds.
        setupView(rootView);
        setupClickListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("Home");
        // All three requests repeat on every resume, so returning to this screen refreshes
        // promotions, brochure dates and points; only the promotions request shows the waiting
        // dialog.
        getHomePromos();
        getActiveBrochure();
        getContestsPoints();
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("Home");
    }

    /**
     * Logs the carousel click, then opens the list picker; selectedChainId is null when the
     * product needs no unit choice, and it is passed to addElementToList unchanged.
     */
    private void showListPickerForProduct(HomeProduct homeProduct, String selectedChainId) {
        MmEventManager.getInstance().logCustomEvents("carousel_item_clicked","name", homeProduct.getHomePromoName());

        AddListElementToListListener addListElementToListener = new AddListElementToListListener() {
            @Override
            public void onOK(String productName, int quantity, final ShoppingList shoppingList, String memo) {
                addElementToList(shoppingList, productName, quantity, memo, selectedChainId);
            }
        };

        AddListElementToListBottomSheetDialog addListElementToListBottomSheetDialog = AddListElementToListBottomSheetDialog.newInstance(addListElementToListener, homeProduct.getHomePromoName(),
            homeProduct.getProductCode());
        addListElementToListBottomSheetDialog.show(requireActivity().getSupportFragmentManager(), "AddListElementToListBottomSheetDialog");
    }
    
    /**
     * Maps an identifier to an action: fixed keywords, matched case-sensitively, open a web page
     * or swap the content container to a screen added to the back stack; any other string
     * containing http opens as a browsable link; anything else, the empty string included, does
     * nothing. The identifier must be non-null, since equals is called on it.
     */
    private void handleIdentifierLink(String carouselIdentifier){
        if (carouselIdentifier.equals("filladio")){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://eshop.retailer.example/offers/brochure")));

        } else if (carouselIdentifier.equals("stores")){
            StoresFragment storesFragment = new StoresFragment();
            // commitAllowingStateLoss lets the swap run even after the activity has saved its
            // state, at the cost that it may be lost on a restore.
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, storesFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commitAllowingStateLoss();

        } else if (carouselIdentifier.equals("lists")){
            // An empty email is treated as a signed-out user, who gets the activity's
            // unauthorized-action handling instead of the lists screen.
            if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                ((FlavorMainActivity)requireActivity()).handleUnauthorizedAction();
            } else {
                MyListsFragment myListsFragment = new MyListsFragment();
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, myListsFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commitAllowingStateLoss();
            }

        } else if (carouselIdentifier.equals("diagonismoi")) {
            MyContestsInitFragment myContestsInitFragment = new MyContestsInitFragment();
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, myContestsInitFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commitAllowingStateLoss();

        } else if (carouselIdentifier.equals("eshop")){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://eshop.retailer.example")));

        } else if (carouselIdentifier.contains("http")) {
            Intent carouselIdentifierWebIntent = new Intent();
            carouselIdentifierWebIntent.setAction(Intent.ACTION_VIEW);
            carouselIdentifierWebIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            carouselIdentifierWebIntent.setData(Uri.parse(carouselIdentifier));
            startActivity(carouselIdentifierWebIntent);
        }
    }

    private void setupView(RelativeLayout rootView){
        mViewPager = rootView.findViewById(R.id.VwPgr_Pager_HomeActivity);
        mLinearLayoutEmptyContent = rootView.findViewById(R.id.LnrLt_EmptHolder_HomeActivity);

        mRelativeLayoutBrochureOffers = rootView.findViewById(R.id.RltLt_BrochureOffers_HomeActivity);
        mTextViewBrochureOffersPeriod = rootView.findViewById(R.id.TxtVw_BrochureOffersPeriod_HomeActivity);
    }

    private void setupClickListeners(){
        mRelativeLayoutBrochureOffers.setOnClickListener(mOnClickListenerBrochureOffers);
    }

    /**
     * The waiting dialog stays up until a reply arrives either way; on failure the carousel keeps
     * its current contents and the error message goes to the activity.
     */
    private void getHomePromos(){
        showWaitingDialog();
        HomePromosRequest request = new HomePromosRequest();
        ResourceService.getHomePromotions(request, new ServiceListener<HomePromoResponse>() {
            @Override
            public void onServerCallSucceeded(HomePromoResponse response) {
                hideWaitingDialog();
                // A null payload leaves the carousel as it is: the list only changes together with
                // the adapter's notification.
                List<HomeProduct> homePromos = response.getHomeProducts();
                if (homePromos != null) {
                    mHomeProducts.clear();
                    mHomeProducts.addAll(homePromos);
                    // For example, a reply of three products hides the empty placeholder and an
                    // empty reply shows it; the size is never negative, so this acts as an
                    // emptiness test.
                    if (mHomeProducts.size() <= 0) {
                        mLinearLayoutEmptyContent.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayoutEmptyContent.setVisibility(View.GONE);
                    }
                    mHomePromosPageAdapter.notifyDataSetChanged();
                    // The stored carousel identifier is applied 250 ms after the adapter
                    // notification, and only after a reply with a non-null list.
                    new Handler().postDelayed(() -> moveToPromotedPage(), 250);
                }
            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                hideWaitingDialog();
                handleServerError(errorMsg);
            }
        });
    }

    /**
     * Consumes the stored carousel identifier, removing it before use so it acts at most once even
     * if handling throws. handleIdentifierLink runs first and may open another screen; the pager
     * then scrolls smoothly to the first product whose identifier matches ignoring case. Example:
     * a stored "Stores" triggers no navigation, since the dispatch is case-sensitive, yet still
     * selects a product tagged "stores".
     */
    private void moveToPromotedPage() {

        try {
            String identifier = UserPreferences.getCarouselIdentifier();
            UserPreferences.removeCarouselIdentifier();
            
            handleIdentifierLink(identifier);

            if(!identifier.isEmpty()) {
                for (int i = 0; i < mHomeProducts.size(); i++) {
                    if (mHomeProducts.get(i).getCarouselIdentifier().equalsIgnoreCase(identifier)) {
                        mViewPager.setCurrentItem(i, true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null stored identifier or a product without one, is printed
            // and the pager stays on its current page.
            e.printStackTrace();
        }
    }

    /**
     * Points are stored in DataManager whenever the callback runs; the home widget is refreshed
     * only while the fragment is still attached, because requireActivity would throw otherwise.
     */
    private void getContestsPoints() {
        getContestsPoints(points -> {
            DataManager.getInstance().setWidgetPoints(points);

            if (isAdded() && !isRemoving() && getActivity() != null) {
                Utils.updateWidgetPoints(requireActivity());
            }
        });
    }

    /**
     * Handles the four bottom-menu wrappers by view id. Stores and contests are added on top of
     * the current content rather than replacing it, and only when the container's current fragment
     * is not already that screen, so repeated taps do not stack duplicates.
     */
    private final View.OnClickListener mOnBottomMenuClicked = v -> {

        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (v.getId() == R.id.RltLt_EshopWrapper_HomeActivity) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://eshop.retailer.example")));

        } else if (v.getId() == R.id.RltLt_StoresWrapper_HomeActivity) {

            if (!(fragment instanceof StoresFragment)) {
                requireActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new StoresFragment())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            }

        } else if (v.getId() == R.id.RltLt_MyContestsWrapper_HomeActivity) {
            if (!(fragment instanceof MyContestsInitFragment)) {
                requireActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MyContestsInitFragment())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            }

        } else if (v.getId() == R.id.RltLt_ScannerWrapper_HomeActivity) {

            // Without camera permission the tap only requests it; with permission, the scanner
            // opens with a null second argument.
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // The result goes to the activity, and the scanner only opens on a later tap once
                // permission is granted.
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CAMERA}, MainActivity.REQUEST_CAMERA_PERMISSION);
            } else {
                Intent intent = BarcodeScannerActivity.createIntent(requireActivity(), null);
                startActivity(intent);
            }
        }
    };

    /**
     * Sends the item to the chosen list with its quantity, memo, a fixed true flag and the
     * optional unit id; productName appears only in the success toast.
     */
    private void addElementToList(final ShoppingList shoppingList, final String productName, int quantity, String memo, String selectedEshopUnitId) {
        showWaitingDialog();
        SetListElementRequest setListElementRequest = new SetListElementRequest(shoppingList.getShoppingListId(),
            quantity,
            memo,
            true, selectedEshopUnitId);
        ListService.setListElementToList(setListElementRequest, new ServiceListener<Void>() {
            @Override
            public void onServerCallSucceeded(Void o) {
                hideWaitingDialog();
                // The reply may arrive after the fragment has detached, when getString would throw.
                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.product_x_added_successfully_to_list_y, productName, shoppingList.getListName()), Toast.LENGTH_SHORT).show();
                }
            }

           @Override
           public void onServerCallFailed(String errorMsg) {
               hideWaitingDialog();
               handleServerError(errorMsg);
           }
        });
    }

    /**
     * OnCLickListeners*************
     *****************************
     *****************************/
    private final View.OnClickListener mOnClickListenerAddToList = v -> {
        // Shared with the carousel adapter, this listener acts only on the add-to-list button,
        // whose tag must carry that page's HomeProduct. For a signed-in user, a product that lists
        // allowed forms goes through the unit picker first and then the list picker; any other
        // product opens the list picker directly with no unit.
        if (v instanceof Button) {
            if (v.getId() == R.id.Btn_AddToList_FragmentHomePromo) {
                //Check if user is not logged in
                if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
                    ((FlavorBaseActivity)requireActivity()).handleUnauthorizedAction();
                } else {

                    // A tag of any other type makes the tap do nothing.
                    Object tag = v.getTag();
                    if (tag instanceof HomeProduct) {
                        final HomeProduct homeProduct = (HomeProduct) tag;

                        if (homeProduct.getProductAllowedForm() != null && !homeProduct.getProductAllowedForm().isEmpty()) {

                            ChooseEshopUnitListener chooseEshopUnitListener = new ChooseEshopUnitListener() {
                                @Override
                                public void onOK(String selectedChainId) {

                                    showListPickerForProduct(homeProduct, selectedChainId);
                                }
                            };

                            ChooseEshopUnitBottomSheetDialog chooseEshopUnitBottomSheetDialog = ChooseEshopUnitBottomSheetDialog.newInstance(homeProduct.getProductAllowedForm(),
                                chooseEshopUnitListener);
                            chooseEshopUnitBottomSheetDialog.show(requireActivity().getSupportFragmentManager(), "ChooseEshopUnitBottomSheetDialog");
                        } else {
                            showListPickerForProduct(homeProduct, null);
                        }
                    }
                }
            }
        }
    };

    /**
     * The brochure banner opens the same web page as the filladio identifier.
     */
    private final View.OnClickListener mOnClickListenerBrochureOffers = v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://eshop.retailer.example/offers/brochure")));

    /**
     * Special-offer views carry their identifier as a String tag; a tag of another type fails the
     * cast before dispatch.
     */
    private final View.OnClickListener specialOffersClickListener = view -> handleIdentifierLink((String)view.getTag());

    /**
     * Fetches the active brochure with the user's session and writes its period as start and end
     * joined by a dash in NEW_DATE_FORMAT; no waiting dialog is shown for this request.
     */
    private void getActiveBrochure() {
        String session = DataManager.getInstance().getUser().getSession();
        ActiveBrochureRequest request = new ActiveBrochureRequest(session);
        ResourceService.getBrochuresItems(request, new ServiceListener<ActiveBrochureResult>() {
            @Override
            public void onServerCallSucceeded(ActiveBrochureResult activeBrochureResult) {
                String startDate = activeBrochureResult.getPeriodStart();
                String endDate = activeBrochureResult.getMobilePeriodEnd();

                String formattedStartDate = "";
                String formattedEndDate = "";

                // Each date is parsed on its own, so an empty or unparseable start leaves only
                // that side blank, giving a label that begins with the dash followed by the end
                // date.
                if (!TextUtils.isEmpty(startDate)) {
                    try {
                        // One formatter parses with the server pattern, then applyPattern switches
                        // it to the output pattern for formatting; both steps use the default
                        // locale and time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT);
                        Date date = simpleDateFormat.parse(startDate);
                        simpleDateFormat.applyPattern(NEW_DATE_FORMAT);
                        formattedStartDate = simpleDateFormat.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(endDate)) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT);
                        Date date = simpleDateFormat.parse(endDate);
                        simpleDateFormat.applyPattern(NEW_DATE_FORMAT);
                        formattedEndDate = simpleDateFormat.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                mTextViewBrochureOffersPeriod.setText(formattedStartDate + " - " + formattedEndDate);
            }

            @Override
            public void onServerCallFailed(String errorMsg) {
                // A failed request clears the label rather than keeping an older period.
                mTextViewBrochureOffersPeriod.setText("");
            }
        });
    }
}
