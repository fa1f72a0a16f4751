package com.drabezo.www.widget;

import android.app.Dialog;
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
public class CustomSMDialog extends Dialog {

	public CustomSMDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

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
			CustomDialog.bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			CustomDialog.bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setCancelable(false);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
