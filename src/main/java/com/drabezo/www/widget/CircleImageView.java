package com.drabezo.www.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabezo.www.R;

/**
 * 圆形头像：图片裁成圆形，外加一圈边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0)
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - borderWidth / 2f, borderPaint);
	}
}
