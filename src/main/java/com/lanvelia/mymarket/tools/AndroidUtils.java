/*
 * Static helpers that read device state and start system actions from a Context or activity:
 * network reachability, a direct phone call with a toast fallback, and a per-device UUID string
 * built from hashes of the Android ID, the SIM serial and the Wi-Fi MAC address, which it reads
 * through getDeviceMacAddress. The private constructor keeps the class from being instantiated,
 * and no state is kept between calls.
 */
package com.lanvelia.mymarket.tools;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvelia.mymarket.R;

import java.util.UUID;

public class AndroidUtils {

	private AndroidUtils() {

	}

	/**
	 * Returns false instead of throwing when the context, the connectivity service or an active
	 * network is missing; a network that is still connecting counts as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}

		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr == null) {
			return false;
		}

		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		return networkInfo != null
				&& networkInfo.isConnectedOrConnecting();
	}

	@SuppressLint("MissingPermission")
	public static void placePhoneCall(AppCompatActivity activity,
			String phoneNumber) {

		// ACTION_CALL dials at once instead of opening the dialer; when no app handles the tel:
		// URI, the exception is caught and a short toast is shown.
		Intent dialIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNumber));
		try {
			activity.startActivity(dialIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, R.string.phone_app_is_missing,
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("MissingPermission")
	public static String getDeviceUniqueId(final Context context) {

		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Prefixing with "" turns a null result into the text "null", so hashCode below never runs
		// on null.
		final String macAddress = "" + getDeviceMacAddress(context);
		final String deviceId = "" + tm.getSimSerialNumber();

		final String androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) macAddress.hashCode() << 32) | deviceId.hashCode());
		return deviceUuid.toString();
	}
	
	

	public static String getDeviceMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		return wInfo.getMacAddress();
	}

}
