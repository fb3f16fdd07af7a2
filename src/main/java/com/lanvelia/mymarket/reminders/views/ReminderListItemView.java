/*
 * Shows one reminder: a color strip, its description, optional push promo text, a remaining-days
 * line, and edit and delete buttons. onFinishInflate finds the children. setData fills them and
 * stores the row index, and setListener stores the callback. Both click handlers read the index
 * and listener at click time and do nothing while no listener is set.
 */
package com.lanvelia.mymarket.reminders.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.reminders.Reminder;

public class ReminderListItemView extends RelativeLayout {

    private View vIndicator;
    private TextView tvTitle;
    private TextView tvPushInfo;
    private TextView tvExpDate;
    private Button btnEdit;
    private Button btnDelete;

    /**
     * Null until setData runs, so a click before any bind would report null.
     */
    private Integer index;

    private ReminderRowListener listener;

    public ReminderListItemView(Context context) {
        super(context);
    }

    public ReminderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReminderListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        vIndicator = findViewById(R.id.V_Indicator_ReminderItemView);
        tvTitle = findViewById(R.id.Tv_Title_ReminderItemView);
        tvPushInfo = findViewById(R.id.Tv_PushText_ReminderItemView);
        tvExpDate = findViewById(R.id.Tv_ExpDate_ReminderItemView);
        btnEdit = findViewById(R.id.Btn_Edit_ReminderItemView);
        btnDelete = findViewById(R.id.Btn_Delete_ReminderItemView);
    }

    public void setData(Reminder reminder, Integer index) {
        tvTitle.setText(reminder.description);
        // Only a null promo text hides the line; an empty string keeps it visible and blank.
        if (reminder.pushPromoText != null) {
            tvPushInfo.setVisibility(VISIBLE);
            tvPushInfo.setText(reminder.pushPromoText);
        } else {
            tvPushInfo.setVisibility(GONE);
        }
        // The color is stored as hex digits without '#', e.g. "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException on any other form, including null.
        vIndicator.setBackgroundColor(Color.parseColor("#" + reminder.color));

        // The remaining days are formatted into the string resource, and the result is parsed as
        // HTML, so the resource may carry markup.
        tvExpDate.setText(Html.fromHtml(getResources().getString(R.string.reminder_days_left, reminder.getRemainingDays())));

        // The same handler objects are set on every bind; rebinding only changes the index and
        // listener they read.
        btnDelete.setOnClickListener(onDeleteClick);
        btnEdit.setOnClickListener(onEditClick);
        this.index = index;
    }

    /**
     * A field lambda, built once per view, that reads index and listener when clicked rather than
     * when created.
     */
    private final View.OnClickListener onEditClick = view -> {
        if (listener != null)
            listener.onEditClick(index);
    };

    private final View.OnClickListener onDeleteClick = view -> {
        if (listener != null)
            listener.onDeleteClick(index);
    };

    public void setListener(ReminderRowListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks get the row's bound index, not the reminder itself.
     */
    public interface ReminderRowListener {
        void onEditClick(Integer index);

        void onDeleteClick(Integer index);
    }
}
