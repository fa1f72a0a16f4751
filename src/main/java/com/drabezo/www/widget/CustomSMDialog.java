package com.drabezo.www.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabezo.www.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 免责声明对话框：消息为空时显示 assets/mianzhe.html 的内容
 */
public class CustomSMDialog extends CustomDialog {

	public CustomSMDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public CustomSMDialog create() {
			CustomSMDialog dialog = new CustomSMDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_sm, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			String text = message;
			if (text == null || text.length() == 0) {
				try {
					InputStream in = context.getAssets().open("mianzhe.html");
					text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					in.close();
				} catch (Exception e) {
					text = "";
				}
			}
			((TextView) layout.findViewById(R.id.message)).setText(Html.fromHtml(text));
			bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setCancelable(false);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
