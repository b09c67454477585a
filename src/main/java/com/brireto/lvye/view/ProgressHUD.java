/*
 * Builds and shows a small dialog holding a spinning progress bar and an optional message, and
 * returns it so the caller can dismiss it later.
 */
package com.brireto.lvye.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的进度对话框
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		LinearLayout layout = new LinearLayout(context);
		// Padding is in raw pixels, 30 on each side.
		layout.setPadding(30, 30, 30, 30);
		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		layout.addView(bar);
		// A null or empty message adds no text view, leaving only the bar.
		if (!TextUtils.isEmpty(message)) {
			TextView textView = new TextView(context);
			textView.setText(message);
			layout.addView(textView);
		}
		dialog.setContentView(layout);
		// When cancelable is true, back or an outside touch cancels the dialog and calls
		// cancelListener.
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// The dialog is shown before it is returned, so the caller gets one that is already on
		// screen.
		dialog.show();
		return dialog;
	}
}
