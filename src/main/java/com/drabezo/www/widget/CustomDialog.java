package com.drabezo.www.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabezo.www.R;

/**
 * 带输入框的对话框（意见反馈）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		protected Context context;
		protected String title;
		protected String message;
		protected String positiveButtonText;
		protected String negativeButtonText;
		protected DialogInterface.OnClickListener positiveButtonClickListener;
		protected DialogInterface.OnClickListener negativeButtonClickListener;
		private EditText messageEdit;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 输入框中输入的内容 */
		public String getMessage() {
			return messageEdit == null ? message : messageEdit.getText().toString();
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

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_yjfk, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			messageEdit = (EditText) layout.findViewById(R.id.message);
			messageEdit.setText(message);
			bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/** 设置按钮文字与点击事件；没有文字的按钮隐藏 */
	static void bind(final Dialog dialog, Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(dialog, which);
			}
		});
	}
}
