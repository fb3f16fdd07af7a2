/*
 * Wraps the app's user, consent, contest and brochure endpoints as static asynchronous calls that
 * report back through a ServiceListener. Each method checks connectivity first, builds a Retrofit
 * Call from the shared NetworkManager singleton, enqueues it, and turns the outcome into one
 * onServerCallSucceeded or onServerCallFailed call. Typed endpoints count as successful only when
 * the server's return code or id says so. Raw ResponseBody endpoints hand the whole HTTP Response
 * back to the caller. Failure reasons are "NO_INTERNET" when offline, a localized message for one
 * registration code, and null in every other case.
 */
package com.lanvelia.mymarket.api.services;

import androidx.annotation.NonNull;

import com.lanvelia.mymarket.ApplicationBase;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.gdpr.UserUpdateGDPRRequest;
import com.lanvelia.mymarket.api.model.requests.mycontests.UpdateMyContestsPointsRequest;
import com.lanvelia.mymarket.api.model.requests.user.connect.LoginRequest;
import com.lanvelia.mymarket.api.model.requests.user.deleteaccount.DeleteAccountRequest;
import com.lanvelia.mymarket.api.model.requests.user.digitalbrochure.GetDigitalBrochureItemsRequest;
import com.lanvelia.mymarket.api.model.requests.user.edit.UpdateUserRequest;
import com.lanvelia.mymarket.api.model.requests.user.facebook.ContinueWithFacebookRequest;
import com.lanvelia.mymarket.api.model.requests.user.registration.RegisterRequest;
import com.lanvelia.mymarket.api.model.requests.user.registrationwithoutaccount.UserRegistrationDeviceIDRequest;
import com.lanvelia.mymarket.api.model.requests.user.show.GetUserRequest;
import com.lanvelia.mymarket.api.model.requests.user.userid.GetUserIdRequest;
import com.lanvelia.mymarket.api.model.respones.consent.UserUpdateGDPRResult;
import com.lanvelia.mymarket.api.model.respones.reminders.DeleteReminderResponse;
import com.lanvelia.mymarket.api.model.respones.user.connect.LoginResult;
import com.lanvelia.mymarket.api.model.respones.user.digitalbrochure.GetDigitalBrochureItemsResponse;
import com.lanvelia.mymarket.api.model.respones.user.edit.UpdateUserResult;
import com.lanvelia.mymarket.api.model.respones.user.facebook.userregistrationfacebookid.ContinueWithFacebookResult;
import com.lanvelia.mymarket.api.model.respones.user.registration.RegisterResult;
import com.lanvelia.mymarket.api.model.respones.user.registrationwithoutaccount.UserRegistrationDeviceIDResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.model.respones.user.userId.GetUserIdResponse;
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.tools.Utils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Declares no fields and every method is static, so calls can be issued side by side and each one
 * reports only to the listener passed in with it.
 */
public class UserService extends BaseService {

    /**
     * Once the server answers, hands the parsed User to the listener if its return code is
     * positive; every other outcome reaches onServerCallFailed with null.
     */
    public static void getUser(GetUserRequest request, final ServiceListener<User> listener) {
        // The offline short-circuit only fires when a listener exists; with a null listener the
        // check is skipped and the request is still enqueued, and its result is then dropped by
        // the null guards below.
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            // "NO_INTERNET" is the only non-null reason the common paths produce, so a listener
            // can compare against it to show an offline message instead of a generic error.
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        // enqueue runs the request asynchronously, so getUser returns at once and the outcome
        // arrives later through one of the two callbacks below.
        Call<User> call = NetworkManager.getInstance().getApiService().getUser(request);
        call.enqueue(new Callback<User>() {

            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                // Success needs a body and a positive return code: a getReturnCode() of 1 is
                // delivered, while 0 or -5 fall to the next branch. Retrofit leaves body() null
                // for non-2xx HTTP statuses, so server errors also end up as failures.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                // Retrofit calls onFailure for transport problems such as timeouts or bodies it
                // cannot convert, and these get the same null reason as a rejected response.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }


    /**
     * Applies the same connectivity check, enqueue and positive-code mapping as getUser to the
     * login endpoint, delivering the whole LoginResult.
     */
    public static void login(LoginRequest request, final ServiceListener<LoginResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<LoginResult> call = NetworkManager.getInstance().getApiService().login(request);
        call.enqueue(new Callback<LoginResult>() {

            @Override
            public void onResponse(@NonNull Call<LoginResult> call, @NonNull Response<LoginResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResult> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }


    /**
     * Registers through the userRegistrationDeviceID endpoint with the same positive-code rule;
     * the listener receives the whole result object, not an extracted field.
     */
    public static void registerWithDevice(UserRegistrationDeviceIDRequest request, final ServiceListener<UserRegistrationDeviceIDResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<UserRegistrationDeviceIDResult> call = NetworkManager.getInstance().getApiService().userRegistrationDeviceID(request);
        call.enqueue(new Callback<UserRegistrationDeviceIDResult>() {
            @Override
            public void onResponse(@NonNull Call<UserRegistrationDeviceIDResult> call, @NonNull Response<UserRegistrationDeviceIDResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserRegistrationDeviceIDResult> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Unlike the other typed calls, register gives one server code its own user-facing message, so
     * the screen can say why registration was refused.
     */
    public static void register(RegisterRequest request, final ServiceListener<RegisterResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<RegisterResult> call = NetworkManager.getInstance().getApiService().userRegistration(request);
        call.enqueue(new Callback<RegisterResult>() {

            @Override
            public void onResponse(@NonNull Call<RegisterResult> call, @NonNull Response<RegisterResult> response) {
                // A positive code is checked before -9, so a successful registration is never
                // reported as a duplicate.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() != null && listener != null && response.body().getReturnCode() == -9) {
                    // -9: the e-mail is already registered
                    listener.onServerCallFailed(ApplicationBase.getAppContext().getString(R.string.email_already_exist));
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    // A missing body (as with an HTTP error) or any other code of zero or below,
                    // such as 0 or -2, ends here and reports null, the same generic failure the
                    // other methods use.
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterResult> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }


    /**
     * Sends the consent update to userUpdateConsent and follows the common mapping, so a positive
     * code delivers the UserUpdateGDPRResult.
     */
    public static void updateGdprStatus(UserUpdateGDPRRequest request, final ServiceListener<UserUpdateGDPRResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<UserUpdateGDPRResult> call = NetworkManager.getInstance().getApiService().userUpdateConsent(request);
        call.enqueue(new Callback<UserUpdateGDPRResult>() {

            @Override
            public void onResponse(@NonNull Call<UserUpdateGDPRResult> call, @NonNull Response<UserUpdateGDPRResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserUpdateGDPRResult> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }


    /**
     * Posts profile edits to userEdit; a rejected body is reported only as null, so any detail it
     * carries does not reach the listener.
     */
    public static void updateUser(UpdateUserRequest request, final ServiceListener<UpdateUserResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<UpdateUserResult> call = NetworkManager.getInstance().getApiService().userEdit(request);
        call.enqueue(new Callback<UpdateUserResult>() {

            @Override
            public void onResponse(@NonNull Call<UpdateUserResult> call, @NonNull Response<UpdateUserResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateUserResult> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Sends the Facebook sign-in request with the common mapping, delivering
     * ContinueWithFacebookResult on a positive code.
     */
    public static void continueWithFacebook(ContinueWithFacebookRequest request, final ServiceListener<ContinueWithFacebookResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<ContinueWithFacebookResult> call = NetworkManager.getInstance().getApiService().continueWithFacebook(request);
        call.enqueue(new Callback<ContinueWithFacebookResult>() {

            @Override
            public void onResponse(@NonNull Call<ContinueWithFacebookResult> call, @NonNull Response<ContinueWithFacebookResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ContinueWithFacebookResult> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Passes caller-built headers, the full address and a raw RequestBody to the API service
     * unchanged; no return code is inspected in this method.
     */
    public static void submitMyContestsCode(Map<String, String> headers, String url, RequestBody requestBody, final ServiceListener<Response<ResponseBody>> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<ResponseBody> call = NetworkManager.getInstance().getApiService().submitMyContestsCode(headers, url, requestBody);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Every HTTP response, including 4xx and 5xx, is passed as the full Response, so
                // the listener must check isSuccessful() or code() and read the body itself. An
                // OkHttp ResponseBody can be read only once and should be closed afterwards.
                if (listener != null) {
                    listener.onServerCallSucceeded(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Only a transport failure reaches onServerCallFailed here, and the Throwable
                // itself is not passed on.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Uses the same raw-response pattern as submitMyContestsCode for the consent endpoint, with
     * headers, address and body passed through as given.
     */
    public static void contestsConsent(Map<String, String> headers, String url, RequestBody requestBody, final ServiceListener<Response<ResponseBody>> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<ResponseBody> call = NetworkManager.getInstance().getApiService().contestsConsent(headers, url, requestBody);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (listener != null) {
                    listener.onServerCallSucceeded(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    // Fire-and-forget: the result of the call is ignored.
    public static void updateMyContestsPoints(UpdateMyContestsPointsRequest request) {
        // There is no connectivity check and no listener, so when the device is offline the
        // request fails inside the empty onFailure and is not retried.
        Call<ResponseBody> call = NetworkManager.getInstance().getApiService().updateMyContestsPoints(request);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }


    /**
     * Reads the points using only headers and the address, with no body, and returns the undecoded
     * Response, leaving status checks and parsing to the caller.
     */
    public static void getMyContestsPoints(Map<String, String> headers, String url, final ServiceListener<Response<ResponseBody>> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<ResponseBody> call = NetworkManager.getInstance().getApiService().getMyContestsPoints(headers, url);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (listener != null) {
                    listener.onServerCallSucceeded(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }


    /**
     * Fetches brochure items with the common positive-return-code mapping; the listener receives
     * the whole response object, not just the item list.
     */
    public static void getDigitalBrochureItems(GetDigitalBrochureItemsRequest request, final ServiceListener<GetDigitalBrochureItemsResponse> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<GetDigitalBrochureItemsResponse> call = NetworkManager.getInstance().getApiService().getDigitalBrochureItems(request);
        call.enqueue(new Callback<GetDigitalBrochureItemsResponse>() {

            @Override
            public void onResponse(@NonNull Call<GetDigitalBrochureItemsResponse> call, @NonNull Response<GetDigitalBrochureItemsResponse> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || listener != null && response.body().getReturnCode() <= 0) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetDigitalBrochureItemsResponse> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }


    /**
     * Narrows the GetUserIdResponse to its id alone, which is why the listener's type is Integer
     * and not the response class.
     */
    public static void getUserId(GetUserIdRequest request, final ServiceListener<Integer> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<GetUserIdResponse> call = NetworkManager.getInstance().getApiService().getUserId(request);
        call.enqueue(new Callback<GetUserIdResponse>() {

            @Override
            public void onResponse(@NonNull Call<GetUserIdResponse> call, @NonNull Response<GetUserIdResponse> response) {
                // Success is judged by the id, not by a return code: a non-zero id such as 42 is
                // delivered boxed as an Integer, and an id of 0 or a missing body is reported as a
                // failure with null.
                if (response.body() != null && listener != null && response.body().getUserId() != 0) {
                    listener.onServerCallSucceeded(response.body().getUserId());
                } else if (response.body() == null && listener != null || listener != null && response.body().getUserId() == 0) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetUserIdResponse> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Reports a plain true on success, so the listener learns only that the deletion went through
     * and gets none of the response's contents.
     */
    public static void deleteAccount(DeleteAccountRequest request, final ServiceListener<Boolean> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        Call<DeleteReminderResponse> call = NetworkManager.getInstance().getApiService().deleteAccount(request);
        call.enqueue(new Callback<DeleteReminderResponse>() {

            @Override
            public void onResponse(@NonNull Call<DeleteReminderResponse> call, @NonNull Response<DeleteReminderResponse> response) {
                // The returnCode field is read directly, without a getter; a value above zero,
                // such as 1, counts as deleted, and 0, any negative value or a missing body goes
                // to the branch below.
                if (response.body() != null && listener != null && response.body().returnCode > 0) {
                    listener.onServerCallSucceeded(true);
                } else if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeleteReminderResponse> call, @NonNull Throwable t) {
                // Transport errors report null, the same as in every other method of the class.
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }
}
