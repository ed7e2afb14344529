/*
 * Shows a centered, untitled progress dialog that the user can cancel; cancelling only closes it
 * and shows a toast saying loading moves to the background. The caller keeps the returned dialog
 * and must dismiss it.
 */
package app.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

public class LoadingDialogs {

	public static ProgressDialog showLoadingDialog(final Context context) {

		return showProgressDialog(context, "  请稍候...");
	}

	/**
	 * 显示一个进度窗口
	 *
	 * @param context
	 *            上下文对象
	 * @param text
	 *            文本内容
	 */
	public static ProgressDialog showProgressDialog(final Context context, String text) {
		ProgressDialog dialog = ProgressDialog.show(context, "", text);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// Only a toast is shown here; nothing the caller started is stopped.
				Toast.makeText(context, "自动转入后台加载", Toast.LENGTH_SHORT).show();
			}
		});
		return dialog;
	}
}
