/*
 * Lists the user's reminders and lets them add, edit or delete one. The list instance is shared
 * with RemindersListAdapter, which reports row actions back through the ReminderRowListener
 * callbacks, identified by position. Every path that changes data ends with getReminders, which
 * clears the list, refills it and sets the adapter state. The list is reloaded in onResume, so
 * changes made in CategoriesActivity appear when this screen comes back.
 */
package com.lanvelia.mymarket.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.CategoriesActivity;
import com.lanvelia.mymarket.api.model.requests.reminders.DeleteReminderRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.GetRemindersRequest;
import com.lanvelia.mymarket.api.model.respones.reminders.DeleteReminderResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.GetRemindersResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.Reminder;
import com.lanvelia.mymarket.api.services.ReminderService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.dialogs.bottomsheets.ReminderBottomSheetDialog;
import com.lanvelia.mymarket.reminders.adapters.RemindersListAdapter;
import com.lanvelia.mymarket.reminders.views.ReminderListItemView;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.ArrayList;

public class RemindersFragment extends BaseFragment implements ReminderListItemView.ReminderRowListener {

    private RecyclerView recyclerView;
    private Button btnAddReminder;
    private RemindersListAdapter adapter;
    /**
     * Final and shared by reference with the adapter, so it is always cleared and refilled in
     * place, never reassigned.
     */
    private final ArrayList<Reminder> reminders = new ArrayList<>();
    /**
     * Opens CategoriesActivity with null as its second argument; no result is read back, and the
     * reload in onResume picks up changes.
     */
    View.OnClickListener onActionClick = v -> {
        startActivity(CategoriesActivity.createIntent(requireActivity(), null));
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_reminders, container, false);

        // Views are only looked up here; the layout manager, adapter and click listener are
        // attached in onViewCreated.
        recyclerView = rootView.findViewById(R.id.RclVw_ReminderList_Reminders);
        btnAddReminder = rootView.findViewById(R.id.Btn_AddReminder_Reminders);


        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        // The adapter is created here, and onResume always runs after onViewCreated, so it exists
        // before getReminders first uses it.
        adapter = new RemindersListAdapter(requireActivity(), reminders, this);
        recyclerView.setAdapter(adapter);

        btnAddReminder.setOnClickListener(onActionClick);
    }

    //<editor-fold desc="Lifecycle Methods">

    @Override
    public void onResume() {
        super.onResume();

        MmEventManager.getInstance().setFirebaseScreenName("Reminders");
        // Reloading on every resume also refreshes the list after returning from
        // CategoriesActivity.
        getReminders();
    }

    @Override
    public void onPause() {
        super.onPause();

        MmEventManager.getInstance().onPageEnd("Reminders");
    }

    //</editor-fold>

    //<editor-fold desc="Server Calls">
    private void getReminders() {
        // The dialog is hidden in both callbacks.
        showWaitingDialog();
        GetRemindersRequest getRemindersRequest = new GetRemindersRequest();
        ReminderService.getReminders(getRemindersRequest, new ServiceListener<GetRemindersResponse>() {
            @Override
            public void onServerCallSucceeded(GetRemindersResponse pResponse) {
                hideWaitingDialog();

                // Clearing first keeps repeated reloads from stacking duplicate rows.
                reminders.clear();
                reminders.addAll(pResponse.reminders);
                // STATE_NORMAL for a filled list and STATE_EMPTY for an empty one; failure also
                // uses STATE_EMPTY.
                if (reminders.size() > 0) {
                    adapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
                } else {
                    adapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
                }
            }

            @Override
            public void onServerCallFailed(String pErrorMessage) {
                hideWaitingDialog();
                adapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
                handleServerError(pErrorMessage);
            }
        });
    }

    private void deleteReminder(int pushListId) {
        showWaitingDialog();
        DeleteReminderRequest deleteReminderRequest = new DeleteReminderRequest(pushListId);
        ReminderService.deleteReminder(deleteReminderRequest, new ServiceListener<DeleteReminderResponse>() {
            @Override
            public void onServerCallSucceeded(DeleteReminderResponse pDeleteReminderResponse) {
                // The waiting dialog is not hidden here; getReminders shows its own and hides it
                // when the reload returns.
                getReminders();
            }

            @Override
            public void onServerCallFailed(String pErrorMessage) {
                hideWaitingDialog();
                // On failure the list is left as it was.
                handleServerError(pErrorMessage);
            }
        });
    }
    //</editor-fold>


    //<editor-fold desc="Reminder Row Listener">
    @Override
    public void onDeleteClick(Integer index) {
        // The index is a position in reminders, not a reminder id; the server call takes the
        // row's pushListId.
        deleteReminder(reminders.get(index).pushListId);
    }

    @Override
    public void onEditClick(Integer index) {
        // index must be a valid position in reminders, or get throws; the reminder at that
        // position is passed to the dialog.
        ReminderBottomSheetDialog reminderBottomSheetDialog = ReminderBottomSheetDialog.newInstance(reminders.get(index));
        reminderBottomSheetDialog.show(requireActivity().getSupportFragmentManager(), "ReminderBottomSheetDialog");
        // When the sheet reports back, the whole list is reloaded from the server.
        reminderBottomSheetDialog.setListener(this::getReminders);
    }
    //</editor-fold>
}
