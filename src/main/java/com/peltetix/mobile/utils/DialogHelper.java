/*
 * Builds a two-button confirm dialog from the dialog_main layout, sized to 90% of the screen width
 * and 30% of its height through PicUtill. Both buttons share one listener, so the caller must tell
 * them apart by the clicked view and dismiss the dialog itself.
 */
package com.peltetix.mobile.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetix.hx.R;

public class DialogHelper {
	public static Dialog sureMainDialog(Context context, String title, String content, View.OnClickListener listener, String[] btnStr){
		Dialog dialog = new AlertDialog.Builder(context).create();
		// Shown before setContentView, because AlertDialog installs its own content when first
		// shown and would otherwise replace the custom layout.
		dialog.show();
		Window window = dialog.getWindow();

		window.setContentView(R.layout.dialog_main);
		LinearLayout layoutDialog = (LinearLayout) window.findViewById(R.id.layout_dialog);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(PicUtill.getWidth(context)*0.9),(int)(PicUtill.getHeight(context)*0.3));
		layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
		layoutDialog.setLayoutParams(layoutParams);

		TextView titleText = (TextView)window.findViewById(R.id.tv_window);

		titleText.setText(title);
		TextView contentText = (TextView)window.findViewById(R.id.tv_title);
		contentText.setText(content);
		
		Button btnSure = (Button)window.findViewById(R.id.btn_sure);
		// btnStr needs at least two entries: index 0 labels the confirm button and index 1 the
		// cancel button.
		btnSure.setText(btnStr[0]);
		btnSure.setOnClickListener(listener);
		Button btnCancel = (Button)window.findViewById(R.id.btn_cancel);
		btnCancel.setText(btnStr[1]);
		btnCancel.setOnClickListener(listener);
		return dialog;
	}

	public static Dialog sureMainDialog(Context context, String title, String content, View.OnClickListener listener){
		// Default labels are confirm and cancel.
		String[] str = {"确定", "取消"};
		return sureMainDialog(context, title, content, listener,str);
	}
}
