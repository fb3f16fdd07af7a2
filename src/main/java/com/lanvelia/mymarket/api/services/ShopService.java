/*
 * Provides two static store calls that follow the same pattern as the other services. A
 * connectivity check reports "NO_INTERNET", and otherwise an asynchronous request goes through
 * NetworkManager and its outcome becomes one listener callback. The shop list is judged only by
 * whether a body arrived, while marking a favourite store also needs a positive return code.
 */
package com.lanvelia.mymarket.api.services;

import com.lanvelia.mymarket.ApplicationBase;
import com.lanvelia.mymarket.api.model.requests.stores.markstoreasfavourite.MarkAsFavouriteStoreRequest;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.model.respones.stores.marklistssfavourite.MarkAsFavouriteStoreResult;
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.tools.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopService {

    /**
     * The response body is the list itself, so there is no return code to check, and an empty list
     * still counts as success.
     */
    public static void getShops(final ServiceListener<ArrayList<Shop>> listener) {

        // With a null listener this check doesn't return, and the request is sent anyway with its
        // result ignored.
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(BaseService.NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getShopsList().enqueue(new Callback<ArrayList<Shop>>() {
            @Override
            public void onResponse(Call<ArrayList<Shop>> call, Response<ArrayList<Shop>> response) {
                // Non-2xx replies leave body() null and are reported as a failure with a null
                // message.
                if (response.body() != null && listener != null) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Shop>> call, Throwable throwable) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Success requires a body whose return code is above zero, such as 1. A return code of 0 or
     * below, a missing body, or a transport error all give onServerCallFailed(null).
     */
    public static void markAsFavouriteStore(MarkAsFavouriteStoreRequest markAsFavouriteStoreRequest, final ServiceListener<MarkAsFavouriteStoreResult> listener) {

        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(BaseService.NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().markAsFavouriteStore(markAsFavouriteStoreRequest).enqueue(new Callback<MarkAsFavouriteStoreResult>() {
            @Override
            public void onResponse(Call<MarkAsFavouriteStoreResult> call, Response<MarkAsFavouriteStoreResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if ((response.body() == null && listener != null) || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<MarkAsFavouriteStoreResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }

            }

        });
    }
}
