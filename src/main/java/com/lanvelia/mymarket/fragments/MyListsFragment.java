/*
 * Shows the user's shopping lists and a digital-brochure card, and runs list actions against the
 * server: open, favourite, rename, copy, email, delete and send to the online shop. Every onResume
 * reloads both the lists and the brochure items. The lists live in DataManager's shared
 * collection, which the adapter receives in onViewCreated, and getShoppingLists clears and refills
 * that collection in place. One click listener branches on the clicked view's id and reads the
 * ShoppingList from the view's tag. Add, copy, delete and favourite end by reloading the lists,
 * while rename updates the item locally. Most requests show the waiting dialog first; those ending
 * in a reload leave hiding it to getShoppingLists.
 */
package com.lanvelia.mymarket.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.DigitalBrochureActivity;
import com.lanvelia.mymarket.activities.FlavorBaseActivity;
import com.lanvelia.mymarket.activities.ListElementsActivity;
import com.lanvelia.mymarket.api.model.requests.lists.addlist.AddListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.copylist.CopyListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.editlist.EditListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.emailsendlist.SendListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.marklistssfavourite.ToggleFavoriteListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.removelist.RemoveListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.shoppinglists.ShoppingListsRequest;
import com.lanvelia.mymarket.api.model.respones.eshoplist.SendListToEshopResponse;
import com.lanvelia.mymarket.api.model.respones.lists.addlist.AddListResult;
import com.lanvelia.mymarket.api.model.respones.lists.copylist.CopyListResult;
import com.lanvelia.mymarket.api.model.respones.lists.editlist.EditListResult;
import com.lanvelia.mymarket.api.model.respones.lists.emailsendlist.SendListResult;
import com.lanvelia.mymarket.api.model.respones.lists.marklistssfavourite.ToggleFavoriteListResult;
import com.lanvelia.mymarket.api.model.respones.lists.removelist.RemoveListResult;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingListsResponse;
import com.lanvelia.mymarket.api.model.requests.user.digitalbrochure.GetDigitalBrochureItemsRequest;
import com.lanvelia.mymarket.api.model.respones.user.digitalbrochure.DigitalBrochureItem;
import com.lanvelia.mymarket.api.model.respones.user.digitalbrochure.GetDigitalBrochureItemsResponse;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.EshopService;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.DeleteListDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddListBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.SendEmailBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.AddListListener;
import com.lanvelia.mymarket.dialogs.interfaces.DeleteListListener;
import com.lanvelia.mymarket.dialogs.interfaces.SendEmailListener;
import com.lanvelia.mymarket.events.FavListUpdateEvent;
import com.lanvelia.mymarket.mylists.adapters.ShoppingListAdapter;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UserPreferences;
import com.lanvelia.mymarket.tools.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyListsFragment extends BaseFragment {
    /**
     * Filled with the lists (onResume); the brochure card does nothing while it stays empty.
     */
    private final ArrayList<DigitalBrochureItem> digitalBrochureItems = new ArrayList<>();
    private RelativeLayout mRelativeLayoutSynchListsHolder;
    private RecyclerView mRecyclerViewMyLists;
    /**
     * Built on DataManager's shopping-list collection, which getShoppingLists and editList change
     * before they update the adapter.
     */
    private ShoppingListAdapter mShoppingListAdapter;
    private CardView cvDigitalBrochure;
    private TextView tvDigitalBrochureItemsCount;
    /**
     * Set from the brochure reply together with periodEnd and forwarded unchanged to
     * DigitalBrochureActivity; both stay null until the first successful reply.
     */
    private String periodStart;
    private String periodEnd;

    public MyListsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RelativeLayout rootView;

        // The cast requires fragment_my_lists to have a RelativeLayout as its root element.
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_my_lists, container, false);

        mRelativeLayoutSynchListsHolder = (RelativeLayout)
                rootView.findViewById(R.id.RltLt_SynchronizedListsMessageHolder_MyListFragment);
        TextView tvSynchronizedListsMessage = (TextView)
                rootView.findViewById(R.id.TxtVw_SynchronizedListsMessage_MyListFragment);
        ImageView imgVwClear = (ImageView)
                rootView.findViewById(R.id.ImgVw_ClearImage_MyListFragment);
        mRecyclerViewMyLists = (RecyclerView)
                rootView.findViewById(R.id.RclVw_ShoppingListItems_MyListsFragment);
        cvDigitalBrochure = (CardView)
                rootView.findViewById(R.id.CrdVw_DigitalBrochure_MyListFragment);

        Button btnAddList = rootView.findViewById(R.id.Btn_AddList_MyListsFragment);

        tvDigitalBrochureItemsCount = (TextView)
                rootView.findViewById(R.id.TxtVw_NumOfItems_MyListsItemView);

        // Builds the user's web shopping-lists address from the user id. DataManager must hold a
        // user here, or getUserId fails on a null user.
        String url =
                "https://www.retailer.example/user/" + DataManager.getInstance().getUser().getUserId() +
                        "/shopping-lists";

        // The same URL fills both the href and the visible text of the anchor, and Html.fromHtml
        // turns it into a link-styled span after the localized message.
        tvSynchronizedListsMessage.setText(Html.fromHtml(
                getString(R.string.synchronized_lists_message) + " " + String
                        .format("<a href=\"%s\">%s</a> ", url, url)));

        UserPreferences.getShowSyncListsMessage(DataManager.getInstance().getUser().getSession());

        // The add dialog receives null as its preset name, while the rename dialog later receives
        // the list's current name. An empty entered name is ignored, so no request is sent.
        btnAddList.setOnClickListener(v -> {
            // Show dialog to enter the new list name
            AddListBottomSheetDialog.newInstance(new AddListListener() {
                @Override
                public void onOK(String listName) {
                    if (!TextUtils.isEmpty(listName)) {
                        addNewList(listName);
                    }
                }

                @Override
                public void onCancel() {

                }
            }, null).show(requireActivity().getSupportFragmentManager(), "AddListBottomSheetDialog");

        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getContext is passed while the view exists. The adapter gets DataManager's list object
        // itself, not a snapshot taken here.
        mShoppingListAdapter =
                new ShoppingListAdapter(getContext(), DataManager.getInstance().getShoppingLists(),
                        mOnClickListener);
        // A vertical, non-reversed list.
        mRecyclerViewMyLists.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerViewMyLists.setAdapter(mShoppingListAdapter);

        // Tapping the card before the brochure reply has arrived, or after a reply with no items,
        // opens nothing.
        cvDigitalBrochure.setOnClickListener(v -> {
            // Start digital brochure activity

            if (digitalBrochureItems.size() > 0) {
                Intent intent =
                        new Intent(requireActivity(), DigitalBrochureActivity.class);
                // The ArrayList is put as a Serializable extra. DigitalBrochureActivity must read
                // it and both period strings under exactly these keys.
                intent.putExtra("ARG_DIGITAL_BROCHURE_ITEMS",
                        digitalBrochureItems);
                intent.putExtra("ARG_PERIOD_START", periodStart);
                intent.putExtra("ARG_PERIOD_END", periodEnd);
                startActivity(intent);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("MyLists");
        // Both requests start on every resume, including a return from any activity opened here,
        // and their replies may arrive in either order. Only the list request shows the waiting
        // dialog.
        getShoppingLists();
        getDigitalBrochureItems();
    }

    private void getDigitalBrochureItems() {
        // Failures are silently ignored, so the card keeps its previous items and count.
        UserService.getDigitalBrochureItems(new GetDigitalBrochureItemsRequest(), new ServiceListener<GetDigitalBrochureItemsResponse>() {
            @Override
            public void onServerCallSucceeded(GetDigitalBrochureItemsResponse result) {
                // Clearing first keeps repeated resumes from piling up duplicates. A null item
                // list leaves the collection empty, so the card shows 0 products.
                digitalBrochureItems.clear();
                if (result.getBrochureItems() != null) {
                    digitalBrochureItems.addAll(result.getBrochureItems());
                }
                // The period strings are replaced even when the reply carries no items.
                periodStart = result.getPeriodStart();
                periodEnd = result.getPeriodEnd();
                // The reply may arrive after the fragment has detached, when getString would throw.
                if (isAdded()) {
                    tvDigitalBrochureItemsCount.setText(getString(R.string.x_products_caps, digitalBrochureItems.size()));
                }
            }

            @Override
            public void onServerCallFailed(String errorDescription) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("MyLists");
    }

    private final View.OnClickListener mOnClickListener = v -> {
        // Only views tagged with a ShoppingList are handled; any other click falls through and
        // does nothing.
        final Object tag = v.getTag();

        if (tag instanceof ShoppingList) {
            ShoppingList shoppingList = (ShoppingList) tag;
            // Opening a list needs no network check. Every menu action below first checks
            // connectivity and otherwise shows the no-internet dialog, which requires the host
            // activity to be a FlavorBaseActivity because of the cast.
            if (v.getId() == R.id.RltLt_ListItemHolder_MyListsItemView) {
                startActivity(ListElementsActivity.createIntent(requireActivity(), shoppingList));

            } else if (Utils.isNetworkAvailable(getContext())) {
                if (v.getId() == R.id.RltLt_MenuItemFavorityHolder_MyListsItemView) {
                    markListAsFavorite(shoppingList);
                } else if (v.getId() == R.id.RltLt_MenuItemEditHolder_MyListsItemView) {
                    // Show dialog to enter the new list name
                    AddListBottomSheetDialog.newInstance(new AddListListener() {
                        @Override
                        public void onOK(String listName) {
                            if (!TextUtils.isEmpty(listName)) {
                                editList(listName, shoppingList);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, shoppingList.getListName()).show(requireActivity().getSupportFragmentManager(), "AddListBottomSheetDialog");
                } else if (v.getId() == R.id.RltLt_MenuItemCopyHolder_MyListsItemView) {
                    // The numeric id is turned into a String by concatenation, e.g. 42 becomes
                    // "42", because CopyListRequest takes a string id.
                    copyList(shoppingList.getShoppingListId() + "");
                } else if (v.getId() == R.id.RltLt_MenuItemEmailHolder_MyListsItemView) {

                    SendEmailBottomSheetDialog.newInstance(new SendEmailListener() {
                        @Override
                        public void onOK(String listName, String email, String subject, ShoppingList shoppingList) {
                            sendListWithEmail(listName, email, subject, shoppingList);
                        }
                    }, shoppingList).show(requireActivity().getSupportFragmentManager(), "SendEmailBottomSheetDialog");

                } else if (v.getId() == R.id.RltLt_MenuItemDeleteHolder_MyListsItemView) {

                    // The list is deleted only after the user confirms with onOK; no other
                    // callback is overridden here.
                    DeleteListDialog.newInstance(new DeleteListListener() {
                        @Override
                        public void onOK() {
                            // Delete current list
                            deleteList(shoppingList);
                        }
                    }).show(requireActivity().getSupportFragmentManager(), "DeleteListDialog");

                } else if (v.getId() == R.id.RltLt_MenuItemToEshopHolder_MyListsItemView) {
                    sendListToEshop(shoppingList);
                }
            } else {
                ((FlavorBaseActivity) requireActivity()).showNoInternetDialog();
            }
        }
    };

    /**
     * Success shows a toast. Failure passes a fixed localized message to handleServerError instead
     * of the server's errorDescription. Both branches check isAdded first, because the toast and
     * getString need an attached fragment.
     */
    private void sendListWithEmail(String listName, String listEmail, String listSubject,
            final ShoppingList shoppingList) {
        showWaitingDialog();

        SendListRequest request = new SendListRequest(shoppingList.getShoppingListId(),
                listName, listEmail, listSubject);

        ListService.emailShoppingList(request, new ServiceListener<SendListResult>() {
            @Override
            public void onServerCallSucceeded(SendListResult result) {
                // Hidden before the isAdded check, so the dialog closes even if the fragment has
                // detached.
                hideWaitingDialog();

                if (isAdded()) {
                    Toast.makeText(getContext(), R.string.email_send_succes_toast, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onServerCallFailed(String errorDescription) {
                hideWaitingDialog();
                if (isAdded()) {
                    handleServerError(getString(R.string.email_send_failure_toast));
                }
            }
        });
    }

    /**
     * Asks the server to copy the list to the online shop, then opens the shop's page for the copy
     * in an external browser.
     */
    private void sendListToEshop(ShoppingList shoppingList) {
        showWaitingDialog();

        EshopService.sendListToEshop(shoppingList.getShoppingListId(),
                new ServiceListener<SendListToEshopResponse>() {
                    @Override
                    public void onServerCallSucceeded(SendListToEshopResponse result) {
                        hideWaitingDialog();

                        // Only a non-null reply with a positive return code counts as success. The
                        // URL then ends in /user/<userId>/shopping-lists/<listId>, e.g. user 7 and
                        // list 42 give "/user/7/shopping-lists/42". Any other reply reaches
                        // handleServerError with null.
                        if (result != null && result.getReturnCode() > 0) {
                            // Open browser
                            String url =
                                    "https://shop.retailer.example/user/" + String.valueOf(result.getUserId())
                                            + "/shopping-lists/" + String
                                            .valueOf(result.getListId());

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);

                        } else {
                            handleServerError(null);
                        }
                    }

                    @Override
                    public void onServerCallFailed(String errorDescription) {
                        hideWaitingDialog();
                        handleServerError(errorDescription);
                    }
                });
    }

    /**
     * On success only the local ShoppingList object is renamed and the adapter is redrawn. There
     * is no reload, so the name shown is the one sent, not one read back from the server.
     */
    private void editList(String newListName, ShoppingList shoppingList) {
        showWaitingDialog();

        EditListRequest request =
                new EditListRequest(newListName, shoppingList.getShoppingListId());

        ListService.updateShoppingList(request, new ServiceListener<EditListResult>() {
            @Override
            public void onServerCallSucceeded(EditListResult result) {
                hideWaitingDialog();

                // Refresh ui list with the new name
                shoppingList.setListName(newListName);
                mShoppingListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerCallFailed(String errorDescription) {
                hideWaitingDialog();
                handleServerError(errorDescription);
            }
        });
    }

    private void markListAsFavorite(ShoppingList shoppingList) {
        // A null list returns before any request or waiting dialog.
        if (shoppingList == null) {
            return;
        }

        // Toggle: 0 clears the current favorite, otherwise this list becomes the favorite
        int favoriteListId;
        // Toggles the favourite. With favourite 42, tapping list 42 sends 0 and clears it, while
        // tapping list 17 sends 17 and makes it the favourite.
        if (shoppingList.getShoppingListId() == DataManager.getInstance().getUser()
                .getFavouriteListId()) {
            favoriteListId = 0;
        } else {
            favoriteListId = shoppingList.getShoppingListId();
        }

        ToggleFavoriteListRequest request = new ToggleFavoriteListRequest(favoriteListId);

        showWaitingDialog();

        ListService.setFavouriteShoppingList(request,
                new ServiceListener<ToggleFavoriteListResult>() {
                    @Override
                    public void onServerCallSucceeded(ToggleFavoriteListResult result) {

                        // Save the new favorite list id and get shopping lists again
                        User user = DataManager.getInstance().getUser();
                        // The value saved is the same favoriteListId sent in the request, so the
                        // local user matches what was requested.
                        user.setFavouriteListId(favoriteListId);
                        DataManager.getInstance().setUser(user);

                        // Notify that the favorite list changed
                        EventBus.getDefault().post(new FavListUpdateEvent());

                        // The waiting dialog opened above is not hidden here; the reload's own
                        // callbacks hide it.
                        getShoppingLists();
                    }

                    @Override
                    public void onServerCallFailed(String errorDescription) {
                        hideWaitingDialog();
                        handleServerError(errorDescription);
                    }
                });
    }

    /**
     * Reloads all lists and replaces the contents of DataManager's shared collection, then
     * switches the adapter between its normal and empty states.
     */
    private void getShoppingLists() {
        showWaitingDialog();

        ShoppingListsRequest request = new ShoppingListsRequest();

        ListService.getShoppingLists(request, new ServiceListener<ShoppingListsResponse>() {
            @Override
            public void onServerCallSucceeded(ShoppingListsResponse result) {
                hideWaitingDialog();

                // The shared list is cleared and refilled in place rather than replaced, so the
                // adapter keeps the same list object it was given in onViewCreated.
                DataManager.getInstance().getShoppingLists().clear();
                DataManager.getInstance().getShoppingLists().addAll(result.getShoppingLists());
                // STATE_NORMAL is used when there are lists and STATE_EMPTY when the result is
                // empty.
                if (DataManager.getInstance().getShoppingLists().size() > 0) {
                    mShoppingListAdapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
                } else {
                    mShoppingListAdapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
                }
            }

            @Override
            public void onServerCallFailed(String errorDescription) {
                hideWaitingDialog();
                handleServerError(errorDescription);
            }
        });
    }

    private void addNewList(String listName) {
        // Called from the add button, which does not go through the menu's connectivity check.
        AddListRequest request = new AddListRequest(listName);

        showWaitingDialog();

        ListService.addShoppingList(request, new ServiceListener<AddListResult>() {
            @Override
            public void onServerCallSucceeded(AddListResult result) {
                // Success reloads the lists, so the new list appears with its server-side id; that
                // reload hides the waiting dialog.
                getShoppingLists();
            }

            @Override
            public void onServerCallFailed(String errorDescription) {
                hideWaitingDialog();
                handleServerError(errorDescription);
            }
        });
    }

    /**
     * Sends only the list's id. After a successful delete, the reload drops the list from the
     * shared collection.
     */
    private void deleteList(ShoppingList shoppingList) {
        RemoveListRequest request = new RemoveListRequest(shoppingList.getShoppingListId());

        showWaitingDialog();

        ListService.deleteShoppingList(request, new ServiceListener<RemoveListResult>() {
            @Override
            public void onServerCallSucceeded(RemoveListResult result) {
                // The list is not removed locally; it disappears only when the reload returns.
                getShoppingLists();
            }

            @Override
            public void onServerCallFailed(String errorDescription) {
                hideWaitingDialog();
                handleServerError(errorDescription);
            }
        });
    }

    /**
     * Takes the id as a String, already converted by the caller.
     */
    private void copyList(String shoppingListId) {
        CopyListRequest request = new CopyListRequest(shoppingListId);

        showWaitingDialog();

        ListService.copyShoppingList(request, new ServiceListener<CopyListResult>() {
            @Override
            public void onServerCallSucceeded(CopyListResult result) {
                // The server creates the copy, and it appears only after the reload.
                getShoppingLists();
            }

            @Override
            public void onServerCallFailed(String errorDescription) {
                hideWaitingDialog();
                handleServerError(errorDescription);
            }
        });
    }

}
