/*
 * Builds an ImageView that fills its parent and center-crops, then has the shared ImageLoader fill
 * it asynchronously. The view is returned before its image has loaded.
 */
package com.pelvinex.tcar.util;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class ViewFactory {

	/** 生成显示网络图片的ImageView */
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ScaleType.CENTER_CROP);
		ImageLoader.getInstance(context).DisplayImage(url, imageView);
		return imageView;
	}
}
