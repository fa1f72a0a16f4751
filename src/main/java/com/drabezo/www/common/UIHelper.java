/*
 * Shows toasts and dialogs tied to editing. The clear dialog empties an editor only after the user
 * confirms. showTempEditContent refills an editor with a draft stored under an AppContext property
 * key.
 */
package com.drabezo.www.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;

/**
 * 应用程序UI工具包：提示信息、对话框等
 */
public class UIHelper {

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 清除文字：确认后清空输入框，并显示可输入的字数
	 */
	public static void showClearWordsDialog(final Context cont, final EditText editer, final TextView numwords) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setTitle(R.string.clearwords);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Runs only from the positive button; cancelling leaves the text as it is.
				editer.setText("");
				// The counter label is set to the literal "160" instead of being counted from the
				// text.
				numwords.setText("160");
			}
		});
		builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 显示临时保存的编辑内容
	 */
	public static void showTempEditContent(Activity context, EditText editer, String tempKey) {
		// Requires the activity's Application to be AppContext, or the cast fails.
		String tempContent = ((AppContext) context.getApplication()).getProperty(tempKey);
		// A missing or blank draft leaves the editor untouched.
		if (!StringUtils.isEmpty(tempContent)) {
			editer.setText(tempContent);
			// Puts the cursor after the restored text.
			editer.setSelection(tempContent.length());
		}
	}
}
