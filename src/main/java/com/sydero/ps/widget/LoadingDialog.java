/*
 * Shows a dialog holding a message and a progress bar, built once in the constructor from the
 * widget_loading layout; touches outside do not close it. show() and dismiss() switch the bar's
 * visibility along with the dialog, and dismiss() does nothing unless the dialog is showing.
 */
package com.sydero.ps.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydero.ps.R;

public class LoadingDialog {
	private ProgressBar progressBar;
	private Dialog dialog;

	public LoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_loading, null);
		TextView messageText = view.findViewById(R.id.message_text);
		messageText.setText(msg);
		progressBar = view.findViewById(R.id.progressbar);

		dialog = new Dialog(context, R.style.dialog_progress);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			progressBar.setVisibility(View.GONE);
			dialog.dismiss();
		}
	}

	public void show() {
		// Ends with the bar VISIBLE, so it reappears after dismiss() set it GONE.
		progressBar.setVisibility(View.GONE);

		dialog.show();

		progressBar.setVisibility(View.VISIBLE);
	}
}
