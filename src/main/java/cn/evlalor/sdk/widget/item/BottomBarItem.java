/*
 * Image button that swaps between two Base64 PNG images while it is pressed.
 */
package cn.evlalor.sdk.widget.item;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.evlalor.sdk.util.BitmapUtils;

/**
 * 底部工具栏的按钮：平时和按下时的图片
 */
public class BottomBarItem extends ImageView {

	private final String normalImg;
	private final String focusImg;

	public BottomBarItem(Context context, String normalImg) {
		// With only one image, the pressed look is the same picture.
		this(context, normalImg, normalImg);
	}

	public BottomBarItem(Context context, String normalImg, String focusImg) {
		super(context);
		this.normalImg = normalImg;
		this.focusImg = focusImg;
		setImageBitmap(BitmapUtils.getBitmap(normalImg));
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each swap decodes the Base64 string again. Cancel restores the normal image as well as
		// up does, so a drag off the button does not leave it looking pressed.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			setImageBitmap(BitmapUtils.getBitmap(focusImg));
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			setImageBitmap(BitmapUtils.getBitmap(normalImg));
		return super.onTouchEvent(event);
	}
}
