/*
 * Shows a bottom sheet in which the user sets how many days from now a reminder should fire,
 * either editing an existing Reminder or adding a new one. The newInstance overload used decides
 * the mode: a Reminder selects update, while a name, colour and main id select add. setupDialog
 * fills the title, day count and colour strip. The action button validates the days, turns them
 * into a midnight date and sends the add or update request through ReminderService. On success a
 * toast is shown and the sheet dismissed, and every dismissal notifies the optional
 * DismissListener.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.BaseActivity;
import com.lanvelia.mymarket.api.model.requests.reminders.AddReminderRequest;
import com.lanvelia.mymarket.api.model.requests.reminders.UpdateReminderRequest;
import com.lanvelia.mymarket.api.model.respones.reminders.AddRemindersResponse;
import com.lanvelia.mymarket.api.model.respones.reminders.Reminder;
import com.lanvelia.mymarket.api.model.respones.reminders.UpdateRemindersResponse;
import com.lanvelia.mymarket.api.services.ReminderService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.Utils;
import com.lanvelia.mymarket.tools.UiUtils;

import java.util.Calendar;

public class ReminderBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * A non-null value selects edit mode in setupDialog and in the action button.
     */
    private Reminder mReminder;
    private EditText edtDays;

    /**
     * In add mode the colour must carry a leading "#", since it is parsed directly and stripped
     * before sending. A Reminder's colour is stored without it and gets one added when shown.
     */
    private String name, color;
    /**
     * Sent as the target id in AddReminderRequest; it is used only in add mode.
     */
    private Integer mainId;

    /**
     * Optional; it is called from onDismiss after any dismissal.
     */
    private DismissListener mListener;


    /**
     * Edit mode: the action button updates this reminder.
     */
    public static ReminderBottomSheetDialog newInstance(Reminder reminder) {
        ReminderBottomSheetDialog dialog = new ReminderBottomSheetDialog();
        dialog.setReminder(reminder);
        return dialog;
    }

    /**
     * Add mode: name is the title, color the indicator and mainId the request target.
     */
    public static ReminderBottomSheetDialog newInstance(String name, String color, Integer mainId) {
        ReminderBottomSheetDialog dialog = new ReminderBottomSheetDialog();
        dialog.setColor(color);
        dialog.setMainId(mainId);
        dialog.setName(name);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("ReminderBottomSheetDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("ReminderBottomSheetDialog");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.dialog_remnider_bootom_sheet, null);

        edtDays = view.findViewById(R.id.EdtTxt_Quantity_ReminderBottomSheetDialog);
        TextView title = view.findViewById(R.id.Tv_Title_ReminderDialog);
        View colorIndicator = view.findViewById(R.id.V_Indicator_ReminderDialog);
        Button btnAction = view.findViewById(R.id.Btn_Action_ReminderBottomSheetDialog);

        if (mReminder != null) {
            title.setText(mReminder.description);
            // Prefills the remaining days so the user edits the current value.
            edtDays.setText(String.valueOf(mReminder.getRemainingDays()));
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for other text.
            colorIndicator.setBackgroundColor(Color.parseColor("#" + mReminder.color));
        } else {
            title.setText(name);
            colorIndicator.setBackgroundColor(Color.parseColor(this.color));
        }

        btnAction.setOnClickListener(v -> {
            if (mReminder != null) {
                updateReminder();
            } else {
                addReminder();
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(view);

        // Read after setContentView, when the view has its sheet container parent.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

    /**
     * Dismisses the fragment when the sheet is swiped hidden, which also triggers onDismiss and
     * the listener.
     */
    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    /**
     * These setters are read in setupDialog and the request methods, so they must be called before
     * the dialog is shown.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMainId(Integer mainId) {
        this.mainId = mainId;
    }

    public void setReminder(Reminder reminder) {
        this.mReminder = reminder;
    }

    public void setListener(DismissListener listener) {
        this.mListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    //Region: Networking

    private void updateReminder() {
        // Sends the reminder's pushListId with the new date; the waiting dialog is hidden in both
        // callbacks.
        if (dataAreValid()) {
            ((BaseActivity) requireActivity()).showWaitingDialog();
            ReminderService.updateReminder(new UpdateReminderRequest(mReminder.pushListId, getExpDateString()), new ServiceListener<UpdateRemindersResponse>() {
                @Override
                public void onServerCallSucceeded(UpdateRemindersResponse result) {
                    if (!isAdded())
                        return;
                    ((BaseActivity) requireActivity()).hideWaitingDialog();
                    Toast.makeText(requireActivity(), R.string.success_update_reminder, Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void onServerCallFailed(String error) {
                    if (!isAdded())
                        return;
                    ((BaseActivity) requireActivity()).hideWaitingDialog();
                    ((BaseActivity) requireActivity()).handleServerError(error);
                }
            });
        }

    }

    //----------------------------------------------------------------------------------------------
    //Region: DISMISS DIALOG

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // This runs for every dismissal, whether after success, on a swipe or on back, so the
        // listener cannot tell which one happened.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    //----------------------------------------------------------------------------------------------
    //Region: ADD REMINDER

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Sends the colour without "#", so "#FF8800" becomes "FF8800".
     */
    private void addReminder() {
        if (dataAreValid()) {
            ((BaseActivity) requireActivity()).showWaitingDialog();
            ReminderService.addReminder(new AddReminderRequest(mainId, getExpDateString(), this.color.replace("#", "")), new ServiceListener<AddRemindersResponse>() {
                @Override
                public void onServerCallSucceeded(AddRemindersResponse result) {
                    if (!isAdded())
                        return;
                    ((BaseActivity) requireActivity()).hideWaitingDialog();
                    Toast.makeText(requireActivity(), R.string.success_add_reminder, Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void onServerCallFailed(String error) {
                    if (!isAdded())
                        return;
                    ((BaseActivity) requireActivity()).hideWaitingDialog();
                    ((BaseActivity) requireActivity()).handleServerError(error);
                }
            });
        }
    }

    /**
     * Adds the validated day count to today and clears the time to midnight in the device time
     * zone. For example, 5 days from the 10th gives the 15th at 00:00:00, formatted as
     * "yyyy-MM-dd'T'HH:mm:ss".
     */
    private String getExpDateString() {
        int days = Integer.parseInt(edtDays.getText().toString());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return Utils.stringFromDate(calendar, "yyyy-MM-dd'T'HH:mm:ss", requireActivity());
    }

    /**
     * Empty text and values below 2 each show their own toast and return false, so "1" is rejected
     * and "2" accepted. Text that is not an integer makes Integer.parseInt throw.
     */
    private boolean dataAreValid() {
        boolean isDataValid = false;
        if (edtDays.getText().toString().isEmpty()) {
            Toast.makeText(requireActivity(), R.string.empty_fields_error, Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(edtDays.getText().toString()) < 2) {
            Toast.makeText(requireActivity(), R.string.remind_min_days_msg, Toast.LENGTH_SHORT).show();
        } else
            isDataValid = true;
        return isDataValid;
    }

}
