/*
 * Builds an indeterminate progress dialog with the given message, or a default loading message. It
 * shows the dialog before returning, so callers keep the result only to dismiss it.
 */
package cn.selraren.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 创建并显示进度对话框，调用者只需在完成后dismiss
 */
public class MyProgressDialog {

	public static ProgressDialog GetDialog(Context context) {
		return GetDialog(context, "正在加载，请稍候...");
	}

	public static ProgressDialog GetDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.show();
		return dialog;
	}
}
