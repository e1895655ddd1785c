/*
 * Image file helpers: the picture directory on external storage, and a downsampled decode.
 */
package com.pelvinex.tcar.util;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pelvinex.tcar.conf.Global;

public class FileUtils {

	/** 图片保存目录，不存在时创建 */
	public File getAlbumDir() {
		File dir = new File(Environment.getExternalStorageDirectory() + Global.PIC_PATH);
		dir.mkdirs();
		return dir;
	}

	/** 按宽高缩小解码图片 */
	public Bitmap getSmallBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Doubles the factor while halving again still meets both targets. A 4000x3000 file with
		// targets 1000x750 goes 1, 2, 4 and decodes at 1000x750. An unreadable file leaves
		// outWidth at -1, so the factor stays 1 and the decode returns null.
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= width
				&& options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
