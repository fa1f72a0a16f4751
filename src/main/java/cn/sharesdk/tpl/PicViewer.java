/*
 * Full-screen black image view for a user picture that closes on any tap. If ImageUtils can read
 * the path, the local bitmap is shown. Otherwise the path is handed to BitmapManager to load into
 * the view.
 */
package cn.sharesdk.tpl;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.FakeActivity;

import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.common.ImageUtils;

/**
 * 查看用户头像：本地文件或网络图片，点击关闭
 */
public class PicViewer extends FakeActivity implements View.OnClickListener {

	private String imagePath;

	/**
	 * Must be set before onCreate, which reads the path.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public void onCreate() {
		ImageView iv = new ImageView(activity);
		iv.setBackgroundColor(Color.BLACK);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setOnClickListener(this);
		activity.setContentView(iv);
		if (ImageUtils.getBitmapByPath(imagePath) != null)
			iv.setImageBitmap(ImageUtils.getBitmapByPath(imagePath));
		else if (imagePath != null)
			BitmapManager.getInstance().loadBitmap(imagePath, iv, true);
	}

	public void onClick(View v) {
		finish();
	}
}
