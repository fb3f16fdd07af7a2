/*
 * Wraps each backend endpoint in a static method that checks connectivity first, then sends the
 * request asynchronously through the shared NetworkManager API service and turns the reply into
 * one listener callback. When offline, the listener gets onServerCallFailed(NO_INTERNET). Every
 * server or transport failure instead gives onServerCallFailed(null), so a caller can tell the two
 * apart by that argument. Most endpoints count a reply as successful only when it has a body whose
 * return code is above zero. The notification delete and read calls go by HTTP status alone, and
 * getDefaultAddItems accepts any non-null body. No state is kept between calls, so the methods can
 * be called in any order and at the same time.
 */
package com.lanvelia.mymarket.api.services;

import com.lanvelia.mymarket.ApplicationBase;
import com.lanvelia.mymarket.api.model.requests.barcodeproductdetails.BarcodeGetProductDetailsRequest;
import com.lanvelia.mymarket.api.model.requests.brochure.activebrochure.ActiveBrochureRequest;
import com.lanvelia.mymarket.api.model.requests.defaultadditems.DefaultAddItemsRequest;
import com.lanvelia.mymarket.api.model.requests.defaultadditems.timestamp.DefaultCategoriesTimeStampRequest;
import com.lanvelia.mymarket.api.model.requests.homeproducts.HomePromosRequest;
import com.lanvelia.mymarket.api.model.requests.minversion.CheckMinVersionRequest;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.DeleteNotificationRequest;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.GetNotificationsRequest;
import com.lanvelia.mymarket.api.model.requests.pushnotificationstatus.ReadNotificationRequest;
import com.lanvelia.mymarket.api.model.requests.sendtipaki.SendTipakiRequest;
import com.lanvelia.mymarket.api.model.requests.sendtipakitsakmam.SendTipakiTsakmamRequest;
import com.lanvelia.mymarket.api.model.requests.tipakia.TipakiaRequest;
import com.lanvelia.mymarket.api.model.requests.tsakmam.TsakmamRequest;
import com.lanvelia.mymarket.api.model.respones.barcodeproductdetails.BarcodeGetProductDetailsResult;
import com.lanvelia.mymarket.api.model.respones.brochure.activebrochure.ActiveBrochureResult;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.DefaultAddItemsResponse;
import com.lanvelia.mymarket.api.model.respones.defaultadditems.timestamp.DefaultCategoriesTimeStampResult;
import com.lanvelia.mymarket.api.model.respones.homeproducts.HomePromoResponse;
import com.lanvelia.mymarket.api.model.respones.minversion.CheckMinVersionResponse;
import com.lanvelia.mymarket.api.model.respones.pushnotificationstatus.GetNotificationsResponse;
import com.lanvelia.mymarket.api.model.respones.sendtipaki.SendTipakiResult;
import com.lanvelia.mymarket.api.model.respones.sendtipakitsakmam.SendTipakiTsakmamResult;
import com.lanvelia.mymarket.api.model.respones.tipakia.TipakiaResponse;
import com.lanvelia.mymarket.api.model.respones.tsakmam.TsakmamResponse;
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.tools.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceService extends BaseService {


    /**
     * Wraps the raw barcode in a new BarcodeGetProductDetailsRequest and returns at once. The
     * listener is called later from the Retrofit callback, exactly once whenever a listener is
     * given.
     */
    public static void getProductByBarcode(String barcode, final ServiceListener<BarcodeGetProductDetailsResult> listener) {

        // The offline check returns early only when a listener exists. With a null listener the
        // request is still sent, and every outcome below is ignored because each branch also tests
        // the listener.
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        // enqueue sends the call in the background, so this method never waits on the server.
        // Retrofit then calls either onResponse or onFailure, never both, and the result only
        // arrives there.
        NetworkManager.getInstance().getApiService().barcodeGetProductDetails(new BarcodeGetProductDetailsRequest(barcode)).enqueue(new Callback<BarcodeGetProductDetailsResult>() {
            @Override
            public void onResponse(Call<BarcodeGetProductDetailsResult> call, Response<BarcodeGetProductDetailsResult> response) {

                // A reply counts as success only if it parsed to a body and its return code is
                // positive; for example, a return code of 1 goes to onServerCallSucceeded.
                // Retrofit leaves body() null for non-2xx HTTP statuses, so server errors land in
                // the failure branch below.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)) {
                    // Reached for a missing body or for a return code of zero or below, such as
                    // -1. In each clause a false test stops evaluation before getReturnCode runs,
                    // so a null body is never dereferenced.
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<BarcodeGetProductDetailsResult> call, Throwable t) {
                // Network errors, timeouts and replies that can't be converted reach here. The
                // Throwable is dropped and the listener only gets a null message.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }


    /**
     * Same flow as getProductByBarcode, except the caller builds the request object and it is
     * passed straight to the API call.
     */
    public static void getNotifications(GetNotificationsRequest getNotificationsRequest, final ServiceListener<GetNotificationsResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getNotifications(getNotificationsRequest).enqueue(new Callback<GetNotificationsResponse>() {
            @Override
            public void onResponse(Call<GetNotificationsResponse> call, Response<GetNotificationsResponse> response) {

                // Success needs both a body and a positive return code. A 200 reply whose return
                // code is 0 is still reported as a failure with a null message.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<GetNotificationsResponse> call, Throwable t) {
                // Transport failures are reported exactly like a bad return code, with a null
                // message.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * The listener is typed Void because the reply is a raw ResponseBody that is never read;
     * success is signalled with onServerCallSucceeded(null).
     */
    public static void deleteNotification(DeleteNotificationRequest deleteNotificationRequest, final ServiceListener<Void> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().deleteNotification(deleteNotificationRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only the HTTP status decides the outcome here: any 2xx code counts as success
                // whatever the body holds, and a 404 or 500 counts as failure.
                if (response.isSuccessful()) {

                    if (listener != null) {
                        listener.onServerCallSucceeded(null);
                        return;
                    }


                }

                // This is a separate check rather than an else, so a successful response with a
                // null listener falls through both tests and nothing happens.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onServerCallFailed(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A dropped connection or timeout gives the same null message as an HTTP error, so
                // the caller can't tell them apart.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }

        });
    }

    /**
     * Mirrors deleteNotification for the mark-as-read endpoint: the HTTP status alone picks the
     * callback, and success carries null.
     */
    public static void readNotification(ReadNotificationRequest readNotificationRequest, final ServiceListener<Void> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().markNotificationAsRead(readNotificationRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx status is enough; the body is not parsed or checked.
                if (response.isSuccessful()) {

                    if (listener != null) {
                        listener.onServerCallSucceeded(null);
                        return;
                    }


                }

                // Only reached after a non-2xx status, or after a success when no listener was
                // given, in which case this test is false.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onServerCallFailed(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }

        });
    }


    /**
     * Unlike the body-checking methods above, this one also requires response.isSuccessful()
     * before it looks at the body.
     */
    public static void getTipakia(TipakiaRequest tipakiaRequest, final ServiceListener<TipakiaResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getTipakia(tipakiaRequest).enqueue(new Callback<TipakiaResponse>() {
            @Override
            public void onResponse(Call<TipakiaResponse> call, Response<TipakiaResponse> response) {

                // All four conditions must hold for success, for example HTTP 200 with a parsed
                // body whose return code is 2.
                if (response.isSuccessful() && listener != null && response.body() != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());

                } else if (listener != null) {
                    // Everything else reports a failure: an unsuccessful HTTP status, or a 2xx
                    // reply with a null body or a return code of zero or below.
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<TipakiaResponse> call, Throwable t) {
                // Transport errors still always reach the listener, with a null message.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Overload of getTipakia, chosen at compile time by the request's type. It takes a
     * TsakmamRequest, delivers a TsakmamResponse, and calls the API service's matching getTipakia
     * overload.
     */
    public static void getTipakia(TsakmamRequest tsakmamRequest, final ServiceListener<TsakmamResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getTipakia(tsakmamRequest).enqueue(new Callback<TsakmamResponse>() {
            @Override
            public void onResponse(Call<TsakmamResponse> call, Response<TsakmamResponse> response) {

                // Same rule as the other getTipakia: success needs a 2xx status, a body and a
                // positive return code.
                if (response.isSuccessful() && listener != null && response.body() != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());

                } else if (listener != null) {
                    // As in the other overload, every other reply reports a failure.
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<TsakmamResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }


    /**
     * Calls the same getActiveBrochure endpoint as getActiveBrochure further down and handles the
     * reply the same way; the two differ only in name.
     */
    public static void getBrochuresItems(ActiveBrochureRequest activeBrochureRequest, final ServiceListener<ActiveBrochureResult> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getActiveBrochure(activeBrochureRequest).enqueue(new Callback<ActiveBrochureResult>() {
            @Override
            public void onResponse(Call<ActiveBrochureResult> call, Response<ActiveBrochureResult> response) {

                // The whole ActiveBrochureResult is handed over only when its return code is above
                // zero.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<ActiveBrochureResult> call, Throwable t) {
                // Connection and conversion errors give a null message, the same as a rejected
                // reply.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }

            }
        });
    }

    /**
     * Sends the caller's CheckMinVersionRequest and hands back the parsed response only when its
     * return code is positive. Every other outcome, including being offline, goes to
     * onServerCallFailed.
     */
    public static void getVersion(CheckMinVersionRequest checkMinVersionRequest, final ServiceListener<CheckMinVersionResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().checkMinVersion(checkMinVersionRequest).enqueue(new Callback<CheckMinVersionResponse>() {
            @Override
            public void onResponse(Call<CheckMinVersionResponse> call, Response<CheckMinVersionResponse> response) {

                // A version reply with return code 0 never reaches the caller; it is reported as
                // onServerCallFailed(null) instead.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<CheckMinVersionResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * The caller receives the whole HomePromoResponse object, not only part of it, and only when
     * its return code is positive.
     */
    public static void getHomePromotions(HomePromosRequest homePromosRequest, final ServiceListener<HomePromoResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getHomePromos(homePromosRequest).enqueue(new Callback<HomePromoResponse>() {
            @Override
            public void onResponse(Call<HomePromoResponse> call, Response<HomePromoResponse> response) {

                // A body whose return code is 0 or negative is reported as
                // onServerCallFailed(null) and is not passed on.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<HomePromoResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }

            }
        });
    }

    /**
     * Identical in request type, endpoint and reply handling to getBrochuresItems, so either can
     * be called with the same result.
     */
    public static void getActiveBrochure(ActiveBrochureRequest activeBrochureRequest, final ServiceListener<ActiveBrochureResult> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getActiveBrochure(activeBrochureRequest).enqueue(new Callback<ActiveBrochureResult>() {
            @Override
            public void onResponse(Call<ActiveBrochureResult> call, Response<ActiveBrochureResult> response) {

                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<ActiveBrochureResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }

            }
        });
    }

    /**
     * Posts the caller's request and reports success only for a body with a positive return code.
     * The result object is handed over as Retrofit produced it.
     */
    public static void sendTipaki(SendTipakiRequest sendTipakiRequest, final ServiceListener<SendTipakiResult> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().sendTipaki(sendTipakiRequest).enqueue(new Callback<SendTipakiResult>() {
            @Override
            public void onResponse(Call<SendTipakiResult> call, Response<SendTipakiResult> response) {

                // For example, return code 1 gives onServerCallSucceeded with the body, while 0
                // gives onServerCallFailed(null).
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<SendTipakiResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }

            }
        });
    }

    /**
     * Follows the same pattern as sendTipaki for the combined endpoint: a connectivity check, an
     * asynchronous post, and a positive return code for success.
     */
    public static void sendTipakiTsakMam(SendTipakiTsakmamRequest sendTipakiTsakmamRequest, final ServiceListener<SendTipakiTsakmamResult> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().sendTipakiTsakmam(sendTipakiTsakmamRequest).enqueue(new Callback<SendTipakiTsakmamResult>() {
            @Override
            public void onResponse(Call<SendTipakiTsakmamResult> call, Response<SendTipakiTsakmamResult> response) {

                // A reply without a body and a reply with a non-positive return code both end in
                // onServerCallFailed(null).
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<SendTipakiTsakmamResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }

            }
        });
    }

    /**
     * The same positive-return-code rule applies, so a timestamp carried in a reply with return
     * code 0 is never delivered.
     */
    public static void getDefaultCategoriesTimeStamp(DefaultCategoriesTimeStampRequest defaultCategoriesTimeStampRequest, final ServiceListener<DefaultCategoriesTimeStampResult> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getDefaultCategoriesTimestamp(defaultCategoriesTimeStampRequest).enqueue(new Callback<DefaultCategoriesTimeStampResult>() {
            @Override
            public void onResponse(Call<DefaultCategoriesTimeStampResult> call, Response<DefaultCategoriesTimeStampResult> response) {

                // Only a parsed body with a return code above zero is passed to the caller.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<DefaultCategoriesTimeStampResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }

            }
        });
    }

    /**
     * Unlike the other body-returning methods here, this one never reads a return code: any parsed
     * body is passed to onServerCallSucceeded.
     */
    public static void getDefaultAddItems(DefaultAddItemsRequest defaultAddItemsRequest, final ServiceListener<DefaultAddItemsResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getDefaultAddItems(defaultAddItemsRequest).enqueue(new Callback<DefaultAddItemsResponse>() {
            @Override
            public void onResponse(Call<DefaultAddItemsResponse> call, Response<DefaultAddItemsResponse> response) {

                // Success depends only on the body being non-null, so a 200 reply whose return
                // code signals an error still counts as success. Non-2xx statuses leave the body
                // null and so give a failure.
                if (response.body() != null && listener != null) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<DefaultAddItemsResponse> call, Throwable t) {
                // Transport or conversion errors end here with a null message, the same as a
                // missing body.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }

            }
        });
    }
}
