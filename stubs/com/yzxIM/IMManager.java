// Stand-in for the yzxIM (UCS IM) SDK, which no registry serves: only the image compression helper the app uses.
package com.yzxIM;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IMManager {

	/** 把图片按给定质量压缩成JPEG写到path */
	public static void compressBitmap(Bitmap bitmap, int quality, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
