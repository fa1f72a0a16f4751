/*
 * Builds a dialog with three font size buttons that reads and writes the fontSize property of the
 * application's AppContext. The Builder's create method inflates the layout, highlights the button
 * that matches the stored value and attaches one shared click listener to all three buttons. That
 * listener resets every button to the light color, saves the new value and highlights the chosen
 * button.
 */
package com.drabezo.www.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;

public class CustomFontSettingDialog extends Dialog {
	public CustomFontSettingDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomFontSettingDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private View contentView;
		private String title;
		private CustomFontSettingDialog dialog;
		Button sizeL;
		Button sizeM;
		Button sizeS;
		public AppContext appContext;

		public Builder(Context context) {
			this.context = context;
			// The context must be an Activity whose Application is an AppContext, or one of these
			// casts throws ClassCastException; appContext is where the font size is read and
			// saved.
			appContext = (AppContext) ((Activity) this.context).getApplication();
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public String getMessage() {
			// Reads the text back from the view with id message inside contentView, so
			// setContentView must first be given a view that contains it.
			TextView message_txt = (TextView) contentView.findViewById(R.id.message);
			return (String) message_txt.getText();
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * 按钮监听
		 */
		View.OnClickListener handleClick = new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing all three buttons first leaves exactly one dark button after the switch
				// below.
				sizeS.setBackgroundColor(Color.parseColor("#eeeeee"));
				sizeM.setBackgroundColor(Color.parseColor("#eeeeee"));
				sizeL.setBackgroundColor(Color.parseColor("#eeeeee"));
				// The tag is parsed as an integer, so a non-numeric tag throws
				// NumberFormatException. 2 saves "0" and marks L, 3 saves "1" and marks M, 4 saves
				// "2" and marks S, and any other number falls back to "1" and M. For example, a
				// button tagged 4 stores "2", which create later maps back to S.
				switch (Integer.parseInt(v.getTag().toString())) {
				case 2:
					appContext.setProperty("fontSize", "0");
					sizeL.setBackgroundColor(Color.parseColor("#bbbbbb"));
					break;
				case 3:
					appContext.setProperty("fontSize", "1");
					sizeM.setBackgroundColor(Color.parseColor("#bbbbbb"));
					break;
				case 4:
					appContext.setProperty("fontSize", "2");
					sizeS.setBackgroundColor(Color.parseColor("#bbbbbb"));
					break;
				default:
					appContext.setProperty("fontSize", "1");
					sizeM.setBackgroundColor(Color.parseColor("#bbbbbb"));
					break;
				}
			}
		};

		public CustomFontSettingDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new CustomFontSettingDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_fontsetting, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// These fields must be set before the listeners are attached below, because
			// handleClick uses all three buttons.
			sizeL = (Button) layout.findViewById(R.id.seeting_font_L);
			sizeM = (Button) layout.findViewById(R.id.seeting_font_M);
			sizeS = (Button) layout.findViewById(R.id.seeting_font_S);
			String objFontSize = appContext.getProperty("fontSize");
			if (objFontSize != null) {
				int fontsize = Integer.parseInt(objFontSize);
				// Maps the stored values 0, 1 and 2 to L, M and S in #bbbbbb, with the other two
				// buttons in #eeeeee; any other number leaves the layout's own backgrounds.
				switch (fontsize) {
				case 0:
					sizeL.setBackgroundColor(Color.parseColor("#bbbbbb"));
					sizeM.setBackgroundColor(Color.parseColor("#eeeeee"));
					sizeS.setBackgroundColor(Color.parseColor("#eeeeee"));
					break;
				case 1:
					sizeM.setBackgroundColor(Color.parseColor("#bbbbbb"));
					sizeS.setBackgroundColor(Color.parseColor("#eeeeee"));
					sizeL.setBackgroundColor(Color.parseColor("#eeeeee"));
					break;
				case 2:
					sizeS.setBackgroundColor(Color.parseColor("#bbbbbb"));
					sizeM.setBackgroundColor(Color.parseColor("#eeeeee"));
					sizeL.setBackgroundColor(Color.parseColor("#eeeeee"));
					break;
				}
			} else {
				// With no stored value, M is marked, which matches the default case of the click
				// handler.
				sizeM.setBackgroundColor(Color.parseColor("#bbbbbb"));
			}
			sizeL.setOnClickListener(handleClick);
			sizeM.setOnClickListener(handleClick);
			sizeS.setOnClickListener(handleClick);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
