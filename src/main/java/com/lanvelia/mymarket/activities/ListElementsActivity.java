/*
 * Shows the elements of one shopping list passed in through the intent, and lets the user select,
 * check, add, edit, copy and delete elements, and rename, copy, email, favourite, delete or send
 * the whole list to a shop website. onCreate reads the list from the intent extras, wires the
 * views, and picks the favourite label by comparing the list id with the stored user's favourite
 * id; onResume then fetches the elements. Most server calls go through ListService or EshopService
 * with a waiting dialog shown before the call and hidden in both callbacks. Successful element
 * adds, edits and deletes end in getListElements, which refills mShoppingListElements and
 * recomputes the selection state. The adapter shares mShoppingListElements and reports row taps to
 * listItemOptionMenuListener and checkbox changes to checkListener.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.eshoplist.SetListElementRequest;
import com.lanvelia.mymarket.api.model.requests.lists.copylist.CopyListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.editlist.EditListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.emailsendlist.SendListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.listelements.ListElementsRequest;
import com.lanvelia.mymarket.api.model.requests.lists.listelements.markaschecked.MarkAsCheckedListElementRequest;
import com.lanvelia.mymarket.api.model.requests.lists.listelements.markasunchecked.MarkAsUncheckedListElementRequest;
import com.lanvelia.mymarket.api.model.requests.lists.marklistssfavourite.ToggleFavoriteListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.removelist.RemoveListRequest;
import com.lanvelia.mymarket.api.model.requests.lists.removelistelementfromlist.RemoveListElementFromListRequest;
import com.lanvelia.mymarket.api.model.respones.eshoplist.SendListToEshopResponse;
import com.lanvelia.mymarket.api.model.respones.lists.copylist.CopyListResult;
import com.lanvelia.mymarket.api.model.respones.lists.editlist.EditListResult;
import com.lanvelia.mymarket.api.model.respones.lists.emailsendlist.SendListResult;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ListElementsResponse;
import com.lanvelia.mymarket.api.model.respones.lists.listelements.ShoppingListElement;
import com.lanvelia.mymarket.api.model.respones.lists.marklistssfavourite.ToggleFavoriteListResult;
import com.lanvelia.mymarket.api.model.respones.lists.removelist.RemoveListResult;
import com.lanvelia.mymarket.api.model.respones.lists.removelistelementfromlist.RemoveListElementFromListResponse;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.EshopService;
import com.lanvelia.mymarket.api.services.ListService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.dialogs.DeleteListDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddListBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.AddListElementBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.bottomsheets.SendEmailBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.AddListElementListener;
import com.lanvelia.mymarket.dialogs.interfaces.AddListListener;
import com.lanvelia.mymarket.listelements.adapters.ListElementsAdapter;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Leaving through onBackPressed always hands the current list object back as a RESULT_OK result,
 * so a caller sees a rename made here.
 */
public class ListElementsActivity extends FlavorBaseActivity {

    /**
     * Extra key used for the list that createIntent sends in and for the list that onBackPressed
     * returns as the result.
     */
    public final static String ARG_SHOPPING_LIST_ITEM = "ARG_SHOPPING_LIST_ITEM";
    private ShoppingList mShoppingList;
    /**
     * Final and shared by reference with the adapter, so it is refilled in place with clear and
     * addAll; assigning a new list here would leave the adapter drawing the old one.
     */
    private final ArrayList<ShoppingListElement> mShoppingListElements = new ArrayList<>();
    private ListElementsAdapter mListElementsAdapter;

    /**
     * Stays null until showSelectionState first runs after a load or checkbox change; while it is
     * null the select-all button does nothing.
     */
    private SelectButtonState mSelectButtonState;

    private TextView mTextViewListTitle;
    private RelativeLayout mButtonDelete;
    private TextView mTextViewButtonSelectAll;
    private TextView mTextViewNumOfSelectedItems;
    private ExpandableLayout mExpandableLayoutListMenu;
    private LinearLayout mLinearLayoutButtonHolder;
    private TextView mTextViewToggleFavorite;
    private ImageView ivFavIcon;
    private ImageView mImageViewSelectAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_elements);
        getArguments();
        setupToolBar();
        setupMainUI();

        // A match means this list is the user's favourite, so the menu offers to unset it; a
        // missing list or any other id shows the set label.
        if (mShoppingList != null && (mShoppingList.getShoppingListId() == DataManager.getInstance().getUser().getFavouriteListId())) {
            mTextViewToggleFavorite.setText(R.string.unset_as_favorite);
            ivFavIcon.setImageResource(R.drawable.list_sub_favorite);
        } else {
            mTextViewToggleFavorite.setText(R.string.set_as_favorite);
            ivFavIcon.setImageResource(R.drawable.list);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("ListElements");
        // Runs on every resume, including a return from another screen, so the elements are
        // fetched again from the server each time.
        getListElements(mShoppingList.getShoppingListId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("ListElements");
    }

    private void getArguments() {
        mShoppingListElements.clear();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Stays null when the intent has no extras or nothing under the key.
                mShoppingList = (ShoppingList) bundle.getSerializable(ARG_SHOPPING_LIST_ITEM);
            }
        }
    }

    private void setupMainUI() {
        // The adapter gets the same list instance and both listeners, so its rows report option
        // taps and checkbox changes back to this activity.
        mListElementsAdapter = new ListElementsAdapter(this, mShoppingListElements, listItemOptionMenuListener, checkListener);

        mTextViewListTitle = findViewById(R.id.TxtVw_Title_AddElementToListActivity);
        RecyclerView mRecyclerView = findViewById(R.id.RclVw_ShoppingListElements_AddElementToListActivity);
        RelativeLayout mButtonSelectAll = findViewById(R.id.RltLt_SelectAll_AddElementToListActivity);
        mImageViewSelectAll = findViewById(R.id.ImgVw_SelectAll_AddElementToListActivity);
        mTextViewButtonSelectAll = findViewById(R.id.TxtVw_SelectAll_AddElementToListActivity);
        mButtonDelete = findViewById(R.id.RltLt_Delete_AddElementToListActivity);
        mTextViewNumOfSelectedItems = findViewById(R.id.TxtVw_NumOfItems_AddElementToListActivity);
        RelativeLayout mRelativeLayoutMenuView = findViewById(R.id.RltLt_MenuView_AddElementToListActivity);
        mExpandableLayoutListMenu = findViewById(R.id.ExpLnrLt_ListMenu_AddElementToListActivity);
        mLinearLayoutButtonHolder = findViewById(R.id.LnrLt_ButtonHolder_AddElementToListActivity);
        TextView mTextViewAddList = findViewById(R.id.TxtVw_Title_AddShoppingListElementToLst);
        mTextViewToggleFavorite = findViewById(R.id.TxtVw_FavorityTitle_AddElementToListActivity);
        // The add-element title shares the option menu listener; being a TextView, it reaches the
        // TextView branch that opens the add-element sheet.
        mTextViewAddList.setOnClickListener(listItemOptionMenuListener);

        ivFavIcon = findViewById(R.id.ImgVw_Image_AddElementToListActivity);

        mTextViewListTitle.setText(mShoppingList.getListName());

        // Toggles the list menu; the button holder follows the expanded state only when elements
        // exist, so an empty list keeps it hidden as getListElements left it.
        mRelativeLayoutMenuView.setOnClickListener(v -> {
            mExpandableLayoutListMenu.toggle();
            if (mShoppingListElements.size() > 0) {
                if (mExpandableLayoutListMenu.isExpanded()) {
                    mLinearLayoutButtonHolder.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutButtonHolder.setVisibility(View.GONE);
                }
            }
        });

        //Set up Recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mListElementsAdapter);

        //SelectAll Button Listener
        mButtonSelectAll.setOnClickListener(v -> {
            // The state is set by showSelectionState, so taps before the first load are ignored.
            if (mSelectButtonState != null) {
                switch (mSelectButtonState) {
                    case SELECT_ALL:
                        // With no elements nothing changes, so the button never moves to
                        // deselect-all when there is nothing to select.
                        if (mShoppingListElements.size() > 0) {
                            selectAll();
                            mTextViewButtonSelectAll.setText(R.string.deselected_all);
                            mSelectButtonState = SelectButtonState.DESELECT_ALL;
                            mButtonDelete.setVisibility(View.VISIBLE);
                            // Redraws every row so each checkbox shows the flag that selectAll
                            // just set.
                            mListElementsAdapter.notifyDataSetChanged();
                            mImageViewSelectAll.setImageResource(R.drawable.tik_grey);
                        }
                        break;
                    case DESELECT_ALL:
                        if (mShoppingListElements.size() > 0) {
                            deselectAll();
                            mTextViewButtonSelectAll.setText(R.string.selected_all);
                            mSelectButtonState = SelectButtonState.SELECT_ALL;
                            mButtonDelete.setVisibility(View.GONE);
                            // Redraws every row so the cleared flags show; the delete button is
                            // hidden because nothing is selected any more.
                            mListElementsAdapter.notifyDataSetChanged();
                            mImageViewSelectAll.setImageResource(R.drawable.tik_red);
                        }
                        break;
                }
            }
        });

        //Delete Button Listener
        mButtonDelete.setOnClickListener(v -> {
            // Sends one delete request per selected element, and each success starts its own
            // reload, so three selected elements mean three deletes and three reloads.
            for (ShoppingListElement shoppingListElement : mShoppingListElements) {
                if (shoppingListElement.isCheckboxSelected()) {
                    deleteShoppingListElement(shoppingListElement);
                }
            }
        });
    }

    /**
     * Dispatches on the id of the tapped menu row; a view that is not a RelativeLayout, or an
     * unknown id, does nothing.
     */
    public void onExpandableShoppingListActionsClick(View v) {

        if (v instanceof RelativeLayout) {
            if (v.getId() == R.id.RltLt_MenuItemEmailHolder_AddElementToListActivity) {
                // The email sheet gets the current list and returns recipients, subject, body and
                // list, which sendListWithEmail sends as one request.
                SendEmailBottomSheetDialog.newInstance((recipients, subject, body, list) -> sendListWithEmail(recipients, subject, body, list), mShoppingList)
                        .show(getSupportFragmentManager(), "SendEmailBottomSheetDialog");

            } else if (v.getId() == R.id.RltLt_MenuItemCopyHolder_AddElementToListActivity) {
                // copyList takes the id as a string, so it is joined to an empty string, e.g. id
                // 42 becomes "42".
                copyList(mShoppingList.getShoppingListId() + "", mShoppingList.getListName());

            } else if (v.getId() == R.id.RltLt_MenuItemEditHolder_AddElementToListActivity) {
                AddListBottomSheetDialog.newInstance(new AddListListener() {
                    @Override
                    public void onOK(String name) {
                        // An empty or null name is dropped without a request, so the list cannot
                        // be renamed to nothing from here.
                        if (!TextUtils.isEmpty(name)) {
                            editList(name, mShoppingList);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, mShoppingList.getListName()).show(getSupportFragmentManager(), "AddListBottomSheetDialog");

            } else if (v.getId() == R.id.RltLt_MenuItemFavorityHolder_AddElementToListActivity) {
                toggleFavorite();

            } else if (v.getId() == R.id.RltLt_MenuItemDeleteHolder_AddElementToListActivity) {
                // deleteList runs only after the user confirms in the dialog.
                DeleteListDialog.newInstance(() -> deleteList(mShoppingList))
                        .show(getSupportFragmentManager(), "DeleteListDialog");
            } else if (v.getId() == R.id.RltLt_MenuItemToEshopListHolder_AddElementToListActivity) {
                sendListToEshop();
            }
        }
    }

    private void sendListToEshop() {
        showWaitingDialog();
        EshopService.sendListToEshop(mShoppingList.getShoppingListId(), new ServiceListener<SendListToEshopResponse>() {
            @Override
            public void onServerCallSucceeded(SendListToEshopResponse reply) {
                hideWaitingDialog();
                // Only a positive return code counts as success; a null reply or a code of zero or
                // below goes to handleServerError with no message.
                if (reply != null && reply.getReturnCode() > 0) {
                    // The address is built from the user id and list id that the reply carries,
                    // not from local values, and is opened with an ACTION_VIEW intent so a browser
                    // shows it.
                    String myShoppingListSendToEshopUrl = "https://store.example/user/" + reply.getUserId() + "/shopping-lists/" + reply.getListId();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myShoppingListSendToEshopUrl));
                    startActivity(browserIntent);
                } else {
                    handleServerError(null);
                }
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                handleServerError(errorMessage);
            }
        });
    }

    public void copyList(final String listId, final String listName) {
        showWaitingDialog();
        ListService.copyShoppingList(new CopyListRequest(listId), new ServiceListener<CopyListResult>() {

            @Override
            public void onServerCallSucceeded(CopyListResult reply) {
                hideWaitingDialog();
                // The reply is not inspected, so any successful call shows the success toast,
                // naming the list with the name passed in.
                String templateMessageSuccess = getString(R.string.copy_list_x_success, listName);
                Toast.makeText(ListElementsActivity.this, templateMessageSuccess, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                String templateMessageFailure = getString(R.string.copy_list_failure_x, listName);
                Toast.makeText(ListElementsActivity.this, templateMessageFailure, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void editList(String listName, ShoppingList list) {
        showWaitingDialog();

        ListService.updateShoppingList(new EditListRequest(listName, list.getShoppingListId()), new ServiceListener<EditListResult>() {
            @Override
            public void onServerCallSucceeded(EditListResult reply) {
                hideWaitingDialog();
                // Name and title change only after the server accepts, so a failed rename leaves
                // both as they were; onBackPressed later returns this updated object.
                mShoppingList.setListName(listName);
                mTextViewListTitle.setText(listName);
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                handleServerError(errorMessage);
            }
        });
    }

    private void toggleFavorite() {
        showWaitingDialog();
        //Backend's Empty Favorite ListId is 0
        final int listIdToSend;
        // If the favourite is 7 and this list is 7, 0 is sent; if the favourite is 7 and this list
        // is 9, 9 is sent.
        if (mShoppingList.getShoppingListId() == DataManager.getInstance().getUser().getFavouriteListId()) {
            listIdToSend = 0;
        } else {
            listIdToSend = mShoppingList.getShoppingListId();
        }

        ListService.setFavouriteShoppingList(new ToggleFavoriteListRequest(listIdToSend), new ServiceListener<ToggleFavoriteListResult>() {
            @Override
            public void onServerCallSucceeded(ToggleFavoriteListResult reply) {
                hideWaitingDialog();
                final User user = DataManager.getInstance().getUser();
                // The stored user takes the id that was sent, so after unsetting it holds 0 and
                // the comparison below falls to the set-as-favorite branch.
                user.setFavouriteListId(listIdToSend);
                DataManager.getInstance().setUser(user);
                // Reuses the check from onCreate against the updated user, so label, icon and
                // toast all follow the new state.
                if (mShoppingList != null && (mShoppingList.getShoppingListId() == DataManager.getInstance().getUser().getFavouriteListId())) {
                    mTextViewToggleFavorite.setText(R.string.unset_as_favorite);
                    ivFavIcon.setImageResource(R.drawable.list_sub_favorite);
                    Toast.makeText(ListElementsActivity.this, R.string.favorite_list_set, Toast.LENGTH_SHORT).show();
                } else {
                    mTextViewToggleFavorite.setText(R.string.set_as_favorite);
                    ivFavIcon.setImageResource(R.drawable.list);
                    Toast.makeText(ListElementsActivity.this, R.string.favorite_list_unset, Toast.LENGTH_SHORT).show();
                }

                updateShoppingLists(null);
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                handleServerError(errorMessage);
            }
        });
    }

    // Delete Shopping List
    private void deleteList(final ShoppingList shoppingList) {
        RemoveListRequest request = new RemoveListRequest(shoppingList.getShoppingListId());

        showWaitingDialog();

        ListService.deleteShoppingList(request, new ServiceListener<RemoveListResult>() {

            @Override
            public void onServerCallSucceeded(RemoveListResult reply) {
                hideWaitingDialog();
                // Leaves through onBackPressed, which still puts the now deleted list in the
                // result extra.
                ListElementsActivity.this.onBackPressed();
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                handleServerError(errorMessage);
            }
        });
    }

    private void deleteShoppingListElement(final ShoppingListElement shoppingListElement) {
        showWaitingDialog();
        // The request carries both the element id and the id of the list it belongs to.
        final RemoveListElementFromListRequest request = new RemoveListElementFromListRequest(
                shoppingListElement.getShoppingListElementId(), mShoppingList.getShoppingListId());

        ListService.deleteShoppingListItem(request, new ServiceListener<RemoveListElementFromListResponse>() {
            @Override
            public void onServerCallSucceeded(RemoveListElementFromListResponse result) {
                hideWaitingDialog();
                // Reloads instead of removing the element locally, so the count, selection state
                // and empty view all come from the server's list.
                getListElements(mShoppingList.getShoppingListId());
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                handleServerError(errorMessage);
            }
        });
    }

    private void setupToolBar() {
        ImageView mImageViewBack = findViewById(R.id.custom_toolbar_back);
        // Back goes through onBackPressed so the result extra is set on this path too.
        mImageViewBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Used by the row copy action; unlike editShoppingListElement it always passes true as the
     * fourth request argument, and reloads the elements on success.
     */
    private void addElementToList(int quantity, String productCode, String allowedFormId) {
        showWaitingDialog();
        // The true flag sends "plus". The backend keeps the quantity it is sent as the new total.
        ListService.setListElementToList(new SetListElementRequest(mShoppingList.getShoppingListId(), quantity, productCode, true, allowedFormId),
                new ServiceListener<Void>() {

                    @Override
                    public void onServerCallSucceeded(Void reply) {
                        hideWaitingDialog();
                        getListElements(mShoppingList.getShoppingListId());
                    }

                    @Override
                    public void onServerCallFailed(String errorMessage) {
                        hideWaitingDialog();
                        handleServerError(errorMessage);
                    }
                });
    }

    ////=============================CHECK CLICK LISTENER=========================================\\\\
    public CheckChangeListener checkListener = new CheckChangeListener() {

        @Override
        public void onCheckClicked(View v, boolean isChecked) {
            // Rows store their element in the view tag; any other tag is ignored.
            final Object data = v.getTag();

            if (data instanceof ShoppingListElement) {

                final ShoppingListElement listElement = (ShoppingListElement) data;
                // indexOf compares with the element's equals; when the tagged element is not
                // found, position is -1 and no flag is set.
                final int position = mShoppingListElements.indexOf(listElement);
                if (position >= 0 && position < mShoppingListElements.size()) {
                    ShoppingListElement element = mShoppingListElements.get(position);
                    element.setCheckboxSelected(isChecked);
                }

                // Recomputed over all elements after each change, so the delete button and
                // select-all label track whether any checkbox is set.
                showSelectionState();
            }
        }
    };

    /**
     * Reports checkbox selection used for bulk delete and select-all, which is separate from the
     * checked state sent to the server.
     */
    public interface CheckChangeListener {
        void onCheckClicked(View v, boolean isChecked);
    }

    ////======================OPTION MENU CLICK LISTENER============================================\\
    private final View.OnClickListener listItemOptionMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v instanceof RelativeLayout) {
                final RelativeLayout relativeLayout = (RelativeLayout) v;
                ShoppingListElement shoppingListElement = (ShoppingListElement) relativeLayout.getTag();
                if (relativeLayout.getId() == R.id.RltLt_MenuItemEditHolder_MyListsItemView) {
                    // The sheet returns the edited element and a checked flag, which
                    // editShoppingListElement sends along with the element's allowed form id.
                    AddListElementBottomSheetDialog.newInstance(shoppingListElement, mShoppingList, new AddListElementListener() {
                        @Override
                        public void onOK(ShoppingListElement shoppingListElement, boolean isChecked) {
                            editShoppingListElement(shoppingListElement, isChecked,
                                    shoppingListElement.getProductSelectedAllowedFormId());
                        }
                    }).show(getSupportFragmentManager(), "AddListElementBottomSheetDialog");

                } else if (relativeLayout.getId() == R.id.RltLt_MenuItemCopyHolder_MyListsItemView) {
                    // The copy adds the element's quantity again: the total becomes twice it.
                    addElementToList(shoppingListElement.getQuantity() * 2,
                            shoppingListElement.getProductCode(), shoppingListElement.getProductSelectedAllowedFormId());
                } else if (relativeLayout.getId() == R.id.RltLt_MenuItemDeleteHolder_MyListsItemView) {
                    // Same path as the bulk delete, so success reloads the whole list.
                    deleteShoppingListElement(shoppingListElement);
                } else {
                    // Toggle the checked state of the tapped element
                    int position = mShoppingListElements.indexOf(shoppingListElement);
                    if (position >= 0 && position < mShoppingListElements.size()) {
                        ShoppingListElement element = mShoppingListElements.get(position);
                        // The local flag flips and the rows are redrawn at once; the mark calls
                        // take no listener, so this screen does not react to their outcome.
                        element.setChecked(!element.isChecked());
                        if (element.isChecked()) {
                            // Uses the element's own list id and element id for the request.
                            markAsCheckedListElement(element.getShoppingListId(), element.getShoppingListElementId());
                        } else {
                            markAsUncheckedListElement(element.getShoppingListId(), element.getShoppingListElementId());
                        }
                        mListElementsAdapter.notifyDataSetChanged();

                    }
                }
            } else if (v instanceof TextView) {
                if (v.getId() == R.id.TxtVw_Title_AddShoppingListElementToLst) {

                    // Unlike the edit branch, only the list is passed: no element and no listener.
                    AddListElementBottomSheetDialog.newInstance(mShoppingList)
                            .show(getSupportFragmentManager(), "AddListElementBottomSheetDialog");
                }
            }
        }
    };

    /**
     * getArguments reads the list back with getSerializable, so the same extra key must be used on
     * both sides.
     */
    public static Intent createIntent(Context activity, ShoppingList shoppingList) {
        Intent intent = new Intent(activity, ListElementsActivity.class);
        intent.putExtra(ARG_SHOPPING_LIST_ITEM, shoppingList);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result from a started activity triggers a reload, whatever the request code.
        if (resultCode == RESULT_OK) {
            getListElements(mShoppingList.getShoppingListId());
        }
    }

    @Override
    public void onBackPressed() {
        //Create result extra
        Intent intent = new Intent();
        // Sets RESULT_OK with the current list every time the screen is left this way, whether or
        // not anything changed.
        intent.putExtra(ARG_SHOPPING_LIST_ITEM, mShoppingList);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void editShoppingListElement(final ShoppingListElement shoppingListElement,
                                         final boolean check, String allowedFormId) {

        showWaitingDialog();
        // Quantity and product code come from the edited element and the checked flag from the
        // dialog, while the list id is always this screen's list.
        SetListElementRequest request = new SetListElementRequest(mShoppingList.getShoppingListId(),
                shoppingListElement.getQuantity(), shoppingListElement.getProductCode(), check, allowedFormId);

        ListService.setListElementToList(request, new ServiceListener<Void>() {

            @Override
            public void onServerCallSucceeded(Void reply) {
                hideWaitingDialog();
                getListElements(mShoppingList.getShoppingListId());
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                handleServerError(errorMessage);
            }
        });
    }

    /**
     * Stops at the first selected element; an empty list gives false.
     */
    private boolean isAtLeastOneSelected() {

        for (ShoppingListElement element : mShoppingListElements) {
            if (element.isCheckboxSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once any element is selected, delete shows and the button switches to deselect-all, and back
     * to select-all when none is.
     */
    private void showSelectionState() {
        // Called after every load and every checkbox change, so the button state always matches
        // the current flags.
        if (isAtLeastOneSelected()) {
            mButtonDelete.setVisibility(View.VISIBLE);
            mTextViewButtonSelectAll.setText(R.string.deselected_all);
            mSelectButtonState = SelectButtonState.DESELECT_ALL;
        } else {
            mButtonDelete.setVisibility(View.GONE);
            mTextViewButtonSelectAll.setText(R.string.selected_all);
            mSelectButtonState = SelectButtonState.SELECT_ALL;
        }
    }

    private void selectAll() {
        // Only sets the flags; the click handler redraws the rows with notifyDataSetChanged.
        for (ShoppingListElement element : mShoppingListElements) {
            element.setCheckboxSelected(true);
        }
    }

    private void deselectAll() {
        // Only clears the flags; the click handler redraws the rows afterwards.
        for (ShoppingListElement element : mShoppingListElements) {
            element.setCheckboxSelected(false);
        }
    }

    // mark as checked list element
    public void markAsCheckedListElement(int shoppingListId, int shoppingListElementId) {
        // No waiting dialog and no reload follow; the row was already flipped locally before this
        // call.
        ListService.checkShoppingListItem(new MarkAsCheckedListElementRequest(shoppingListId, shoppingListElementId));
    }

    // mark as unchecked list element
    public void markAsUncheckedListElement(int shoppingListId, int shoppingListElementId) {
        ListService.uncheckShoppingListItem(new MarkAsUncheckedListElementRequest(shoppingListId, shoppingListElementId));
    }

    /**
     * Unlike most calls here, no waiting dialog is shown around this request.
     */
    private void sendListWithEmail(String recipient, String subject, String body, ShoppingList list) {
        ListService.emailShoppingList(new SendListRequest(list.getShoppingListId(), recipient, subject, body), new ServiceListener<SendListResult>() {
            @Override
            public void onServerCallSucceeded(SendListResult reply) {
                // Only return code 1 counts as sent; any other code shows the same failure toast
                // as a failed call.
                if (reply.getReturnCode() == 1) {
                    Toast.makeText(ListElementsActivity.this, R.string.email_send_succes_toast, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ListElementsActivity.this, R.string.email_send_failure_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                Toast.makeText(ListElementsActivity.this, R.string.email_send_failure_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getListElements(int listId) {
        showWaitingDialog();
        ListService.getShoppingListItems(new ListElementsRequest(listId), new ServiceListener<ListElementsResponse>() {

            @Override
            public void onServerCallSucceeded(ListElementsResponse reply) {
                hideWaitingDialog();
                // Clears and refills the list the adapter holds, so the adapter sees the new
                // elements without being given a new list.
                mShoppingListElements.clear();
                mShoppingListElements.addAll(reply.getShoppingListElements());
                // The shown count is the total number of elements, e.g. 5 elements fill the format
                // with 5, not how many are selected.
                mTextViewNumOfSelectedItems.setText(getResources().getString(R.string.x_products_caps, mShoppingListElements.size()));

                // Selection is recomputed from the newly loaded element objects, so the delete
                // button and select-all label match them.
                showSelectionState();

                // An empty reply puts the adapter in its empty state and hides the bulk buttons; a
                // non-empty reply shows them even while the menu is collapsed.
                if (mShoppingListElements.size() > 0) {
                    mListElementsAdapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
                    mLinearLayoutButtonHolder.setVisibility(View.VISIBLE);
                } else {
                    mListElementsAdapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
                    mLinearLayoutButtonHolder.setVisibility(View.GONE);
                }

            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                hideWaitingDialog();
                handleServerError(errorMessage);
            }
        });
    }

    /**
     * Which action the select-all button performs on its next tap.
     */
    enum SelectButtonState {
        SELECT_ALL,
        DESELECT_ALL
    }
}
