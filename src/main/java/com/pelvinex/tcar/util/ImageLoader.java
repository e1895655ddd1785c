/*
 * Displays images from URLs. A bitmap already in the in-memory LruCache is set at once. Otherwise
 * a pool task reads the file cache under external storage at Global.PIC_PATH, downloading into it
 * when the file is absent, then caches the decoded bitmap and posts it to the view on the main
 * thread. One instance is shared through the synchronized getInstance.
 */
package com.pelvinex.tcar.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.pelvinex.tcar.conf.Global;

/**
 * 图片加载：内存缓存 + 文件缓存(Global.PIC_PATH)，后台线程下载
 */
public class ImageLoader {

	private static ImageLoader instance;
	/**
	 * The default entry size is 1, so this holds the last 40 bitmaps whatever their byte size.
	 */
	private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(40);
	/**
	 * At most three downloads or decodes run at once. Further requests wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (StringUtils.isEmpty(url)) {
			// An empty URL leaves the view as it is.
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				// The view is touched only on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File dir = new File(Environment.getExternalStorageDirectory() + Global.PIC_PATH);
		dir.mkdirs();
		// The file is named by the URL's hashCode in decimal, and String.hashCode is fixed by its
		// definition, so the same URL maps to the same file across runs.
		File file = new File(dir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			// Written under a name of this thread's first, so no other load decodes a half-written file.
			File tmp = new File(dir, file.getName() + "." + Thread.currentThread().getId());
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// A non-200 answer caches nothing, so the next display of that URL tries again.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				os.close();
				is.close();
				conn.disconnect();
				// Only a complete download is renamed into place, so the cache file appears whole.
				tmp.renameTo(file);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download removes its partial temporary file.
				tmp.delete();
				return null;
			}
		}
		// decodeFile yields null for data it cannot read, and run() then skips that result like a
		// failed download.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
