/*
 * Sends shopping-list operations to the backend through the shared Retrofit API service and
 * reports each outcome to a ServiceListener. Every method that takes a listener follows the same
 * path: check connectivity, enqueue the call asynchronously, then sort the reply into success or
 * failure. A reply counts as success only when it has a body whose return code is above zero. Any
 * other reply, and any transport failure, reports failure with a null reason, while an offline
 * device reports "NO_INTERNET" before any request is made. The check and uncheck methods are
 * fire-and-forget and report nothing back to the caller.
 */
package com.lanvelia.mymarket.api.services;

import android.util.Log;

import com.lanvelia.mymarket.ApplicationBase;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SetListElementRequest;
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
import com.lanvelia.mymarket.api.model.respones.eshoplist.SetListElementResponse;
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
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.tools.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state: every method is static and fetches the API service from NetworkManager's
 * singleton on each call, so calls are independent of each other and may be in flight at the same
 * time.
 */
public class ListService extends BaseService {

    /**
     * Marks a shopping list as favourite.
     *
     */
    public static void setFavouriteShoppingList(ToggleFavoriteListRequest request,
                                                final ServiceListener<ToggleFavoriteListResult> listener) {
        // The offline check returns early only when a listener exists; with a null listener the
        // request is still enqueued. The "NO_INTERNET" reason lets callers tell an offline device
        // apart from a server or transport failure, which always passes null.
        if(!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        // enqueue returns at once while Retrofit runs the request in the background; on Android
        // the default callback executor delivers onResponse or onFailure on the main thread, so
        // listeners may update views directly.
        NetworkManager.getInstance().getApiService().markAsFavouriteList(request).enqueue(new Callback<ToggleFavoriteListResult>() {
            @Override
            public void onResponse(Call<ToggleFavoriteListResult> call, Response<ToggleFavoriteListResult> response) {
                // Success needs three things: a parsed body (Retrofit leaves it null for non-2xx
                // HTTP statuses), a listener, and a return code above zero. For example, a body
                // with return code 1 succeeds, while return code 0 or -1 falls through to the
                // failure branch.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    // By operator precedence the condition reads (no body and a listener) or (a
                    // listener and a return code of zero or less). getReturnCode is reached only
                    // when the body is non-null, so the check cannot throw. The branch runs
                    // whenever a listener exists and the success test failed.
                    listener.onServerCallFailed(null);
                }

            }

            @Override
            public void onFailure(Call<ToggleFavoriteListResult> call, Throwable t) {
                if (listener != null) {
                    // onFailure covers I/O errors, cancellation and bodies that could not be
                    // converted; the throwable is dropped, and the listener gets the same null
                    // reason as a rejected reply.
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Removes one element from a list under the same return-code rule; on success the server's
     * RemoveListElementFromListResponse is passed on unchanged.
     */
    public static void deleteShoppingListItem(RemoveListElementFromListRequest request,
                                              final ServiceListener<RemoveListElementFromListResponse> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().removeListElementFromList(request).enqueue(new Callback<RemoveListElementFromListResponse>() {
            @Override
            public void onResponse(Call<RemoveListElementFromListResponse> call, Response<RemoveListElementFromListResponse> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)) {
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<RemoveListElementFromListResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no connectivity check and no listener, so the caller never learns
     * whether the item was checked.
     */
    public static void checkShoppingListItem(MarkAsCheckedListElementRequest request) {
        NetworkManager.getInstance().getApiService().markAsCheckedListElement(request).enqueue(new Callback<MarkAsCheckedListElementResult>() {
            // The reply is not inspected, so an HTTP error status or a non-positive return code
            // goes unnoticed.
            @Override
            public void onResponse(Call<MarkAsCheckedListElementResult> call, Response<MarkAsCheckedListElementResult> response) {

            }

            @Override
            public void onFailure(Call<MarkAsCheckedListElementResult> call, Throwable t) {
                // Only transport-level failures leave a trace, as a warning in the log under the
                // ListService tag.
                Log.w("ListService", "checkShoppingListItem onFailure");
            }
        });
    }

    /**
     * Counterpart of checkShoppingListItem for clearing the checked state, with the same silent
     * success handling and failure-only logging.
     */
    public static void uncheckShoppingListItem(MarkAsUncheckedListElementRequest request) {
        NetworkManager.getInstance().getApiService().markAsUncheckedListElement(request).enqueue(new Callback<MarkAsUncheckedListElementResult>() {
            @Override
            public void onResponse(Call<MarkAsUncheckedListElementResult> call, Response<MarkAsUncheckedListElementResult> response) {

            }

            @Override
            public void onFailure(Call<MarkAsUncheckedListElementResult> call, Throwable t) {
                Log.w("ListService", "checkShoppingListItem onFailure");
            }
        });
    }

    /**
     * Fetches the elements of one list; on success the whole ListElementsResponse reaches the
     * listener, and the caller reads the items from it.
     */
    public static void getShoppingListItems(ListElementsRequest request,
                                              final ServiceListener<ListElementsResponse> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getListElements(request).enqueue(new Callback<ListElementsResponse>() {
            @Override
            public void onResponse(Call<ListElementsResponse> call,
                                   Response<ListElementsResponse> response) {
                // A list whose reply has a positive return code succeeds even if it holds no
                // elements; emptiness is left for the listener to handle.
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<ListElementsResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Asks the server to email a list; success reflects only the return code in the server's
     * reply.
     */
    public static void emailShoppingList(SendListRequest request,
                                              final ServiceListener<SendListResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().sendList(request).enqueue(new Callback<SendListResult>() {
            @Override
            public void onResponse(Call<SendListResult> call,
                                   Response<SendListResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<SendListResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Loads the shopping lists selected by the request and hands the full ShoppingListsResponse to
     * the listener when the return code is positive.
     */
    public static void getShoppingLists(ShoppingListsRequest request,
                                              final ServiceListener<ShoppingListsResponse> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().getShoppingLists(request).enqueue(new Callback<ShoppingListsResponse>() {
            @Override
            public void onResponse(Call<ShoppingListsResponse> call,
                                   Response<ShoppingListsResponse> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<ShoppingListsResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Creates a list; the AddListResult is forwarded as received, so any data the server returns
     * about the new list comes from that object.
     */
    public static void addShoppingList(AddListRequest request,
                                              final ServiceListener<AddListResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().addList(request).enqueue(new Callback<AddListResult>() {
            @Override
            public void onResponse(Call<AddListResult> call,
                                   Response<AddListResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<AddListResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Edits an existing list under the shared rule: a positive return code succeeds, and anything
     * else fails with a null reason.
     */
    public static void updateShoppingList(EditListRequest request,
                                              final ServiceListener<EditListResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().editList(request).enqueue(new Callback<EditListResult>() {
            @Override
            public void onResponse(Call<EditListResult> call,
                                   Response<EditListResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<EditListResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Deletes a whole list. With a null listener the deletion is still sent and its outcome is
     * never observed.
     */
    public static void deleteShoppingList(RemoveListRequest request, final ServiceListener<RemoveListResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().removeList(request).enqueue(new Callback<RemoveListResult>() {
            @Override
            public void onResponse(Call<RemoveListResult> call, Response<RemoveListResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<RemoveListResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Copies a list and forwards the CopyListResult on success, following the same connectivity
     * and return-code steps as the other listener methods.
     */
    public static void copyShoppingList(CopyListRequest request,
                                          final ServiceListener<CopyListResult> listener) {
        if (!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().copyList(request).enqueue(new Callback<CopyListResult>() {
            @Override
            public void onResponse(Call<CopyListResult> call,
                                   Response<CopyListResult> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    listener.onServerCallSucceeded(response.body());
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<CopyListResult> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

    /**
     * Unlike the other methods, the listener is typed Void, so callers learn only whether the
     * element was set.
     */
    public static void setListElementToList(SetListElementRequest request, final ServiceListener<Void> listener) {
        if(!Utils.isNetworkAvailable(ApplicationBase.getAppContext()) && listener != null) {
            listener.onServerCallFailed(NO_INTERNET);
            return;
        }

        NetworkManager.getInstance().getApiService().setListElementToList(request).enqueue(new Callback<SetListElementResponse>() {
            @Override
            public void onResponse(Call<SetListElementResponse> call, Response<SetListElementResponse> response) {
                if (response.body() != null && listener != null && response.body().getReturnCode() > 0) {
                    // The body is checked for a positive return code but not forwarded;
                    // onServerCallSucceeded always receives null here.
                    listener.onServerCallSucceeded(null);
                } else if (response.body() == null && listener != null || (listener != null && response.body().getReturnCode() <= 0)){
                    listener.onServerCallFailed(null);
                }
            }

            @Override
            public void onFailure(Call<SetListElementResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onServerCallFailed(null);
                }
            }
        });
    }

}
