/*
 * Runs a feedback screen where the user types a suggestion and may attach one picture, picked from
 * the gallery or taken with the camera through a bottom popup. A picked picture is compressed and
 * saved as a JPEG, and its path is kept in picturePath. On commit, an empty picturePath sends the
 * suggestion at once. Otherwise a background thread uploads the picture, stores the returned URL
 * in imageUrl and signals uploadHandler, which then starts the submit. The base class's task hooks
 * (onBeforeTask, onTask, onAfterTaskGetBean, onAfterTaskAction) carry that submit, and onTask
 * reads imageUrl, so the upload must finish before the submit starts.
 */
package com.pelvinex.tcar.mycar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.NoDataJsonBaseBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.HttpResult;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.util.FileUtils;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;
import com.yzxIM.IMManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyInfoHelpActivity extends CommonBaseActivity {

	protected Button myinfo_help_commit;
	private EditText my_info_help_edit;
	private ImageView my_info_help_image;
	/**
	 * Rebuilt on each tap of the image. onActivityResult dismisses the latest one whatever result
	 * comes back.
	 */
	private PopupWindow popupWindow;
	/**
	 * Request code of the camera intent. The gallery intent uses 108 instead.
	 */
	private static final int PHOTO_GRAPH = 100;
	/**
	 * Task id handed to doHandlerTask for the submit. onTask ignores its taskId, so this value
	 * does not shape the request.
	 */
	private int code = 1033;// 提交意见
	private FileUtils fileUtils = new FileUtils();
	/**
	 * Empty means no picture is attached. Only a successful gallery save or camera save sets it.
	 */
	private String picturePath = "";
	/**
	 * Stays empty unless an upload succeeds, so a text-only suggestion sends an empty images
	 * field.
	 */
	private String imageUrl = "";

	@Override
	public int setLayoutId() {
		return R.layout.my_info_help_activity;
	}

	@Override
	public void initView() {
		// title
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("联系客服");
		showNormalView(); // 显示正常布局
		myinfo_help_commit = (Button) findViewById(R.id.myinfo_help_commit);
		my_info_help_edit = (EditText) findViewById(R.id.my_info_help_edit);
		my_info_help_image = (ImageView) findViewById(R.id.my_info_help_image);
	}

	@Override
	public void initDataBefore() {

	}

	@Override
	public void initDataAfter() {

	}

	@Override
	public void setViewAction() {
		myinfo_help_commit.setOnClickListener(this);
		my_info_help_image.setOnClickListener(this);
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDialog) {
		// Shows the progress dialog that onAfterTaskGetBean later dismisses.
		Utils.showProgressDialog(mContext);
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDialog,
			Object... params) throws Exception {

		// The request is built when the task runs, so it picks up the text field and imageUrl as
		// they are at that moment.
		HttpArgs mArgs = new HttpArgs();
		mArgs.put("r", "user/suggest");
		mArgs.put("id", DB.getUserId(mContext));
		// Sends the untrimmed text. Only the emptiness check in checkData trims it.
		mArgs.put("suggestion", my_info_help_edit.getText().toString());
		mArgs.put("images", imageUrl);

		return NetAide.getJsonByPara(mArgs);
	}

	/**
	 * A failed request keeps the page on screen, with the failure toast: 重新加载 would have
	 * nothing to reload here.
	 */
	@Override
	protected void showNetErrView() {
		showNormalView();
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDialog, Exception e) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_info_help_image:
			showPopupWindow();
			break;
		case R.id.myinfo_help_commit:
			// Validation comes first, so an empty suggestion never triggers a picture upload.
			if (checkData()) {
				// With a picture attached, the submit is deferred until uploadHandler gets message
				// 0.
				if (StringUtils.isEmpty(picturePath)) {
					doHandlerTask(code);// 提交意见
				} else {
					uploadPic();// 先上传图片
				}
			}
			break;
		default:
			break;
		}

	}

	// 检测资料
	private boolean checkData() {
		// Trimming rejects input made only of spaces, for example "   ".
		if (StringUtils.isEmpty(my_info_help_edit.getText().toString().trim())) {
			ToastUtil.showShortToast(mContext, "请填写您的意见");
			return false;
		}

		return true;
	}

	/**
	 * 显示 PopupWindow窗口 相机 or 本地
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window, null);
		// The last argument makes the popup focusable, so it takes key and touch focus while
		// shown.
		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		final TextView textView1 = (TextView) contentView
				.findViewById(R.id.textview1);
		final TextView textView2 = (TextView) contentView
				.findViewById(R.id.textview2);
		TextView textview_cancle = (TextView) contentView
				.findViewById(R.id.textview_cancle);
		textView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent getImageByalbum = new Intent(
						Intent.ACTION_GET_CONTENT);
				getImageByalbum.addCategory(Intent.CATEGORY_OPENABLE);
				getImageByalbum.setType("image/jpeg");
				// Sends the gallery choice back to onActivityResult under request code 108.
				startActivityForResult(getImageByalbum, 108);

			}
		});
		textView1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "temp.jpg")));
				// The camera writes its full-size photo to temp.jpg in the external storage root,
				// and the PHOTO_GRAPH branch of onActivityResult reads it back from there.
				startActivityForResult(intent, PHOTO_GRAPH);

			}
		});
		textview_cancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		// Touches that reach the content view itself dismiss the popup. Returning false leaves the
		// event unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.mycenter_grey));
		popupWindow.showAtLocation(View.inflate(mContext,
				R.layout.activity_my_info, null), Gravity.BOTTOM, 0, 0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent results) {

		// Dismissed first, so the popup closes for any returned result, including cancelled ones.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		// The gallery intent in showPopupWindow uses request code 108.
		if ((resultCode == RESULT_OK && requestCode == 106)
				|| (resultCode == RESULT_OK && requestCode == 108)) {

			Bitmap bm = null;
			// 外界的程序访问ContentProvider所提供数据 可以通过ContentResolver接口
			ContentResolver resolver = mContext.getContentResolver();
			// 获得图片的uri
			try {
				Uri originalUri = results.getData();
				// 读取图片
				bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);

			} catch (IOException e) {
			}
			// An unreadable image leaves the current preview and picturePath unchanged. Returning
			// here also skips the super call at the end of the method.
			if (bm == null) {
				return;
			}

			// 在公共图片目录下创建图片路径
			File dir = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"liaotiao/pic");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Date nowTime = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			String currentTime = dateFormat.format(nowTime);
			// The yyyyMMddHHmmssSSS stamp is 17 digits, so picks made in different milliseconds
			// get different file names.
			String path = dir.getPath() + "/" + "thunder_" + currentTime + ".jpg";
			// 调用我们的压缩方法
			IMManager.compressBitmap(bm, 50, path);

			// The preview is decoded from the saved file rather than taken from bm, so it shows
			// the quality-50 result that will be uploaded.
			Bitmap imageBitmap = BitmapFactory.decodeFile(path);
			my_info_help_image.setImageBitmap(imageBitmap);
			picturePath = path;
		}

		/** 相机 */
		if (requestCode == PHOTO_GRAPH && resultCode == RESULT_OK) {
			Bitmap PhotoBitmap = null;

			String path = getPath();
			Uri uri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "temp.jpg"));
			try {
				// The Uri is rebuilt from the same temp.jpg path passed as EXTRA_OUTPUT in
				// showPopupWindow. A decode failure is only logged, which leaves PhotoBitmap null.
				PhotoBitmap = getBitmapFormUri(MyInfoHelpActivity.this, uri);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// A null PhotoBitmap makes saveImage throw inside its try block, which returns false,
			// so the old picture stays attached.
			if (!saveImage(PhotoBitmap, path)) {
				return;
			}
			Bitmap bp = BitmapFactory.decodeFile(path);
			my_info_help_image.setImageBitmap(bp);
			picturePath = path;
		}

		// Reached only when neither branch returned early.
		super.onActivityResult(requestCode, resultCode, results);
	}

	private String getPath() {
		// 在公共图片目录下创建图片路径
		File dir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"citymaster/pic");
		// Camera photos go to a different Pictures subfolder than gallery picks, with the same
		// name format.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Date nowTime = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String currentTime = dateFormat.format(nowTime);
		String path = dir.getPath() + "/" + "thunder_" + currentTime + ".jpg";
		return path;
	}

	/**
	 * Overwrites spath (append is false) with a quality-100 JPEG. Any exception, including a null
	 * photo, is logged and gives false. The try-with-resources closes the stream in every case.
	 */
	public boolean saveImage(Bitmap photo, String spath) {
		try (BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(spath, false))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/***
	 * 通过Uri读取图片并压缩
	 * 
	 * @param uri
	 */
	// 读出来的原始图片很大，因此需要压缩
	public Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException,
			IOException {
		InputStream input = ac.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		// The first pass decodes only the dimensions, so the full image is not loaded just to
		// measure it.
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		// A dimension of -1 means the stream could not be decoded as an image.
		if ((originalWidth == -1) || (originalHeight == -1))
			return null;
		// 图片分辨率以1000x1000为标准
		float hh = 1000f;// 这里设置高度为1000f
		float ww = 1000f;// 这里设置宽度为1000f
		// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Example: 4000x3000 gives be = (int)(4000/1000) = 4, about 1000x750. 1500x1200 gives
		// (int)1.5 = 1, so no downsampling.
		if (originalWidth >= originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (originalWidth / ww);
		} else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (originalHeight / hh);
		}
		// Keeps the sample size at least 1.
		if (be <= 0)
			be = 1;
		// 比例压缩
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = be;// 设置缩放比例
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		// The stream is reopened because the bounds pass consumed the first one.
		input = ac.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();

		// A null decode result would make compressImage throw, and that exception reaches the
		// caller's catch.
		return compressImage(bitmap);// 再进行质量压缩
	}

	/***
	 * 质量压缩方法
	 * 
	 * @param image
	 * @return
	 */
	public Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// The first loop pass recompresses at 100 again before the quality drops. Oversized images
		// then go to 90, 80 and so on.
		int options = 100;
		// Integer division means anything under 101 KB counts as small enough. For example,
		// 103,000 bytes gives 100 and stops the loop.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The result is decoded back into a Bitmap, so it keeps the quality loss but not the
		// smaller byte count.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	// 启动线程上传图片
	protected void uploadPic() {
		// With no network, a dialog is shown and neither the upload nor the submit happens.
		if (Utils.isNetworkAvailable(mContext)) {
			Thread uploadImageThread = new Thread(new Runnable() {
				@Override
				public void run() {
					String currentTime = Utils.getMsgCurrentTime();
					File file = new File(fileUtils.getAlbumDir(), "thunder_"
							+ currentTime + ".jpg");
					// Re-encodes picturePath at quality 40 into a fresh album file. That second
					// copy is what gets uploaded, not the saved file itself.
					Bitmap compressBitmap = fileUtils.getSmallBitmap(
							picturePath, 480, 800);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						compressBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					String requestURL = "http://tcar.example/index.php?r=user/uploadimage"; // 上传服务器的地址
					try {
						HttpResult result = NetAide.parseToHttpData(NetAide
								.uploadFile(file, requestURL));
						// Assumes the server wraps its reply so that result.data holds a JSON
						// object.
						JSONObject jo = new JSONObject(result.data);
						// A reply without "image" throws and is reported as a failed upload; the
						// suggestion is then not submitted.
						imageUrl = jo.getString("image");
						// An empty URL counts as a failed upload, so the suggestion is not
						// submitted.
						if (!StringUtils.isEmpty(imageUrl)) {
							uploadHandler.sendEmptyMessage(0);
						} else {
							uploadHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						uploadHandler.sendEmptyMessage(1);
					}
				}
			});
			uploadImageThread.start();
		} else {
			Utils.showDialog2(mContext, "您的网络无连接", "提示");
		}
	}

	// 图片上传完成后提交意见
	private Handler uploadHandler = new Handler() {
		// Created with no Looper argument while the activity is constructed, so messages from the
		// upload thread are handled on the main thread, where starting the task and showing toasts
		// belong.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 0 is sent only after a non-empty image URL comes back, and 1 after a failed upload.
			case 0:// 上传图片成功
				doHandlerTask(code);// 提交意见
				break;
			case 1:
				ToastUtil.showShortToast(mContext, "上传图片失败！");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void kitcatSet() {
		myinfo_help_commit.setBackgroundResource(R.drawable.black_ripple_bg);

	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
		// Closes the progress dialog before parsing, so the dialog goes away even if the parse
		// fails.
		Utils.dismissDialog();
		return JsonUtils.getJsonBean(mContext, result, NoDataJsonBaseBean.class);
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		ToastUtil.showShortToast(mContext, "感谢您的意见！");
		// Finishing the screen right after the thank-you toast means the same suggestion cannot be
		// sent twice from this page.
		finish();
	}

}
