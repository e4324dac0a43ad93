/*
 * A grab bag of static helpers with no shared state. Each takes what it needs as arguments, and
 * only the SIM check calls another helper, using the resource-id toast for its messages.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.jalvarex.R;

public class CommonUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 收起软键盘
	 */
	public static void closeSoftPan(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 删除文件;是目录时连同其中的文件一起删除
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				// Children are removed first because a directory can only be deleted once it is
				// empty.
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dip at density
		// 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static String getMD5(String text) {
		try {
			// getBytes() uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, and %02x pads it to two
				// lowercase hex digits, giving 32 characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * SIM 卡可用时返回 true,否则提示原因并返回 false
	 */
	public static boolean invalidateSimState(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			// Only a ready SIM passes; every other state shows a matching message and falls
			// through to false.
			return true;
		case TelephonyManager.SIM_STATE_ABSENT:
			showToast(context, R.string.errorSim);
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			showToast(context, R.string.errorSimState);
			break;
		case TelephonyManager.SIM_STATE_NOT_READY:
			showToast(context, R.string.errorSimCanReading);
			break;
		default:
			showToast(context, R.string.errorSimUnuserful);
			break;
		}
		return false;
	}

	/**
	 * 拨打电话
	 */
	public static void callPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim()));
		// NEW_TASK lets a non-Activity context, such as an application context, start the call
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
