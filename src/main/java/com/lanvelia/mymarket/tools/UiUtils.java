/*
 * Stateless UI helpers in a class that cannot be instantiated: status-bar tinting, waiting, yes/no
 * and notification dialogs, screen and unit measurements, styled price text, letter badges from
 * the TextDrawable library, alpha scaling, and closing dialog fragments that the framework
 * recreated. formatPrice relies on indexOfPriceSeparator to decide which spans to apply. The
 * dialog builders return dialogs without showing them, so the caller must call show().
 */
package com.lanvelia.mymarket.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.lanvelia.mymarket.R;

public class UiUtils {

	private UiUtils() {

	}

	public static void setupStatusBarColor(final Activity activity,
			@ColorInt int color) {
		// setStatusBarColor exists only from Lollipop on, so older versions skip the whole block.
		// The window must draw the bar background and the bar must not be translucent, or the
		// color does not appear.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(color);
		}
	}

	public static Dialog createWaitingDialogWithBackground(Activity activity,
			String text, @ColorInt int textColor) {

		Dialog waitingDialog = new Dialog(activity, R.style.lightbox_dialog);
		waitingDialog.setContentView(R.layout.dialog_progress_background);
		TextView tv = waitingDialog.findViewById(R.id.dialogText);
		tv.setText(text);
		tv.setTextColor(textColor);
		ProgressBar pb = (ProgressBar) waitingDialog
				.findViewById(R.id.PrgBr_MainProgressBar);

		// The spinner is tinted with the text color, and the transparent window background leaves
		// only the layout's own background visible.
		pb.getIndeterminateDrawable().setColorFilter(textColor,
				PorterDuff.Mode.MULTIPLY);

		Window window = waitingDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return waitingDialog;
	}

	public static AlertDialog createYesNoAlertDialog(Context context,
			@StringRes int alertMessage, @StringRes int positiveButtonLabel,
			DialogInterface.OnClickListener positiveListener,
			@StringRes int negativeButtonLabel,
			DialogInterface.OnClickListener negativeListener) {

		// AlertDialog dismisses itself after either button's listener runs, so the listeners need
		// not close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(alertMessage);

		builder.setPositiveButton(positiveButtonLabel, positiveListener);
		builder.setNegativeButton(negativeButtonLabel, negativeListener);

		return builder.create();

	}

	public static AlertDialog createNotificationDialog(Context context,
			@StringRes int alertMessage) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(alertMessage);

		// The empty listener is enough because the AlertDialog dismisses itself when OK is
		// pressed.
		builder.setPositiveButton(context.getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();

	}

	public static Point getDisplaySize(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	public static int dp2px(int dp) {
		// Uses the system display metrics instead of a Context and truncates the result: at
		// density 2.75, 3 dp gives 8.25 and returns 8.
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources
						.getSystem().getDisplayMetrics());
	}

	public static void formatPrice(String price, TextView tv,
			TextAppearanceSpan wholeSpan, TextAppearanceSpan integerSpan,
			TextAppearanceSpan separatorSpan) {

		// Styles price in place on tv, and an empty price or any exception leaves tv unchanged.
		// wholeSpan covers every character except the last. For "12,99" the separator is at 2, so
		// integerSpan covers "12," (0 to 3) and separatorSpan the final "9". For "15", or a
		// separator at index 0, only wholeSpan is applied.
		try {

			if (TextUtils.isEmpty(price)) {
				return;
			}

			int separatorIndex = indexOfPriceSeparator(price);

			SpannableString ss = new SpannableString(price);
			ss.setSpan(wholeSpan, 0, price.length() - 1, 0);

			if (separatorIndex > 0) {
				ss.setSpan(integerSpan, 0, separatorIndex + 1, 0);
				ss.setSpan(separatorSpan, price.length() - 1, price.length(),
						0);
				tv.setText(ss);
			} else {
				tv.setText(ss);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * A comma takes precedence over a dot: "1.234,50" gives 5, "3.50" gives 1, and a string with
	 * no separator or an empty one gives -1.
	 */
	private static int indexOfPriceSeparator(final String priceString) {
		if (!TextUtils.isEmpty(priceString)) {
			int result = priceString.indexOf(",");
			if (result < 0) {
				result = priceString.indexOf(".");
			}
			return result;
		}
		return -1;
	}

	public static TextDrawable getTextDrawable(String text, int color) {
		TextDrawable drawable;
		if (!TextUtils.isEmpty(text)) {

			// Masking with 0xFFCCCCCC keeps the alpha and clears bits in each color channel, which
			// darkens it: 0xFF3366FF becomes 0xFF0044CC. Empty text gets a grey "?" instead.
			drawable = TextDrawable.builder().beginConfig().width(32).height(32)
					.endConfig().buildRound(text, color & 0xFFCCCCCC);
		} else {
			drawable = TextDrawable.builder().beginConfig().width(32).height(32)
					.endConfig().buildRound("?", Color.GRAY);
		}
		return drawable;
	}

	public static TextDrawable getTextDrawable(String text, int fontSize,
			int textColor, int color) {
		// Unlike the other builders, empty text yields null here, so callers must check the
		// result.
		TextDrawable drawable = null;
		if (!TextUtils.isEmpty(text)) {
			drawable = TextDrawable.builder().beginConfig().textColor(textColor)
					.fontSize(fontSize).width(8).height(8).bold().endConfig()
					.buildRound(text, color);
		}

		return drawable;
	}

	public static TextDrawable getSquareTextDrawable(String text, int color,
			int size) {
		TextDrawable drawable;
		if (!TextUtils.isEmpty(text)) {
			// Applies the same masking and grey "?" fallback as getTextDrawable, using the given
			// size for each side and a corner radius of 3.
			drawable = TextDrawable.builder().beginConfig().width(size).height(size).bold()
					.endConfig().buildRoundRect(text, color & 0xFFCCCCCC, 3);
		} else {
			drawable = TextDrawable.builder().beginConfig().width(size).height(size).bold()
					.endConfig().buildRoundRect("?", Color.GRAY, 3);
		}
		return drawable;
	}

	public static int getColorWithAlpha(int color, float ratio) {
		// Only the alpha is scaled and rounded, and the RGB channels are kept: alpha 255 with
		// ratio 0.5 gives 127.5, which rounds to 128.
		int alpha = Math.round(Color.alpha(color) * ratio);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		return Color.argb(alpha, r, g, b);
	}

	public static int getActionBarHeight(final Activity activity) {
		TypedValue typedValue = new TypedValue();
		// AppCompat activities resolve the support library attribute and other activities the
		// framework one. If the attribute does not resolve, the floored my_default_value dimension
		// is used.
		final int actionBarSizeAttr = activity instanceof AppCompatActivity ?
				R.attr.actionBarSize : android.R.attr.actionBarSize;

		if (activity.getTheme().resolveAttribute(actionBarSizeAttr, typedValue, true)) {
			return TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
		}
		return (int) Math.floor(activity.getResources().getDimension(
				R.dimen.my_default_value));
	}

	/**
	 * A dialog rebuilt by the framework (a rotation, a restored process) has lost the listener and
	 * data its newInstance gave it: it builds no dialog and closes, and the user opens it again.
	 */
	public static void closeIfRebuilt(DialogFragment dialog, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			dialog.setShowsDialog(false);
			dialog.dismiss();
		}
	}

	/** The same, for a dialog built on the framework's android.app.DialogFragment. */
	public static void closeIfRebuilt(android.app.DialogFragment dialog, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			dialog.setShowsDialog(false);
			dialog.dismiss();
		}
	}
}
