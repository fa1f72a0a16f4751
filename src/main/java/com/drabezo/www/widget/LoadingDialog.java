/*
 * Shows a centered loading dialog whose message text can be changed after construction.
 */
package com.drabezo.www.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabezo.www.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

	private LayoutInflater inflater;
	private TextView loadtext;
	private WindowManager.LayoutParams lp;
	private Context mContext;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		this.setContentView(layout);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dim amount of zero leaves the screen behind the dialog undimmed, and an alpha of 1
		// keeps the window fully opaque.
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;
		// The changed attributes take effect only once they are written back to the window.
		getWindow().setAttributes(lp);
	}

	public void setLoadText(String str) {
		// Updates the text view found in the inflated layout during construction, so the text can
		// be changed while the dialog is showing.
		loadtext.setText(str);
	}
}
