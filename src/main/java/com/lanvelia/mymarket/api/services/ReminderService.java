/*
 * Sends reminder operations (fetch, add, delete, update) to the backend through the shared
 * Retrofit API service and reports each result to a ServiceListener. Each method checks
 * connectivity first, reporting "NO_INTERNET" to a present listener and returning, then enqueues
 * the call asynchronously. A reply succeeds only when it carries a body whose returnCode field is
 * above zero. Every other reply, and every transport failure, reports failure with a null reason.
 * The methods are static and share no state, so they may be called in any order.
 */
package com.lanvelia.mymarket.api.services;

import com.lanvelia.mymarket.ApplicationBase;
import com.lanvelia.mymarket.api.model.requests.reminders.AddReminderRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.DeleteReminderRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.GetRemindersRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.UpdateReminderRequest;
import com.lanvelia.mymarket.api.model.respones.reminders.AddRemindersResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.DeleteReminderResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.GetRemindersResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.UpdateRemindersResponse;
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.tools.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unlike ListService it does not extend BaseService, and it reads each response's returnCode field
 * directly instead of through a getter.
 */
public class ReminderService {

    public static void getReminders(GetRemindersRequest request,
                                    final ServiceListener<GetRemindersResponse> listener) {

        // With a null listener this check is skipped, and the request goes out even when the
        // device is offline.
        if(!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(BaseService.NO_INTERNET);
            return;
        }

        // The callbacks arrive after enqueue has returned; on Android, Retrofit posts them to the
        // main thread.
        NetworkManager.getInstance().getApiService().getReminders(request)
                .enqueue(new Callback<GetRemindersResponse>() {
                    @Override
                    public void onResponse(Call<GetRemindersResponse> call, Response<GetRemindersResponse> response) {
                        // For example, returnCode 1 reaches onServerCallSucceeded, while
                        // returnCode 0, a negative code, or a null body (as with a non-2xx HTTP
                        // status) falls to the else branch.
                        if(response.body() != null && listener != null && response.body().returnCode > 0) {
                            listener.onServerCallSucceeded(response.body());
                        } else if(listener != null) {
                            // Every reply that fails the success test lands here, so server
                            // rejections and missing bodies look the same to the caller.
                            listener.onServerCallFailed(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetRemindersResponse> call, Throwable t) {
                        // Transport errors carry the same null reason as rejected replies; only
                        // the offline case uses a non-null reason.
                        if(listener != null) {
                            listener.onServerCallFailed(null);
                        }
                    }
                });
    }

    /**
     * Adds a reminder and passes the AddRemindersResponse through unchanged when returnCode is
     * positive.
     */
    public static void addReminder(AddReminderRequest request,
                                    final ServiceListener<AddRemindersResponse> listener) {

        if(!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(BaseService.NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().addReminder(request)
                .enqueue(new Callback<AddRemindersResponse>() {
                    @Override
                    public void onResponse(Call<AddRemindersResponse> call, Response<AddRemindersResponse> response) {
                        if(response.body() != null && listener != null && response.body().returnCode > 0) {
                            listener.onServerCallSucceeded(response.body());
                        } else if(listener != null) {
                            listener.onServerCallFailed(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<AddRemindersResponse> call, Throwable t) {
                        if(listener != null) {
                            listener.onServerCallFailed(null);
                        }
                    }
                });
    }

    /**
     * Deletes a reminder under the same success rule; a null listener makes the deletion
     * fire-and-forget.
     */
    public static void deleteReminder(DeleteReminderRequest request,
                                    final ServiceListener<DeleteReminderResponse> listener) {

        if(!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(BaseService.NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().deleteReminder(request)
                .enqueue(new Callback<DeleteReminderResponse>() {
                    @Override
                    public void onResponse(Call<DeleteReminderResponse> call, Response<DeleteReminderResponse> response) {
                        if(response.body() != null && listener != null && response.body().returnCode > 0) {
                            listener.onServerCallSucceeded(response.body());
                        } else if(listener != null) {
                            listener.onServerCallFailed(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeleteReminderResponse> call, Throwable t) {
                        if(listener != null) {
                            listener.onServerCallFailed(null);
                        }
                    }
                });
    }

    /**
     * Updates a reminder; the listener receives the whole UpdateRemindersResponse when returnCode
     * is positive and a null reason otherwise.
     */
    public static void updateReminder(UpdateReminderRequest request,
                                    final ServiceListener<UpdateRemindersResponse> listener) {

        if(!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(BaseService.NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().updateReminder(request)
                .enqueue(new Callback<UpdateRemindersResponse>() {
                    @Override
                    public void onResponse(Call<UpdateRemindersResponse> call, Response<UpdateRemindersResponse> response) {
                        if(response.body() != null && listener != null && response.body().returnCode > 0) {
                            listener.onServerCallSucceeded(response.body());
                        } else if(listener != null) {
                            listener.onServerCallFailed(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateRemindersResponse> call, Throwable t) {
                        if(listener != null) {
                            listener.onServerCallFailed(null);
                        }
                    }
                });
    }

}
