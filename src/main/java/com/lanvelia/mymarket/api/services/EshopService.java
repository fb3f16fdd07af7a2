/*
 * Static entry points for the e-shop API. Each method builds a request object, gets a Retrofit
 * Call from NetworkManager's API service, enqueues it and reports through a ServiceListener. All
 * five follow the same steps: a network check first, then success only when the parsed body exists
 * and its returnCode is positive. Every other outcome reaches onServerCallFailed with null.
 * Results arrive later, after the method has already returned.
 */
package com.lanvelia.mymarket.api.services;

import com.lanvelia.mymarket.ApplicationBase;
import com.lanvelia.mymarket.api.model.requests.eshoplist.GetEshopCategoriesRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.GetEshopChildCategoriesRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.GetEshopMeasurementUnitsRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.GetEshopProductsRequest;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SendListToEshopRequest;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopChildCategoriesResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopMeasurementUnitsResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.GetEshopProductsResponse;
import com.lanvelia.mymarket.api.model.respones.eshoplist.SendListToEshopResponse;
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.tools.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EshopService extends BaseService {

    /**
     * Fetches the category list; the request object takes no arguments.
     */
    public static void getEshopCategories(final ServiceListener<GetEshopCategoriesResponse> listener) {

        // When offline with a listener, it reports NO_INTERNET and stops. With a null listener the
        // condition is false even offline, so the request is still built and sent.
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        GetEshopCategoriesRequest request = new GetEshopCategoriesRequest();

        // enqueue sends the call asynchronously, so this method returns before either callback
        // runs.
        Call<GetEshopCategoriesResponse> call = NetworkManager.getInstance().getApiService().getEshopCategories(request);

        call.enqueue(new Callback<GetEshopCategoriesResponse>() {
            @Override
            public void onResponse(Call<GetEshopCategoriesResponse> call, Response<GetEshopCategoriesResponse> response) {

                // Success needs a body and a returnCode above 0: 1 succeeds, while 0 or -1 fails.
                // A non-2xx HTTP status reaches onResponse with a null body and lands in the else
                // branch. That branch tests body for null before calling getReturnCode, and each
                // disjunct needs a listener, so a null body is never dereferenced.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }

            }

            // Network errors and response conversion errors end here. The Throwable is dropped and
            // the listener gets null, the same as a rejected reply.
            @Override
            public void onFailure(Call<GetEshopCategoriesResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });

    }

    /**
     * Fetches the child categories of categoryID, which is passed to the request unchanged.
     */
    public static void getEshopChildCategories(Integer categoryID, final ServiceListener<GetEshopChildCategoriesResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        GetEshopChildCategoriesRequest request = new GetEshopChildCategoriesRequest(categoryID);

        Call<GetEshopChildCategoriesResponse> call = NetworkManager.getInstance().getApiService().getEshopChildCategories(request);

        call.enqueue(new Callback<GetEshopChildCategoriesResponse>() {
            @Override
            public void onResponse(Call<GetEshopChildCategoriesResponse> call, Response<GetEshopChildCategoriesResponse> response) {

                // Same rule as getEshopCategories: a body must be present and its returnCode must
                // be above 0.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }

            }

            @Override
            public void onFailure(Call<GetEshopChildCategoriesResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });

    }

    /**
     * Fetches products for a category and a subcategory; both boxed ids go into the request as
     * given.
     */
    public static void getEshopProducts(Integer categoryId, Integer subCategoryId, final ServiceListener<GetEshopProductsResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        GetEshopProductsRequest request = new GetEshopProductsRequest(categoryId, subCategoryId);

        Call<GetEshopProductsResponse> call = NetworkManager.getInstance().getApiService().getEshopProducts(request);

        call.enqueue(new Callback<GetEshopProductsResponse>() {
            @Override
            public void onResponse(Call<GetEshopProductsResponse> call, Response<GetEshopProductsResponse> response) {

                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }

            }

            @Override
            public void onFailure(Call<GetEshopProductsResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });

    }

    /**
     * Sends the list identified by refId to the e-shop. Only a positive returnCode in the reply
     * counts as confirmation.
     */
    public static void sendListToEshop(int refId, final ServiceListener<SendListToEshopResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        SendListToEshopRequest request = new SendListToEshopRequest(refId);

        Call<SendListToEshopResponse> call = NetworkManager.getInstance().getApiService().sendListToEshop(request);

        call.enqueue(new Callback<SendListToEshopResponse>() {
            @Override
            public void onResponse(Call<SendListToEshopResponse> call, Response<SendListToEshopResponse> response) {

                // A body with returnCode 0 or below is reported exactly like a transport failure,
                // with null and no detail.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }

            }

            @Override
            public void onFailure(Call<SendListToEshopResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });

    }

    /**
     * Fetches the measurement units, with the same network check and callback rules as the other
     * methods.
     */
    public static void getEshopMeasurementUnits(final ServiceListener<GetEshopMeasurementUnitsResponse> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        GetEshopMeasurementUnitsRequest request = new GetEshopMeasurementUnitsRequest();

        Call<GetEshopMeasurementUnitsResponse> call = NetworkManager.getInstance().getApiService().getEshopMeasurementUnits(request);

        call.enqueue(new Callback<GetEshopMeasurementUnitsResponse>() {
            @Override
            public void onResponse(Call<GetEshopMeasurementUnitsResponse> call, Response<GetEshopMeasurementUnitsResponse> response) {

                // The listener is called at most once per request, either through this branch or
                // through onFailure.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }

            }

            // A failed request is never retried; the listener is told once, with null.
            @Override
            public void onFailure(Call<GetEshopMeasurementUnitsResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });

    }
}
