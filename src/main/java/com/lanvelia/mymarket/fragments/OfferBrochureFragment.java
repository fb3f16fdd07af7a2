/*
 * Loads the active offer brochure for the session in the arguments and shows its categories with
 * their items in an expandable list. It also lets the user add a brochure item to a shopping list.
 * onCreate builds the active-brochure request, and onActivityCreated runs an RxJava chain. That
 * chain fetches the brochure, then its categories, then each category's items, and collects them
 * on the main thread into a category-to-items map. On completion the map becomes the
 * ExpandableAdapter. The adapter's add buttons share one listener that opens a bottom sheet, whose
 * result goes to addElementToList; there the element is posted to the server and stored in the
 * Realm that onDestroy closes.
 */
package com.lanvelia.mymarket.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.CategoriesCombinedWithItems;
import com.lanvelia.mymarket.api.model.requests.brochure.activebrochure.ActiveBrochureRequest;
import com.lanvelia.mymarket.api.model.requests.brochure.brochurecategories.BrochureCategoriesRequest;
import com.lanvelia.mymarket.api.model.requests.brochure.brochurecategoryitems.BrochureCategoryItemsRequest;
import com.lanvelia.mymarket.api.model.requests.lists.addlistelementtolist.AddListElementToListRequest;
import com.lanvelia.mymarket.api.model.respones.brochure.activebrochure.ActiveBrochureResult;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategories.BrochureCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategories.BrochureCategory;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems.BrochureCategoryItem;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems.BrochureCategoryItemsResponse;
import com.lanvelia.mymarket.api.model.respones.lists.addlistelementtolist.AddListElementToListResponse;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.webclient.IMetroCcApi;
import com.lanvelia.mymarket.api.webclient.ServiceGenerator;
import com.lanvelia.mymarket.dialogs.NoInternetConnectionDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddListElementToListBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.IOnDialogUpdateParent;
import com.lanvelia.mymarket.offerbrochure.adapters.ExpandableAdapter;
import com.lanvelia.mymarket.tools.AndroidUtils;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.LinkedHashMap;
import java.util.List;

public class OfferBrochureFragment extends Fragment {

    private static final String TAG = "OfferBrochureFragment";
    /**
     * Fragment-manager tag under which the add-to-list bottom sheet is shown.
     */
    public static final String ADD_LIST_ELEMENT_FROM_OFFER_BROCHURE_TO_LIST = "ADD_LIST_ELEMENT_FROM_OFFER_BROCHURE_TO_LIST";
    private IMetroCcApi mIMetroCcApi;
    /**
     * Built once in onCreate; each load subscribes to it again as the start of the chain.
     */
    private Observable<ActiveBrochureResult> mActiveBrochureCall;
    /**
     * Filled by the load's onNext on the main thread. Its insertion order is the order in which
     * item responses arrive, which flatMap does not tie to category order, and the adapter
     * receives the map in that order.
     */
    private LinkedHashMap<BrochureCategory, List<BrochureCategoryItem>> mBrochureCategoryListMapByCategory;
    /**
     * Set in the first stage of the load chain and read by the per-category stage, which runs only
     * after the categories response has come back.
     */
    private ActiveBrochureResult mActiveBrochureResult;
    private UserConnectResult mUserConnectResult;
    private ExpandableListView expandableListView;
    private Dialog mWaitingDialog;
    private Realm mRealm;
    /**
     * One listener is handed to the ExpandableAdapter for all rows, and it finds the clicked item
     * through the button's tag.
     */
    private View.OnClickListener mOnAddElementToListListener;

    public OfferBrochureFragment() {
        // The API client, map and Realm instance are created in the constructor, so each new
        // fragment instance opens its own Realm, closed in onDestroy.
        mIMetroCcApi = ServiceGenerator.createService(IMetroCcApi.class);
        mBrochureCategoryListMapByCategory = new LinkedHashMap<>();
        mRealm = Realm.getDefaultInstance();
        mOnAddElementToListListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the add-to-list button acts here. It reads the BrochureCategoryItem from
                // the button's tag and ignores the click when the tag is null.
                if (v instanceof Button) {

                    if (v.getId() == R.id.Btn_AddToList_BrochureCategoryItemView) {

                        final BrochureCategoryItem brochureCategoryItem = (BrochureCategoryItem) v.getTag();

                        if(brochureCategoryItem != null){

                            // The sheet is prefilled with the item's name, and its callback
                            // forwards the chosen list, name and quantity with the unit id fixed
                            // at 0.
                            AddListElementToListBottomSheetDialog.newInstance((listElementName, quantity, selectedShoppingList, productCode) ->
                                    addElementToList(selectedShoppingList, listElementName, quantity, 0), brochureCategoryItem.getBrochureItemName(), null).show(getActivity().getSupportFragmentManager(), ADD_LIST_ELEMENT_FROM_OFFER_BROCHURE_TO_LIST);
                        }
                    }
                }
            }
        };
    }

    public static OfferBrochureFragment newInstance(UserConnectResult userConnectResult) {
        Bundle args = new Bundle();
        // The session result travels as a Parcelable argument, so it is available again when the
        // framework re-creates the fragment.
        args.putParcelable("ARG_USER_CONNECT_RESULT", userConnectResult);
        OfferBrochureFragment fragment = new OfferBrochureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            mUserConnectResult = arguments.getParcelable("ARG_USER_CONNECT_RESULT");
        }

        // mUserConnectResult is read only from the arguments, so the fragment needs to be made
        // through newInstance; the session is the request's only input.
        ActiveBrochureRequest activeBrochureRequest = new ActiveBrochureRequest(mUserConnectResult.getSession());

        // Stored for the load method, which subscribes to it each time the view is set up.
        mActiveBrochureCall = this.mIMetroCcApi.getActiveBrochure(activeBrochureRequest);

        // Made once and shared by the load and the add-to-list call. Each of them dismisses it in
        // onError or onComplete.
        mWaitingDialog = UiUtils.createWaitingDialogWithBackground(this.getActivity(), getString(R.string.waiting),
                getResources().getColor(R.color.colorPrimary));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout linLayout = (LinearLayout) inflater.inflate(R.layout.fragment_offer_brochure, container, false);

        // Kept as a field so onComplete can attach the adapter once every category is in.
        expandableListView = linLayout.findViewById(R.id.ExpandableListView_OfferBrochureFragment);

        return linLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        MmEventManager.getInstance().setFirebaseScreenName("OfferBrochureFragment",
                null, getActivity());
        // Loading starts only after the view exists, because onComplete writes to
        // expandableListView.
        getAllBrochureCategoriesItemsBindWithCategories();
    }

    /**
     * Runs the chain and rebuilds the category map. The later flatMaps set delayErrors, so a
     * failing category request does not stop the others. Its error is held until all of them
     * finish and then reaches onError. On that path onComplete, and with it the adapter, is
     * skipped.
     */
    private void getAllBrochureCategoriesItemsBindWithCategories() {

        mWaitingDialog.show();
        // A view recreated from the back stack loads again: the categories of the earlier load go.
        mBrochureCategoryListMapByCategory.clear();

        mActiveBrochureCall
                .flatMap(new Function<ActiveBrochureResult,
                        ObservableSource<BrochureCategoriesResponse>>() {
                    @Override
                    public ObservableSource<BrochureCategoriesResponse> apply(
                            @NonNull ActiveBrochureResult activeBrochureResult) throws Exception {

                        // Stored for the per-category stage, which needs the brochure's period id
                        // in every items request.
                        mActiveBrochureResult = activeBrochureResult;

                        if(mActiveBrochureResult != null){
                            BrochureCategoriesRequest brochureCategoriesRequest = new BrochureCategoriesRequest(
                                    mActiveBrochureResult.getPeriodID(),
                                    mUserConnectResult.getSession());

                            return mIMetroCcApi.getBrochureCategories(brochureCategoriesRequest);
                        } else {
                            return null;
                        }
                    }
                })
                .flatMap(new Function<BrochureCategoriesResponse, ObservableSource<List<BrochureCategory>>>() {
                    @Override
                    public ObservableSource<List<BrochureCategory>> apply(
                            @NonNull BrochureCategoriesResponse categoriesResponse
                    ) {

                        // fromArray wraps the categories value as items of an Observable of lists,
                        // and the next stage flattens each list into single categories.
                        return Observable.fromArray(categoriesResponse.getBrochureCategories());
                    }
                }, true) // delayErrors
                .flatMap(new Function<List<BrochureCategory>, ObservableSource<BrochureCategory>>() {
                    @Override
                    public ObservableSource<BrochureCategory> apply(
                            @NonNull List<BrochureCategory> categories
                    ) {

                        // Emits each category on its own, so the next stage makes one items
                        // request per category. For example, three categories give three requests,
                        // and flatMap subscribes to each without waiting for the previous one to
                        // finish.
                        return Observable.fromIterable(categories);
                    }
                }, true)   // delayErrors
                .flatMap(new Function<BrochureCategory, ObservableSource<BrochureCategoryItemsResponse>>() {
                    @Override
                    public ObservableSource<BrochureCategoryItemsResponse> apply(
                            @NonNull BrochureCategory brochureCategory
                    ) {

                        // Reads mActiveBrochureResult, which the first stage set. Each request
                        // carries the period id, this category's id and the session.
                        BrochureCategoryItemsRequest brochureCategoryItemsRequest = new BrochureCategoryItemsRequest(
                                mActiveBrochureResult.getPeriodID(),
                                brochureCategory.getCategoryID(),
                                mUserConnectResult.getSession());
                        return mIMetroCcApi.getBrochureCategoryItems(brochureCategoryItemsRequest);
                    }
                },
                        new BiFunction<BrochureCategory, BrochureCategoryItemsResponse, CategoriesCombinedWithItems>() {

                            @Override
                            public CategoriesCombinedWithItems apply(
                                    @NonNull BrochureCategory brochureCategory
                                    , @NonNull BrochureCategoryItemsResponse brochureCategoryItemsResponse) throws Exception {

                                return new CategoriesCombinedWithItems(brochureCategory, brochureCategoryItemsResponse);
                            }
                        }, true)    // delayErrors
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CategoriesCombinedWithItems>() {
                    @Override
                    public void onNext(
                            CategoriesCombinedWithItems categoriesCombinedWithItems

                    ) {

                        // A pair is skipped without error if it lacks a response, a category or an
                        // item list.
                        if(categoriesCombinedWithItems != null){

                            BrochureCategoryItemsResponse brochureCategoryItemsResponse = categoriesCombinedWithItems.getBrochureCategoryItemsResponseEnvelope();

                            if(brochureCategoryItemsResponse != null){

                                List<BrochureCategoryItem> brochureCategoryItems = brochureCategoryItemsResponse.getBrochureCategoryItems();
                                BrochureCategory brochureCategory = categoriesCombinedWithItems.getBrochureCategory();

                                if(brochureCategory != null){

                                    if(brochureCategoryItems != null){

                                        Log.i(TAG, "onNext(): getCategoryID: "  + categoriesCombinedWithItems.getBrochureCategory().getCategoryID());

                                        // Put BrochureCategoryList and BrochureCategoryItemsLists
                                        // into map
                                        if(!mBrochureCategoryListMapByCategory.containsKey(brochureCategory)){

                                            // Key matching depends on BrochureCategory's equals
                                            // and hashCode. A category seen for the first time
                                            // keeps the response's own list as its value.
                                            mBrochureCategoryListMapByCategory
                                                    .put(brochureCategory,
                                                            brochureCategoryItems);
                                        } else {


                                            // catch parent brochure category
                                            mBrochureCategoryListMapByCategory.get(brochureCategory).addAll(brochureCategoryItems);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed before anything else, and no adapter is attached
                        // on this path.
                        mWaitingDialog.dismiss();
                        Log.i(TAG, "onError(): " + e.getLocalizedMessage());

                        // The failure can arrive after the fragment has left its activity, and the
                        // toast needs an activity.
                        if(!isDetached() && getActivity()!=null){

                            Toast.makeText(getActivity(), R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete()");

                        mWaitingDialog.dismiss();

                        if(getActivity() != null){

                            // The adapter gets the whole map at once, after every items response
                            // has been handled.
                            expandableListView.setAdapter( new ExpandableAdapter(
                                    mBrochureCategoryListMapByCategory, getActivity(), mOnAddElementToListListener));
                        }
                    }
                });

    }

    /**
     * Reserves the next position and sends the new element to the server. When the server replies
     * with a positive id, a local copy is stored in Realm under that id.
     */
    private void addElementToList(ShoppingList selectedShoppingList, String listElementName, float quantity, int listUnitId) {

        mWaitingDialog.show();

        // Find Position
        int position = 0;
        // Takes the highest position among all stored ShoppingListElement rows, not only those of
        // selectedShoppingList. Null means none are stored, so the element gets 0; a maximum of 4
        // gives position 5.
        Number value = mRealm.where(ShoppingListElement.class).max("position");

        if(value != null){
            position = value.intValue() + 1;
        }

        // A final copy is needed because position is reassigned above and the anonymous observer
        // reads it.
        final int pos = position;

        AddListElementToListRequest addListElementToListRequest = new AddListElementToListRequest(
                listElementName,
                selectedShoppingList.getShoppingListId(),
                position,
                listUnitId,
                quantity,
                this.mUserConnectResult.getSession());

        // The request runs on a new thread, while onNext, onError and onComplete come back on the
        // main thread, where mRealm and the views are used.
        ServiceGenerator.createService(IMetroCcApi.class).addListElementToList(addListElementToListRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AddListElementToListResponse>() {

                    @Override
                    public void onNext(AddListElementToListResponse addListElementToListResponse) {

                        int addListElementToListResult = addListElementToListResponse.getAddListElementToListResult();

                        // Only a positive result is treated as the new element's id; otherwise
                        // nothing is stored and the failure is shown. The Realm is closed once the
                        // fragment is destroyed.
                        if(addListElementToListResult > 0 && !mRealm.isClosed()){

                            // Realm accepts writes only inside a transaction, so the insert sits
                            // between begin and commit.
                            mRealm.beginTransaction();

                            // Built from the same values sent to the server, plus the returned id
                            // and the reserved position.
                            ShoppingListElement shoppingListElement = new ShoppingListElement(addListElementToListResult,
                                    selectedShoppingList.getShoppingListId(),
                                    listElementName,
                                    false,
                                    pos,
                                    quantity,
                                    listUnitId);

                            mRealm.insertOrUpdate(shoppingListElement);

                            mRealm.commitTransaction();
                        }

                        // The reply may arrive after the fragment has detached, when getString
                        // would throw.
                        if (isAdded()) {
                            String toastMessage = addListElementToListResult > 0
                                    ? getString(R.string.product_x_added_successfully_to_list_y, listElementName, selectedShoppingList.getListName())
                                    : getString(R.string.an_unexpected_error_occurred);
                            Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // The waiting dialog ends here or in onComplete, whichever ends the call.
                        mWaitingDialog.dismiss();

                        // With no network, a no-internet dialog with do-nothing callbacks is
                        // shown; other errors get a toast. Both paths need the fragment to still
                        // be attached.
                        if(isAdded() && !AndroidUtils.isNetworkAvailable(getContext())){
                            NoInternetConnectionDialog.newInstance(new IOnDialogUpdateParent() {
                                @Override
                                public void onOK() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show(getActivity().getSupportFragmentManager() , "TAG_NO_INTERNET");
                        } else if (isAdded()) {

                            Toast.makeText(getContext(), R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();
                        }
                        Log.i(TAG, "HomePromoFragment { addElemetToList() } --> onError() " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                        mWaitingDialog.dismiss();

                        Log.i(TAG, "HomePromoFragment { addElemetToList() } --> onComplete()");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in the constructor; a late add reply checks isClosed before
        // writing to it.
        mRealm.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
