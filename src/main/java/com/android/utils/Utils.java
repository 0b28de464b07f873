package com.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class Utils {

	public static void showDialog(Context context, String msg) {
		showDialog(context, msg, "Message");
	}

	/**
	 * An alert with the message, the title and an OK button that closes it. Callers on a
	 * background task's thread get it shown on the main thread.
	 **/
	public static void showDialog(final Context context, final String msg, final String title) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showDialog(context, msg, title);
				}
			});
			return;
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
}
