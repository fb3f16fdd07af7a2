/*
 * Holds unrelated static helpers for network checks, dialogs and phone calls, pixel and price
 * formatting, date conversion, file storage using Java serialization, app directory lookup and
 * widget refresh broadcasts. Several helpers catch their own exceptions and report failure through
 * a fallback value such as false, null or an empty string.
 */
package com.lanvelia.mymarket.tools;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.widget.BluePointsWidget;
import com.lanvelia.mymarket.widget.WhitePointsWidget;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Utils {

	public static boolean isNetworkAvailable(Context context) {

		if (context == null) return false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) return false;

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// A connection that is still being set up counts as available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();

	}

	public static void placePhoneCall(AppCompatActivity activity, String phone) {

		// ACTION_CALL dials right away rather than opening the dialer with the number filled in.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A missing phone app shows a short toast instead of ending the call attempt with an
			// exception.
			Toast.makeText(activity, R.string.phone_app_is_missing, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the dialog without showing it; the caller decides when to call show and can keep the
	 * returned dialog to dismiss it later.
	 */
	public static AlertDialog createTwoOptionDialog(Context context, int messageResId, int resPositive, DialogInterface.OnClickListener positiveListener, int resNegative, DialogInterface.OnClickListener negativeListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messageResId);

		builder.setPositiveButton(resPositive, positiveListener);

		builder.setNegativeButton(resNegative, negativeListener);

		return builder.create();

	}

	public static AlertDialog createNotificationDialog(Context context, int messageResId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messageResId);
		// The empty listener still closes the dialog, because AlertDialog buttons dismiss it after
		// their listener runs.
		builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
		});
		return builder.create();

	}

	public static int dp2px(int dp)
	{
		// Uses the system display metrics rather than a given context's, and truncates toward
		// zero. For example, 16 dp at density 2.0 gives 32 px, and 5 dp at density 1.5 gives 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
	}

	public static void formatPrice(String price, TextView textView, TextAppearanceSpan base, TextAppearanceSpan integer, TextAppearanceSpan decimal) {

		try {

			// A null or empty price leaves the TextView's text unchanged.
			if (TextUtils.isEmpty(price)) return;

			int separatorIndex = indexOfPriceSeparator(price);

			SpannableString text = new SpannableString(price);

			// The base span covers every character except the last.
			text.setSpan(base, 0, price.length() - 1, 0);

			// A separator at index 0, or no separator, keeps only the base span. For example, with
			// "12,50" the separator is at 2, so the integer span covers "12," (0 to 3) and the
			// decimal span covers only the final "0" (4 to 5).
			if (separatorIndex > 0) {

				text.setSpan(integer, 0, separatorIndex + 1, 0);
				text.setSpan(decimal, price.length() - 1, price.length(), 0);

				textView.setText(text);

			} else {

				textView.setText(text);

			}

		} catch (Exception e) {

		}

	}

	private static int indexOfPriceSeparator(String price) {

		int index = -1;

		if (!TextUtils.isEmpty(price)) {

			// A comma wins over a dot: "1.234,50" returns 5, and a price with neither returns -1.
			index = price.indexOf(",");

			if (index < 0) {

				index = price.indexOf(".");

			}

		}

		return index;

	}

	public static String stringFromDate(Calendar date, String format, Context context)
	{
		String result = "";

		if (date != null) {

			try
			{
				// Formats in the device's default locale, so month and day names follow its
				// language. A bad pattern leaves the result empty.
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
				result = sdf.format(date.getTime());

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}

		return result;
	}

	public static Calendar dateFromString(String dateString, String format) {

		Calendar calendar = null;

		// The formatter is built outside the try, so a bad pattern throws to the caller, while a
		// string that fails to parse, or a null one, returns null.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);

		try {

			Date date = dateFormat.parse(dateString);

			calendar = Calendar.getInstance();
			calendar.setTime(date);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return calendar;

	}

	public static Bundle mapToBundle(Map<String, String> map) {

		Bundle bundle = new Bundle();

		for (Map.Entry<String, String> entry : map.entrySet()) {

			// Each entry becomes a string extra under the same key.
			bundle.putString(entry.getKey(), entry.getValue());

		}

		return bundle;

	}

	public static void writeObjectToFile(File file, Object object) {

		try {

			FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
			BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream);

			// Uses Java serialization, so the object and everything it references must be
			// Serializable; any failure is printed rather than thrown.
			ObjectOutput output = new ObjectOutputStream(buffer);
			output.writeObject(object);
			output.close();

		} catch (Exception ex) {

			ex.printStackTrace();

		}

	}

	public static Object parseObjectFromFile(File file) {

		Object result = null;

		try {

			FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
			BufferedInputStream buffer = new BufferedInputStream(inputStream);

			ObjectInput input = new ObjectInputStream(buffer);
			// Any failure returns null, including a missing file or a class whose serialized form
			// no longer matches. Callers cast the result themselves.
			result = input.readObject();
			input.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;

	}

	public static String getAppDir(Context context) {

		String absolutePath = "";

		// Prefers the app's external files directory when storage is mounted, and falls back to
		// the internal files directory otherwise.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			File path = context.getExternalFilesDir(null);

			if (path != null) {
				absolutePath = path.getAbsolutePath();
			}

		} else {

			File path = context.getFilesDir();

			if (path != null) {
				absolutePath = path.getAbsolutePath();
			}

		}

		// The slash is appended even when no directory was found, giving "/" in that case; callers
		// can append a file name directly.
		absolutePath += "/";

		return absolutePath;

	}

	public static void updateWidgetPoints(Context context) {

		if (context != null) {

			// Whites
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName = new ComponentName(context, WhitePointsWidget.class);
			// Gives an empty array when no widgets of this kind are placed.
			int[] ids = appWidgetManager.getAppWidgetIds(componentName);

			Intent intent = new Intent();
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// The ids travel under this custom key rather than the standard app widget ids extra,
			// so the widget's receiver must read them by this name.
			intent.putExtra("WHITE_WIDGET_ID_KEY", ids);

			context.sendBroadcast(intent);

			// Blues
			componentName = new ComponentName(context, BluePointsWidget.class);
			ids = appWidgetManager.getAppWidgetIds(componentName);

			intent = new Intent();
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra("BLUE_WIDGET_ID_KEY", ids);

			context.sendBroadcast(intent);

		}

	}

}
