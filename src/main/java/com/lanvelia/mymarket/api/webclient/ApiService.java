/*
 * Declares the app's calls to its current backend as a Retrofit interface, where each method turns
 * one typed request object into one typed reply and Retrofit builds the HTTP request from the
 * annotations at runtime. Every SOAP method uses the same header constant and the same endpoint
 * path, so only the request class passed in decides which operation runs. Each method returns a
 * Retrofit Call, which sends nothing until the caller runs execute() or enqueue(), and a Call can
 * run only once. The contest methods take their headers and full address from the caller, and the
 * store list is the only method without parameters.
 */
package com.lanvelia.mymarket.api.webclient;

import com.lanvelia.mymarket.api.model.requests.barcodeproductdetails.BarcodeGetProductDetailsRequest;
import com.lanvelia.mymarket.api.model.requests.brochure.activebrochure.ActiveBrochureRequest;
import com.lanvelia.mymarket.api.model.requests.defaultadditems.DefaultAddItemsRequest;
import com.lanvelia.mymarket.api.model.requests.defaultadditems.timestamp.DefaultCategoriesTimeStampRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.GetEshopCategoriesRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.GetEshopChildCategoriesRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.GetEshopMeasurementUnitsRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.GetEshopProductsRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SendListToEshopRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SetListElementRequest;
import com.lanvelia.mymarket.api.model.requests.gdpr.UserUpdateGDPRRequest;
import com.lanvelia.mymarket.api.model.requests.homeproducts.HomePromosRequest;
import com.lanvelia.mymarket.api.model.requests.lists.addlist.AddListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.copylist.CopyListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.editlist.EditListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.emailsendlist.SendListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.listelements.ListElementsRequest;
import com.lanvelia.mymarket.api.model.requests.lists.listelements.markaschecked.MarkAsCheckedListElementRequest;
import com.lanvelia.mymarket.api.model.requests.lists.listelements.markasunchecked.MarkAsUncheckedListElementRequest;
import com.lanvelia.mymarket.api.model.requests.lists.marklistssfavourite.ToggleFavoriteListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.removelist.RemoveListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.removelistelementfromlist.RemoveListElementFromListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.shoppinglists.ShoppingListsRequest;
import com.lanvelia.mymarket.api.model.requests.minversion.CheckMinVersionRequest;
import com.lanvelia.mymarket.api.model.requests.mycontests.UpdateMyContestsPointsRequest;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.DeleteNotificationRequest;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.GetNotificationsRequest;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.ReadNotificationRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.AddReminderRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.DeleteReminderRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.GetRemindersRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.UpdateReminderRequest;
import com.lanvelia.mymarket.api.model.requests.sendtipaki.SendTipakiRequest;
import com.lanvelia.mymarket.api.model.requests.sendtipakitsakmam.SendTipakiTsakmamRequest;
import com.lanvelia.mymarket.api.model.requests.stores.markstoreasfavourite.MarkAsFavouriteStoreRequest;
import com.lanvelia.mymarket.api.model.requests.tipakia.TipakiaRequest;
import com.lanvelia.mymarket.api.model.requests.tsakmam.TsakmamRequest;
import com.lanvelia.mymarket.api.model.requests.user.connect.LoginRequest;
import com.lanvelia.mymarket.api.model.requests.user.deleteaccount.DeleteAccountRequest;
import com.lanvelia.mymarket.api.model.requests.user.digitalbrochure.GetDigitalBrochureItemsRequest;
import com.lanvelia.mymarket.api.model.requests.user.edit.UpdateUserRequest;
import com.lanvelia.mymarket.api.model.requests.user.facebook.ContinueWithFacebookRequest;
import com.lanvelia.mymarket.api.model.requests.user.registration.RegisterRequest;
import com.lanvelia.mymarket.api.model.requests.user.registrationwithoutaccount.UserRegistrationDeviceIDRequest;
import com.lanvelia.mymarket.api.model.requests.user.show.GetUserRequest;
import com.lanvelia.mymarket.api.model.requests.user.userid.GetUserIdRequest;
import com.lanvelia.mymarket.api.model.respones.barcodeproductdetails.BarcodeGetProductDetailsResult;
import com.lanvelia.mymarket.api.model.respones.brochure.activebrochure.ActiveBrochureResult;
import com.lanvelia.mymarket.api.model.respones.consent.UserUpdateGDPRResult;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.DefaultAddItemsResponse;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.timestamp.DefaultCategoriesTimeStampResult;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopChildCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopMeasurementUnitsResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopProductsResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.SendListToEshopResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.SetListElementResponse;
import com.lanvelia.mymarket.api.model.respones.homeproducts.HomePromoResponse;
import com.lanvelia.mymarket.api.model.respones.lists.addlist.AddListResult;
import com.lanvelia.mymarket.api.model.respones.lists.copylist.CopyListResult;
import com.lanvelia.mymarket.api.model.respones.lists.editlist.EditListResult;
import com.lanvelia.mymarket.api.model.respones.lists.emailsendlist.SendListResult;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ListElementsResponse;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.markaschecked.MarkAsCheckedListElementResult;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.markasunchecked.MarkAsUncheckedListElementResult;
import com.lanvelia.mymarket.api.model.respones.lists.marklistssfavourite.ToggleFavoriteListResult;
import com.lanvelia.mymarket.api.model.respones.lists.removelist.RemoveListResult;
import com.lanvelia.mymarket.api.model.respones.lists.removelistelementfromlist.RemoveListElementFromListResponse;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingListsResponse;
import com.lanvelia.mymarket.api.model.respones.minversion.CheckMinVersionResponse;
import com.lanvelia.mymarket.api.model.respones.pushnotificationstatus.GetNotificationsResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.AddRemindersResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.DeleteReminderResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.GetRemindersResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.UpdateRemindersResponse;
import com.lanvelia.mymarket.api.model.respones.sendtipaki.SendTipakiResult;
import com.lanvelia.mymarket.api.model.respones.sendtipakitsakmam.SendTipakiTsakmamResult;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.model.respones.stores.marklistssfavourite.MarkAsFavouriteStoreResult;
import com.lanvelia.mymarket.api.model.respones.tipakia.TipakiaResponse;
import com.lanvelia.mymarket.api.model.respones.tsakmam.TsakmamResponse;
import com.lanvelia.mymarket.api.model.respones.user.connect.LoginResult;
import com.lanvelia.mymarket.api.model.respones.user.digitalbrochure.GetDigitalBrochureItemsResponse;
import com.lanvelia.mymarket.api.model.respones.user.edit.UpdateUserResult;
import com.lanvelia.mymarket.api.model.respones.user.facebook.userregistrationfacebookid.ContinueWithFacebookResult;
import com.lanvelia.mymarket.api.model.respones.user.registration.RegisterResult;
import com.lanvelia.mymarket.api.model.respones.user.registrationwithoutaccount.UserRegistrationDeviceIDResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.model.respones.user.userId.GetUserIdResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit interface of the current backend, built by NetworkManager. SOAP 1.2 operations are
 * posted to the service endpoint (NetworkManager.SERVER_URL_PART_2) with the request envelope as
 * body; the operation is named by the envelope's body element. The store list and the contest
 * calls are plain JSON.
 */
public interface ApiService {

    String SOAP_CONTENT_TYPE = "Content-Type: application/soap+xml; charset=utf-8";

    /**
     * Path of the JSON store list, relative to NetworkManager.SERVER_URL.
     */
    String SHOPS_PATH = "shops";

    // User and session

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<User> getUser(@Body GetUserRequest request);

    /**
     * Posts the LoginRequest envelope and converts the reply into LoginResult. A non-2xx status
     * still arrives as a Response, but its body() is null and the reply sits in errorBody(), so
     * callers must test isSuccessful() before reading it.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<LoginResult> login(@Body LoginRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<UserRegistrationDeviceIDResult> userRegistrationDeviceID(@Body UserRegistrationDeviceIDRequest request);

    /**
     * The reply type RegisterResult picks the response converter. A type that no registered
     * converter accepts fails with IllegalArgumentException the first time the method is called,
     * not at compile time.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<RegisterResult> userRegistration(@Body RegisterRequest request);

    /**
     * execute() blocks the calling thread until the reply is parsed, so on Android it has to run
     * off the main thread; enqueue() does the work in the background instead.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<UserUpdateGDPRResult> userUpdateConsent(@Body UserUpdateGDPRRequest request);

    /**
     * A Call can run only once. To retry userEdit, clone() the Call or call this method again with
     * the same UpdateUserRequest.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<UpdateUserResult> userEdit(@Body UpdateUserRequest request);

    /**
     * With enqueue(), Retrofit on Android delivers onResponse and onFailure on the main thread, so
     * the ContinueWithFacebookResult can be handed straight to the UI.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<ContinueWithFacebookResult> continueWithFacebook(@Body ContinueWithFacebookRequest request);

    /**
     * Returns the raw ResponseBody, so no reply converter runs. The body can be read only once and
     * must be closed, or the underlying connection is not released.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<ResponseBody> updateMyContestsPoints(@Body UpdateMyContestsPointsRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<GetDigitalBrochureItemsResponse> getDigitalBrochureItems(@Body GetDigitalBrochureItemsRequest request);

    /**
     * cancel() on the returned Call aborts the exchange; an enqueued callback then receives
     * onFailure, and a blocked execute() throws an IOException.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<GetUserIdResponse> getUserId(@Body GetUserIdRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<DeleteReminderResponse> deleteAccount(@Body DeleteAccountRequest request);

    // Shopping lists

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<ToggleFavoriteListResult> markAsFavouriteList(@Body ToggleFavoriteListRequest request);

    /**
     * The list methods post to the same path as the user calls. Routing therefore depends only on
     * the envelope that the request class produces, not on the method name.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<RemoveListElementFromListResponse> removeListElementFromList(@Body RemoveListElementFromListRequest request);

    /**
     * Checked and unchecked use separate request and result classes, so toggling an element means
     * calling one method or the other; no single method takes a flag.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<MarkAsCheckedListElementResult> markAsCheckedListElement(@Body MarkAsCheckedListElementRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<MarkAsUncheckedListElementResult> markAsUncheckedListElement(@Body MarkAsUncheckedListElementRequest request);

    /**
     * If the service answers 2xx with a body the converter cannot map to ListElementsResponse, the
     * Call fails: the exception comes from execute(), or through onFailure after enqueue(), and no
     * Response is returned.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<ListElementsResponse> getListElements(@Body ListElementsRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<SendListResult> sendList(@Body SendListRequest request);

    /**
     * Calls are independent of each other, so replies from overlapping getShoppingLists requests
     * may arrive in any order.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<ShoppingListsResponse> getShoppingLists(@Body ShoppingListsRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<AddListResult> addList(@Body AddListRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<EditListResult> editList(@Body EditListRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<RemoveListResult> removeList(@Body RemoveListRequest request);

    /**
     * Like every SOAP method here, it declares no per-call headers beyond the fixed Content-Type.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<CopyListResult> copyList(@Body CopyListRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<SetListElementResponse> setListElementToList(@Body SetListElementRequest request);

    // Resources: scanner, notifications, tips, brochure, version, home, reminder categories

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<BarcodeGetProductDetailsResult> barcodeGetProductDetails(@Body BarcodeGetProductDetailsRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<GetNotificationsResponse> getNotifications(@Body GetNotificationsRequest request);

    /**
     * Because the reply is a raw ResponseBody, success can only be judged from the HTTP status
     * unless the caller parses the body itself.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<ResponseBody> deleteNotification(@Body DeleteNotificationRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<ResponseBody> markNotificationAsRead(@Body ReadNotificationRequest request);

    /**
     * getTipakia is overloaded. The compiler picks this version when the argument's static type is
     * TipakiaRequest, and Retrofit treats each overload as a separate method.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<TipakiaResponse> getTipakia(@Body TipakiaRequest request);

    /**
     * This version is picked for a TsakmamRequest argument and yields TsakmamResponse. Both
     * overloads post to the same fixed path, so the envelope alone separates them.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<TsakmamResponse> getTipakia(@Body TsakmamRequest request);

    /**
     * IMetroCcApi also declares getActiveBrochure with the same request and result classes. There
     * it returns an Observable and posts to a path named after the operation; this version posts
     * to the shared endpoint.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<ActiveBrochureResult> getActiveBrochure(@Body ActiveBrochureRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<CheckMinVersionResponse> checkMinVersion(@Body CheckMinVersionRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<HomePromoResponse> getHomePromos(@Body HomePromosRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<SendTipakiResult> sendTipaki(@Body SendTipakiRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<SendTipakiTsakmamResult> sendTipakiTsakmam(@Body SendTipakiTsakmamRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<DefaultCategoriesTimeStampResult> getDefaultCategoriesTimestamp(@Body DefaultCategoriesTimeStampRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<DefaultAddItemsResponse> getDefaultAddItems(@Body DefaultAddItemsRequest request);

    // E-shop catalogue

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<GetEshopCategoriesResponse> getEshopCategories(@Body GetEshopCategoriesRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<GetEshopChildCategoriesResponse> getEshopChildCategories(@Body GetEshopChildCategoriesRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<GetEshopProductsResponse> getEshopProducts(@Body GetEshopProductsRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<SendListToEshopResponse> sendListToEshop(@Body SendListToEshopRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<GetEshopMeasurementUnitsResponse> getEshopMeasurementUnits(@Body GetEshopMeasurementUnitsRequest request);

    // Reminders

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<GetRemindersResponse> getReminders(@Body GetRemindersRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<AddRemindersResponse> addReminder(@Body AddReminderRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<DeleteReminderResponse> deleteReminder(@Body DeleteReminderRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<UpdateRemindersResponse> updateReminder(@Body UpdateReminderRequest request);

    // Stores

    @Headers(SOAP_CONTENT_TYPE)
    @POST(NetworkManager.SERVER_URL_PART_2)
    Call<MarkAsFavouriteStoreResult> markAsFavouriteStore(@Body MarkAsFavouriteStoreRequest request);

    // Contest API (JSON): the callers pass the full address (apiUrl + "coupon", "consent" or
    // "user?..."), so it replaces the base URL.

    @POST
    Call<ResponseBody> submitMyContestsCode(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> contestsConsent(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    @GET
    Call<ResponseBody> getMyContestsPoints(@HeaderMap Map<String, String> headers, @Url String url);

    // Store list (JSON): the parameterized return type makes Retrofit pass it to Gson instead of
    // the XML converter.

    @GET(SHOPS_PATH)
    Call<ArrayList<Shop>> getShopsList();
}
