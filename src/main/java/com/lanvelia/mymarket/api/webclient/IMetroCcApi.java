/*
 * Declares the calls to the older service as a Retrofit interface that returns RxJava Observables
 * instead of Calls. Unlike ApiService, each method names its operation in its path, so both the
 * URL and the envelope identify the operation. An Observable sends its request only when it is
 * subscribed, and every new subscription sends the request again. The reply type parameter picks
 * the converter for the body.
 */
package com.lanvelia.mymarket.api.webclient;

import com.lanvelia.mymarket.api.model.requests.brochure.activebrochure.ActiveBrochureRequest;
import com.lanvelia.mymarket.api.model.requests.brochure.brochurecategories.BrochureCategoriesRequest;
import com.lanvelia.mymarket.api.model.requests.brochure.brochurecategoryitems.BrochureCategoryItemsRequest;
import com.lanvelia.mymarket.api.model.requests.lists.addlist.AddListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.addlistelementtolist.AddListElementToListRequest;
import com.lanvelia.mymarket.api.model.requests.smartliving.categories.SmartLivingCategoriesRequest;
import com.lanvelia.mymarket.api.model.requests.smartliving.products.SmartLivingProductsRequest;
import com.lanvelia.mymarket.api.model.requests.smartliving.send.SendSmartLivingRequest;
import com.lanvelia.mymarket.api.model.requests.stores.ShopsListRequest;
import com.lanvelia.mymarket.api.model.requests.user.connect.UserConnectRequest;
import com.lanvelia.mymarket.api.model.requests.user.facebook.userregistrationfacebookid.UserRegistrationFacebookIDRequest;
import com.lanvelia.mymarket.api.model.requests.user.registrationwithoutaccount.UserRegistrationDeviceIDRequest;
import com.lanvelia.mymarket.api.model.requests.user.reminderpassword.UserReminderPasswordRequest;
import com.lanvelia.mymarket.api.model.respones.brochure.activebrochure.ActiveBrochureResult;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategories.BrochureCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems.BrochureCategoryItemsResponse;
import com.lanvelia.mymarket.api.model.respones.lists.addlist.AddListResult;
import com.lanvelia.mymarket.api.model.respones.lists.addlistelementtolist.AddListElementToListResponse;
import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.smartliving.products.SmartLivingProductsResponse;
import com.lanvelia.mymarket.api.model.respones.smartliving.send.SendSmartLivingResult;
import com.lanvelia.mymarket.api.model.respones.stores.ShopsListResponse;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.model.respones.user.facebook.userregistrationfacebookid.UserRegistrationFacebookIDResult;
import com.lanvelia.mymarket.api.model.respones.user.registrationwithoutaccount.UserRegistrationDeviceIDResult;
import com.lanvelia.mymarket.api.model.respones.user.reminderpassword.UserReminderPasswordResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface of the legacy service, built by ServiceGenerator with the RxJava 2 call
 * adapter. Each SOAP 1.2 operation is posted to its own name, relative to the service's base URL
 * (which ends in ShopMobile.asmx/), with the request envelope as body.
 */
public interface IMetroCcApi {

    /**
     * This constant is a separate copy of ApiService's, so changing the SOAP content type means
     * editing both.
     */
    String SOAP_CONTENT_TYPE = "Content-Type: application/soap+xml; charset=utf-8";

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL that ends in
     * ShopMobile.asmx/. A leading slash would replace the base URL's path and drop that segment.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST("userRegistrationDeviceID")
    Observable<UserRegistrationDeviceIDResult> userRegistrationDeviceID(@Body UserRegistrationDeviceIDRequest request);

    /**
     * The type parameter is the body type, not Response. With the RxJava 2 adapter, a non-2xx
     * reply therefore makes the Observable emit onError with an HttpException instead of onNext.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST("userConnect")
    Observable<UserConnectResult> userConnect(@Body UserConnectRequest request);

    /**
     * Retrofit uses only the annotation string, not the method name, so renaming the method leaves
     * the operation unchanged.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST("userRegistrationFacebookID")
    Observable<UserRegistrationFacebookIDResult> userRegistrationFacebookID(@Body UserRegistrationFacebookIDRequest request);

    /**
     * Each subscription sends a fresh request, so an operator such as retry, or a second
     * subscriber, sends userReminderPassword again.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST("userReminderPassword")
    Observable<UserReminderPasswordResult> userReminderPassword(@Body UserReminderPasswordRequest request);

    /**
     * Here the store list comes back as a SOAP ShopsListResponse, while ApiService.getShopsList
     * reads it as JSON from its own path.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST("getShopsList")
    Observable<ShopsListResponse> getShopsList(@Body ShopsListRequest request);

    /**
     * ApiService.addList uses the same request and result classes but posts to the shared
     * endpoint; this version posts to a path named after the operation.
     */
    @Headers(SOAP_CONTENT_TYPE)
    @POST("addList")
    Observable<AddListResult> addList(@Body AddListRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST("addListElementToList")
    Observable<AddListElementToListResponse> addListElementToList(@Body AddListElementToListRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST("getActiveBrochure")
    Observable<ActiveBrochureResult> getActiveBrochure(@Body ActiveBrochureRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST("getBrochureCategories")
    Observable<BrochureCategoriesResponse> getBrochureCategories(@Body BrochureCategoriesRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST("getBrochureCategoryItems")
    Observable<BrochureCategoryItemsResponse> getBrochureCategoryItems(@Body BrochureCategoryItemsRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST("smartLivingShowCategories")
    Observable<SmartLivingCategoriesResponse> smartLivingShowCategories(@Body SmartLivingCategoriesRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST("smartLivingShowProducts")
    Observable<SmartLivingProductsResponse> smartLivingShowProducts(@Body SmartLivingProductsRequest request);

    @Headers(SOAP_CONTENT_TYPE)
    @POST("sendSmartLiving")
    Observable<SendSmartLivingResult> sendSmartLiving(@Body SendSmartLivingRequest request);
}
