/*
 * Shows smart-living collections as pages of a pager and lets the user email the current
 * collection or add all its products to a shopping list. onCreate reads the intent extras, builds
 * the categories call with the session, and prepares the spinner of shopping lists stored in
 * Realm. It then sets up the views and starts one chain: the categories call, then one products
 * call per category. Only categories that come back with products become pages. The page list and
 * product map are filled by that chain and read by the page adapter, the send listener and the
 * add-to-list code. Every subscription goes into mDisposables, and both it and the Realm instance
 * are released in onDestroy.
 */
package com.lanvelia.mymarket.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.BrochureCategoryItemWithList;
import com.lanvelia.mymarket.api.model.SmartLivingCategoriesWithProducts;
import com.lanvelia.mymarket.api.model.requests.lists.addlist.AddListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.addlistelementtolist.AddListElementToListRequest;
import com.lanvelia.mymarket.api.model.requests.smartliving.categories.SmartLivingCategoriesRequest;
import com.lanvelia.mymarket.api.model.requests.smartliving.products.SmartLivingProductsRequest;
import com.lanvelia.mymarket.api.model.requests.smartliving.send.SendSmartLivingRequest;
import com.lanvelia.mymarket.api.model.respones.lists.addlist.AddListResult;
import com.lanvelia.mymarket.api.model.respones.lists.addlistelementtolist.AddListElementToListResponse;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategory;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.BrochureCategoryItem;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.SmartLivingProductsResponse;
import com.lanvelia.mymarket.api.model.respones.smartliving.send.SendSmartLivingResult;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.webclient.IMetroCcApi;
import com.lanvelia.mymarket.api.webclient.ServiceGenerator;
import com.lanvelia.mymarket.dialogs.NoInternetConnectionDialog;
import com.lanvelia.mymarket.dialogs.adapters.ShoppingListsSpinnerAdapter;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddListBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.SendEmailBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.IOnBottonSheetAddListDialogUpdateParent;
import com.lanvelia.mymarket.dialogs.interfaces.IOnDialogUpdateParent;
import com.lanvelia.mymarket.smartliving.adapters.SmartLivingPageAdapter;
import com.lanvelia.mymarket.tools.AndroidUtils;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UiUtils;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SmartLivingActivity extends AppCompatActivity {

	// ############################################################# FIELDS

	private static final String ARG_USER_CONNECT = "ARG_USER_CONNECT";
	/**
	 * Both extra keys are written by createIntent and read back in getArguments, so a changed
	 * string must change on both sides.
	 */
	private static final String ARG_SMART_LIVING_ID = "ARG_SMART_LIVING_ID";
	/**
	 * Fragment tag under which the email bottom sheet is shown.
	 */
	public static final String TAG_SEND_SMART_LIVING = "TAG_SEND_SMART_LIVING";
	private static final String TAG_ADD_LIST = "TAG_ADD_LIST";

	// Arguments
	private UserConnectResult mUserConnectResult;
	/**
	 * Category to open on once loading ends; it stays 0 when the intent carries no extras.
	 */
	private int mSelectedSmartLivingCategoryID;

	// Views
	private EnchantedViewPager mViewPager;
	private LinearLayout mLinearLayoutProgress;
	private LinearLayout mLinearLayoutEmptyContent;
	private Spinner mSpinnerLists;

	// Data
	private final List<SmartLivingCategory> mSmartLivingCategories = new ArrayList<>();
	/**
	 * Categories in the order the server returned them, replaced on each categories response;
	 * onComplete filters them to build the pages.
	 */
	private List<SmartLivingCategory> mLoadedSmartLivingCategories = new ArrayList<>();
	/**
	 * The same category objects serve as keys here and as pages, so the current page's category
	 * looks up its products directly.
	 */
	private final LinkedHashMap<SmartLivingCategory, List<BrochureCategoryItem>> mSmartLivingCategoryListMap = new LinkedHashMap<>();
	private SmartLivingPageAdapter mSmartLivingPageAdapter;

	// API - Observables
	private IMetroCcApi mIMetroCcApi = ServiceGenerator.createService(IMetroCcApi.class);
	/**
	 * Built once in onCreate and subscribed only by
	 * getSmartLivingCategoriesBindWithSmartLivingItems.
	 */
	private Observable<SmartLivingCategoriesResponse> mSmartLivingCategoriesApiCall;

	/**
	 * Backs the spinner; the list at index i is chosen by spinner position i + 2.
	 */
	private RealmResults<ShoppingList> mShoppingListRealmResults;
	private ShoppingList mSelectedShoppingList;
	private ShoppingListsSpinnerAdapter mShoppingListsSpinnerAdapter;
	/**
	 * Set only by the add-to-list button and cleared after the next selection event, so selection
	 * events that do not follow a button press do nothing.
	 */
	private Boolean mOpenSpinner = false;
	/**
	 * Static, so every instance of this screen shares it; set from a list's highest element
	 * position and then increased once per product sent.
	 */
	private static int mLastPosition;
	/**
	 * Created in setupUi; sendSmartLiving and addAllProductsToList show it without a null check,
	 * so they must not run before setupUi.
	 */
	private Dialog mWaitingDialog;

	/**
	 * Opened when the activity is constructed; all writes to it happen in callbacks observed on
	 * the main thread, because a Realm instance may only be used on the thread that opened it.
	 */
	private final Realm mRealm = Realm.getDefaultInstance();
	/** The screen's calls, disposed with the screen. */
	private final CompositeDisposable mDisposables = new CompositeDisposable();

	// ############################################################# END FIELDS

	public static Intent createIntent(Context context, UserConnectResult userConnectResult,
	                                  int smartLivingCategoryId) {
		// Callers start this screen with this intent; smartLivingCategoryId chooses the page shown
		// first once the collections have loaded.
		Intent intent = new Intent(context, SmartLivingActivity.class);
		intent.putExtra(ARG_USER_CONNECT, userConnectResult);
		intent.putExtra(ARG_SMART_LIVING_ID, smartLivingCategoryId);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MmEventManager.getInstance().setFirebaseScreenName("SmartLiving",
				getClass().getName(), this);
		// Get Args
		getArguments();

		// The adapter gets the page list and map while both are still empty; the loading chain
		// fills them and then calls notifyDataSetChanged.
		mSmartLivingPageAdapter = new SmartLivingPageAdapter(this, mSmartLivingCategories, mSmartLivingCategoryListMap,
				mOnClickListenerSendSmartLiving);

		// Basic data
		mSmartLivingCategoriesApiCall = mIMetroCcApi.smartLivingShowCategories(new SmartLivingCategoriesRequest(mUserConnectResult.getSession()));

		// Shopping Lists Spinner
		mShoppingListRealmResults = mRealm.where(ShoppingList.class).findAll();
		// Created before the layout so that setupUi can attach it to the spinner.
		mShoppingListsSpinnerAdapter = new ShoppingListsSpinnerAdapter(this, mShoppingListRealmResults, false);

		// Set View
		setContentView(R.layout.activity_smart_living);

		// Set up view
		setupToolbar();
		// Must run before loading starts, because the load callbacks use the views and the waiting
		// dialog created here.
		setupUi();

		// Get data
		getSmartLivingCategoriesBindWithSmartLivingItems();
	}

	/**
	 * Handed to the page adapter. The category is taken when the click happens, so the email goes
	 * out for the collection that was showing, even if the user swipes while the sheet is open.
	 */
	private View.OnClickListener mOnClickListenerSendSmartLiving = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final SmartLivingCategory smartLivingCategory = mSmartLivingCategories.get(mViewPager.getCurrentItem());
			// The sheet's shoppingList argument is not used; only the three address fields reach
			// sendSmartLiving.
			SendEmailBottomSheetDialog.newInstance((to, cc, bcc, shoppingList) -> sendSmartLiving(to, cc, bcc, smartLivingCategory), null)
					.show(getSupportFragmentManager(), TAG_SEND_SMART_LIVING);
		}
	};

	/**
	 * Asks the server to email one collection to the given addresses. The waiting dialog stays up
	 * until onError or onComplete closes it.
	 */
	private void sendSmartLiving(String to, String cc, String bcc, SmartLivingCategory smartLivingCategory) {
		SendSmartLivingRequest sendSmartLivingRequest = new SendSmartLivingRequest(mUserConnectResult.getSession(), smartLivingCategory.getSmartLivingID(), to, cc, bcc);

		// Show progress
		mWaitingDialog.show();

		// Make the request
		mDisposables.add(ServiceGenerator.createService(IMetroCcApi.class)
				.sendSmartLiving(sendSmartLivingRequest)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<SendSmartLivingResult>() {
					@Override
					public void onNext(SendSmartLivingResult sendSmartLivingResult) {
						// A null result or any return code other than 1 counts as a failure;
						// onComplete still closes the dialog afterwards.
						if (sendSmartLivingResult != null && sendSmartLivingResult.getReturnCode() == 1) {
							Toast.makeText(SmartLivingActivity.this, R.string.email_send_succes_toast, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SmartLivingActivity.this, R.string.email_send_failure_toast, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Throwable e) {
						// Hide progress
						mWaitingDialog.dismiss();
						Toast.makeText(SmartLivingActivity.this, R.string.email_send_failure_toast, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete() {
						// Hide progress
						mWaitingDialog.dismiss();
					}
				}));
	}

	/**
	 * With no intent or no extras, both fields keep their defaults, null and 0.
	 */
	private void getArguments() {
		Intent args = getIntent();
		if (args != null) {
			Bundle extras = args.getExtras();
			if (extras != null) {
				mUserConnectResult = extras.getParcelable(ARG_USER_CONNECT);
				mSelectedSmartLivingCategoryID = extras.getInt(ARG_SMART_LIVING_ID);
			}
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.TlBr_Toolbar_SmartLivingActivity);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("");
		toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private void setupUi() {
		// Created before any call can show it, since both sendSmartLiving and addAllProductsToList
		// call show() on it directly.
		mWaitingDialog = UiUtils.createWaitingDialogWithBackground(SmartLivingActivity.this, getString(R.string.waiting), ContextCompat.getColor(SmartLivingActivity.this, R.color.colorPrimary));
		mViewPager = findViewById(R.id.VwPgr_Pager_SmartLivingActivity);
		Button addToListButton = findViewById(R.id.Btn_AddToList_SmartLivingActivity);
		mLinearLayoutProgress = findViewById(R.id.LnrLt_ProgressHolder_SmartLivingActivity);
		mLinearLayoutEmptyContent = findViewById(R.id.LnrLt_EmptHolder_SmartLivingActivity);
		mSpinnerLists = findViewById(R.id.Spnr_Lists_SmartLivingActivity);

		mSpinnerLists.setAdapter(mShoppingListsSpinnerAdapter);
		mSpinnerLists.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				if (mOpenSpinner) {
					// Spinner positions are read as: 0 for none, 1 for "add list", and from 2
					// onward the stored lists in the same order as mShoppingListRealmResults.
					if (position == 0) {
						// None
						mSelectedShoppingList = null;
					} else if (position == 1) {
						// Add List
						AddListBottomSheetDialog.newInstance(new IOnBottonSheetAddListDialogUpdateParent() {
							@Override
							public void onOK(String newListName) {
								// An empty name creates nothing and leaves the selection as it
								// was.
								if (!TextUtils.isEmpty(newListName)) {
									// addNewList creates the list on the server and locally and
									// selects it; this branch adds no products to it.
									addNewList(newListName);
								}
							}

							@Override
							public void onCancel() {
								mSelectedShoppingList = null;
							}
						}, null).show(getSupportFragmentManager(), TAG_ADD_LIST);

					} else {
						// A regular list
						mSelectedShoppingList = mShoppingListRealmResults.get(position - 2);
						// The products added are those of the page currently showing in the pager.
						final SmartLivingCategory smartLivingCategory = mSmartLivingCategories.get(mViewPager.getCurrentItem());
						// copyFromRealm gives an unmanaged copy, so the list's ID can be read
						// inside the request mapper, which runs on a background thread where the
						// managed object could not be used.
						addAllProductsToList(mRealm.copyFromRealm(mSelectedShoppingList), smartLivingCategory);
					}
				}
				// Reset after every selection event, so a later event that was not started by the
				// button is ignored.
				mOpenSpinner = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				mOpenSpinner = false;
				mSelectedShoppingList = null;
			}
		});

		addToListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOpenSpinner = true;
				// Opens the spinner's dropdown as though the user had tapped it; the resulting
				// selection is handled by onItemSelected above.
				mSpinnerLists.performClick();
			}
		});

		// Hidden until loading finishes; onComplete shows it only when no category has products.
		mLinearLayoutEmptyContent.setVisibility(View.GONE);

		mViewPager.setAdapter(mSmartLivingPageAdapter);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The pages are mSmartLivingCategories, in that order.
				MmEventManager.getInstance().logCustomEvents("smart_living_offer_viewed",
						"name",
						String.valueOf(mSmartLivingCategories.get(position).getSmartLivingTitle()));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Reads the list's highest element position and sends one add request per product with the
	 * positions that follow. Each response is paired with its product, and each success is stored
	 * in Realm. For example, with a highest position of 4 and three products, the requests carry
	 * 5, 6 and 7.
	 */
	private void addAllProductsToList(final ShoppingList selectedShoppingList,
	                                  SmartLivingCategory smartLivingCategory) {
		// A null list or category does nothing and shows no dialog.
		if (selectedShoppingList != null && smartLivingCategory != null) {
			mWaitingDialog.show();
			// Get the last position
			final IMetroCcApi metroApi = ServiceGenerator.createService(IMetroCcApi.class);
			RealmQuery<ShoppingListElement> shoppingListElementRealmQuery = mRealm.where(ShoppingListElement.class).equalTo("shoppingListId", selectedShoppingList.getShoppingListId());
			Number lastPositionNumber = shoppingListElementRealmQuery
					.max("position");
			// A list with no elements has no maximum, so mLastPosition keeps whatever value it
			// already held.
			if (lastPositionNumber != null) {
				mLastPosition = lastPositionNumber.intValue();
			}

			// A category that is not in the map gives null and ends in the else branch below.
			List<BrochureCategoryItem> brochureCategoryItemList = mSmartLivingCategoryListMap.get(smartLivingCategory);

			if (brochureCategoryItemList != null && brochureCategoryItemList.size() > 0) {

				mDisposables.add(Observable.fromIterable(brochureCategoryItemList)
						.flatMap(new Function<BrochureCategoryItem, ObservableSource<AddListElementToListResponse>>() {
							@Override
							public ObservableSource<AddListElementToListResponse> apply(@io.reactivex.annotations.NonNull BrochureCategoryItem brochureCategoryItem) {
								// The mapper runs once per product, in the order fromIterable
								// emits them, so each request gets the next position before it is
								// built.
								mLastPosition++;

								String unitType = brochureCategoryItem.getBrochureItemUnitType();
								// An empty unit type is sent as 0; any other value is parsed as an
								// integer, and a parse failure ends the stream in onError.
								AddListElementToListRequest addListElementToListRequest = new
										AddListElementToListRequest(
										brochureCategoryItem.getBrochureItemName(),
										selectedShoppingList.getShoppingListId(),
										mLastPosition,
										TextUtils.isEmpty(unitType) ? 0 : Integer.valueOf(unitType),
										1.0F,
										mUserConnectResult.getSession());

								// flatMap may have several of these requests in flight at once, so
								// responses can arrive in a different order from the products.
								return metroApi.addListElementToList(addListElementToListRequest);
							}
						}, new BiFunction<BrochureCategoryItem, AddListElementToListResponse, BrochureCategoryItemWithList>() {
							@Override
							public BrochureCategoryItemWithList apply(@io.reactivex.annotations.NonNull BrochureCategoryItem brochureCategoryItem,
							                                          @io.reactivex.annotations.NonNull AddListElementToListResponse addListElementToListResponse) throws Exception {
								// The trailing true turns on delayErrors: one failed request does
								// not cancel the others, and its error is delivered only after all
								// have finished.
								return new BrochureCategoryItemWithList(brochureCategoryItem, selectedShoppingList, addListElementToListResponse);
							}
						}, true)
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeWith(new DisposableObserver<BrochureCategoryItemWithList>() {
							@Override
							public void onNext(BrochureCategoryItemWithList brochureCategoryItemWithList) {
								if (brochureCategoryItemWithList != null) {
									ShoppingList shoppingList = brochureCategoryItemWithList.getShoppingList();
									BrochureCategoryItem brochureCategoryItem = brochureCategoryItemWithList.getBrochureCategoryItem();
									AddListElementToListResponse addListElementToListResponse = brochureCategoryItemWithList.getAddListElementToListResponseEnvelope();

									if (addListElementToListResponse != null) {
										int elementId = addListElementToListResponse.getAddListElementToListResult();
										// A positive element ID is taken as the server's
										// confirmation that the element was created; anything else
										// is skipped without a message.
										if (elementId > 0 && shoppingList != null && brochureCategoryItem != null) {
											mRealm.beginTransaction();

											// An empty list has no max position yet
											Number maxPosition = mRealm.where(ShoppingListElement.class).equalTo("shoppingListId", shoppingList.getShoppingListId()).max("position");
											// The stored position is one past the current local
											// maximum, not the mLastPosition sent to the server.
											// If the list starts empty, successes are stored as 1,
											// 2, 3 in the order they arrive.
											int lastPosition = maxPosition != null ? maxPosition.intValue() : 0;
											String unitType = brochureCategoryItem.getBrochureItemUnitType();
											ShoppingListElement shoppingListElement = new ShoppingListElement(
													elementId,
													shoppingList.getShoppingListId(),
													brochureCategoryItem.getBrochureItemName(),
													false,
													lastPosition + 1,
													1.0F,
													TextUtils.isEmpty(unitType) ? 0
															: Integer.valueOf(unitType));

											mRealm.insertOrUpdate(shoppingListElement);

											mRealm.commitTransaction();

											// One toast per product that was added.
											String message = getString(
													R.string.product_x_added_successfully_to_list_y,
													brochureCategoryItemWithList.getBrochureCategoryItem().getBrochureItemName(),
													selectedShoppingList.getListName()
											);
											Toast.makeText(SmartLivingActivity.this, message, Toast.LENGTH_SHORT).show();
										}
									}
								}
							}

							@Override
							public void onError(Throwable e) {
								if (mWaitingDialog != null) {
									mWaitingDialog.dismiss();
								}

								// Errors are split by connectivity: with no network a dialog is
								// shown, otherwise a generic toast.
								if (!AndroidUtils.isNetworkAvailable(SmartLivingActivity.this)) {
									// Both callbacks are empty; the dialog only informs the user.
									NoInternetConnectionDialog.newInstance(new IOnDialogUpdateParent() {
										@Override
										public void onOK() {

										}

										@Override
										public void onCancel() {

										}
									})
											.show(getSupportFragmentManager(), "TAG_NO_INTERNET");
								} else {
									Toast.makeText(SmartLivingActivity.this, R.string.an_unexpected_error_occurred, Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onComplete() {
								// Runs once every response has been handled, so the dialog stays
								// up for the whole batch.
								if (mWaitingDialog != null) {
									mWaitingDialog.dismiss();
								}
							}
						}));
			} else {
				// A collection without products adds nothing.
				mWaitingDialog.dismiss();
			}
		}
	}

	/**
	 * Loads the categories, splits them into single items, requests each category's products, and
	 * pairs every response with its category. Results are collected in onNext, and onComplete
	 * builds the pages. The delayErrors flag on the products flatMap lets the other categories
	 * finish even when one request fails.
	 */
	private void getSmartLivingCategoriesBindWithSmartLivingItems() {
		mDisposables.add(mSmartLivingCategoriesApiCall.flatMap(new Function<SmartLivingCategoriesResponse, ObservableSource<List<SmartLivingCategory>>>() {
			@Override
			public ObservableSource<List<SmartLivingCategory>> apply(@io.reactivex.annotations.NonNull SmartLivingCategoriesResponse smartLivingCategoriesResponse) {
				// Both collections are shared with mSmartLivingPageAdapter. The map is cleared before
				// being refilled, so a repeated response replaces the data instead of appending to
				// it; the categories reach the adapter on the main thread, when all have loaded.
				mSmartLivingCategoryListMap.clear();
				// Runs on the io thread; onComplete later reads this field on the main thread,
				// after the whole chain has ended.
				List<SmartLivingCategory> smartLivingCategoryList = smartLivingCategoriesResponse.getSmartLivingCategories();
				mLoadedSmartLivingCategories = smartLivingCategoryList;
				// Emits the whole list as one item; the next flatMap splits it into single
				// categories.
				return Observable.fromArray(smartLivingCategoryList);
			}
		}).flatMap(new Function<List<SmartLivingCategory>, ObservableSource<SmartLivingCategory>>() {
			@Override
			public ObservableSource<SmartLivingCategory> apply(@io.reactivex.annotations.NonNull List<SmartLivingCategory> smartLivingCategoryList) {
				return Observable.fromIterable(smartLivingCategoryList);
			}
		}).flatMap(new Function<SmartLivingCategory, ObservableSource<SmartLivingProductsResponse>>() {
			@Override
			public ObservableSource<SmartLivingProductsResponse> apply(@io.reactivex.annotations.NonNull SmartLivingCategory smartLivingCategory) {
				// One products request per category, using the same session as the categories
				// call.
				return mIMetroCcApi.smartLivingShowProducts(new SmartLivingProductsRequest(
						smartLivingCategory.getSmartLivingID(),
						mUserConnectResult.getSession()
				));
			}
		}, new BiFunction<SmartLivingCategory, SmartLivingProductsResponse, SmartLivingCategoriesWithProducts>() {
			@Override
			public SmartLivingCategoriesWithProducts apply(@io.reactivex.annotations.NonNull SmartLivingCategory smartLivingCategory, @io.reactivex.annotations.NonNull SmartLivingProductsResponse smartLivingProductsResponse) {
				return new SmartLivingCategoriesWithProducts(smartLivingCategory, smartLivingProductsResponse);
			}
		}, true)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<SmartLivingCategoriesWithProducts>() {
					@Override
					public void onNext(SmartLivingCategoriesWithProducts smartLivingCategoryWithProducts) {
						List<BrochureCategoryItem> brochureCategoryItems = smartLivingCategoryWithProducts.getSmartLivingProductsResponseEnvelope().getSmartLivingProductsItems();
						if (brochureCategoryItems != null && brochureCategoryItems.size() > 0) {
							// Only categories with at least one product get an entry, and a page.
							// The map's order follows the order in which responses arrived.
							mSmartLivingCategoryListMap.put(smartLivingCategoryWithProducts.getSmartLivingCategory(), brochureCategoryItems);
						}
					}

					@Override
					public void onError(Throwable e) {
						// What has loaded is shown as on completion; with nothing loaded, the
						// empty view.
						onComplete();
					}

					@Override
					public void onComplete() {
						// The pages are the categories that have products, in the order loaded.
						mSmartLivingCategories.clear();
						// Pages keep the server's order, filtered by the map. For example, if the
						// server returns A, B, C and B has no products, the pages are A and C.
						for (SmartLivingCategory smartLivingCategory : mLoadedSmartLivingCategories) {
							if (mSmartLivingCategoryListMap.containsKey(smartLivingCategory)) {
								mSmartLivingCategories.add(smartLivingCategory);
							}
						}
						mSmartLivingPageAdapter.notifyDataSetChanged();
						if (mSmartLivingCategoryListMap.size() > 0) {
							mLinearLayoutProgress.setVisibility(View.GONE);

							// Searches the pages just built, so a category without products is not
							// found and the pager stays on its first page.
							SmartLivingCategory smartLivingCategory = findSmartLivingCategoryById(mSelectedSmartLivingCategoryID);
							if (smartLivingCategory != null && mSmartLivingCategoryListMap.containsKey(smartLivingCategory)) {
								int index = mSmartLivingCategories.indexOf(smartLivingCategory);
								// The index matches the pager position, because the pages are
								// exactly mSmartLivingCategories in this order.
								mViewPager.setCurrentItem(index);
							}
						} else {
							// Shown only when no category produced any products, including the
							// case where the load failed before anything arrived.
							mLinearLayoutEmptyContent.setVisibility(View.VISIBLE);
							mLinearLayoutProgress.setVisibility(View.GONE);
						}
					}
				}));

	}

	/**
	 * Linear search over the current pages only; it returns null when the ID is not among them.
	 */
	public SmartLivingCategory findSmartLivingCategoryById(int smartLivingID) {
		for (SmartLivingCategory smartLivingCategory : mSmartLivingCategories) {
			if (smartLivingCategory.getSmartLivingID() == smartLivingID) {
				return smartLivingCategory;
			}
		}
		return null;
	}

	/**
	 * Creates a list on the server and, on return code 1, stores it locally under the server's ID
	 * and selects it. A failure clears the selection.
	 */
	private void addNewList(final String newListName) {
		AddListRequest addListRequest = new AddListRequest(newListName, mUserConnectResult.getSession());
		mDisposables.add(ServiceGenerator.createService(IMetroCcApi.class)
				.addList(addListRequest)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<AddListResult>() {
					@Override
					public void onNext(AddListResult addListResult) {
						if (addListResult != null && addListResult.getReturnCode() == 1) {
							ShoppingList shoppingList = new ShoppingList(addListResult.getShoppingListId(), newListName);

							mRealm.beginTransaction();
							mRealm.insert(shoppingList);
							mRealm.commitTransaction();

							// Re-read from Realm so that the selection is the stored, managed
							// object rather than the object built above.
							mSelectedShoppingList = mRealm.where(ShoppingList.class)
									.equalTo("shoppingListId", shoppingList.getShoppingListId()).findFirst();
						}
					}

					@Override
					public void onError(Throwable e) {
						mSelectedShoppingList = null;
					}

					@Override
					public void onComplete() {

					}
				}));
	}

	@Override
	protected void onDestroy() {
		// Disposing first stops pending callbacks from reaching the closed Realm or the destroyed
		// views; the Realm is closed only after that.
		mDisposables.dispose();
		mRealm.close();
		super.onDestroy();
	}

}
