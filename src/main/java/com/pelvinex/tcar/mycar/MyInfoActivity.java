/*
 * Shows the user's profile page: a list of rows that each open another screen, the stored avatar,
 * phone and nickname, a logout button, and a way to change the avatar. Tapping the avatar area
 * opens a bottom popup that offers the camera (request PHOTO_GRAPH, saved to temp.jpg) or a JPEG
 * picker (request 108). onActivityResult turns either result into a local JPEG, shows it, stores
 * its path in picturePath and calls uploadPic. uploadPic uploads a shrunken copy on a worker
 * thread, saves the returned image URL with DB.setUserPhoto and posts to uploadHandler. Message 0
 * then runs doHandlerTask, whose onTask sends the whole profile from DB, including the new photo,
 * and onAfterTaskAction shows the success toast.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.NoDataJsonBaseBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.HttpResult;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.login.LoginActivity;
import com.pelvinex.tcar.util.FileUtils;
import com.pelvinex.tcar.util.ImageLoader;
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

public class MyInfoActivity extends CommonBaseActivity {
	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int PHOTO_GRAPH = 100;

	/**
	 * Task id passed to doHandlerTask after an avatar upload; onTask ignores the id and always
	 * builds the same profile update.
	 */
	public static final int MY_INFO_UPLOAD_HEAD_CODE = 10333;

	protected RelativeLayout myinfo_account;
	protected RelativeLayout myinfo_qa;
	protected RelativeLayout myinfo_cartype;
	protected RelativeLayout myinfo_help;
	protected RelativeLayout myinfo_weixin;
	protected RelativeLayout myinfo_protocol;
	protected RelativeLayout myinfo_aboutus;
	protected Button logout_button;

	private ImageView myinfo_head;
	private TextView myinfo_phone;
	private TextView myinfo_name;

	private ImageLoader imageLoader;
	private PopupWindow popupWindow;
	/**
	 * Path of the local JPEG last made by onActivityResult; the upload thread reads it.
	 */
	private String picturePath;
	private FileUtils fileUtils = new FileUtils();
	/**
	 * Set by the upload thread from the server's "image" field; an empty value counts as a failed
	 * upload.
	 */
	private String imageUrl = "";

	@Override
	public int setLayoutId() {
		return R.layout.activity_my_info;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("我");
		this.showNormalView();
		logout_button = (Button) findViewById(R.id.logout_button);
		myinfo_account = (RelativeLayout) findViewById(R.id.myinfo_account);
		myinfo_qa = (RelativeLayout) findViewById(R.id.myinfo_qa);
		myinfo_cartype = (RelativeLayout) findViewById(R.id.myinfo_cartype);
		myinfo_help = (RelativeLayout) findViewById(R.id.myinfo_help);
		myinfo_weixin = (RelativeLayout) findViewById(R.id.myinfo_weixin);
		myinfo_protocol = (RelativeLayout) findViewById(R.id.myinfo_protocol);
		myinfo_aboutus = (RelativeLayout) findViewById(R.id.myinfo_aboutus);
		myinfo_head = (ImageView) findViewById(R.id.myinfo_head);
		myinfo_phone = (TextView) findViewById(R.id.myinfo_phone);
		myinfo_name = (TextView) findViewById(R.id.myinfo_name);
	}

	/**
	 * Fills one row: the row layout must hold iti_left_image, iti_text and iti_text2, or
	 * findViewById returns null and the calls below fail; the second text is always hidden.
	 */
	protected void setMyInfoViewValues(RelativeLayout myinfoLayout,
			int picResId, String valueStr) {
		ImageView iti_left_image = (ImageView) myinfoLayout
				.findViewById(R.id.iti_left_image);
		TextView iti_text = (TextView) myinfoLayout
				.findViewById(R.id.iti_text);
		TextView iti_text2 = (TextView) myinfoLayout
				.findViewById(R.id.iti_text2);
		iti_left_image.setImageResource(picResId);
		iti_text.setText(valueStr);
		iti_text2.setVisibility(View.GONE);

	}

	/**
	 * Uses the views looked up in initView, so those fields must already be set.
	 */
	@Override
	protected void kitcatSet() {
		logout_button.setBackgroundResource(R.drawable.yellow_ripple_bg);
		myinfo_account.setBackgroundResource(R.drawable.white_ripple_bg);
		myinfo_qa.setBackgroundResource(R.drawable.white_ripple_bg);
		myinfo_cartype.setBackgroundResource(R.drawable.white_ripple_bg);
		myinfo_help.setBackgroundResource(R.drawable.white_ripple_bg);
		myinfo_weixin.setBackgroundResource(R.drawable.white_ripple_bg);
		myinfo_protocol.setBackgroundResource(R.drawable.white_ripple_bg);
		myinfo_aboutus.setBackgroundResource(R.drawable.white_ripple_bg);
	}

	@Override
	public void initDataAfter() {
		setMyInfoViewValues(myinfo_account, R.drawable.myinf_account_icon,
				"账户状态");
		setMyInfoViewValues(myinfo_qa, R.drawable.myinfo_qa_icon, "常见问题与解答");
		setMyInfoViewValues(myinfo_cartype, R.drawable.myinfo_cartype_icon,
				"服务车型说明");
		setMyInfoViewValues(myinfo_help, R.drawable.myinfo_help_icon, "联系客服");
		setMyInfoViewValues(myinfo_weixin, R.drawable.myinfo_weixin_icon,
				"微信分享");
		setMyInfoViewValues(myinfo_protocol, R.drawable.myinfo_protocol_icon,
				"服务协议");
		setMyInfoViewValues(myinfo_aboutus, R.drawable.aboutus_icon, "关于我们");
		// Needs imageLoader, which initDataBefore sets.
		imageLoader.DisplayImage(DB.getUserPhoto(mContext), myinfo_head);
		myinfo_phone.setText(DB.getUserMobile(mContext));
		// An empty stored nickname shows the placeholder text instead.
		if (StringUtils.isEmpty(DB.getCName(mContext))) {
			myinfo_name.setText("昵称");
		} else {
			myinfo_name.setText(DB.getCName(mContext));
		}
	}

	@Override
	public void initDataBefore() {
		imageLoader = ImageLoader.getInstance(mContext);

	}

	@Override
	public void setViewAction() {
		// Every tappable view uses this activity as listener, so onClick tells them apart by view
		// id.
		logout_button.setOnClickListener(this);
		findViewById(R.id.myinfo_head_rl).setOnClickListener(this);
		myinfo_account.setOnClickListener(this);
		myinfo_qa.setOnClickListener(this);
		myinfo_cartype.setOnClickListener(this);
		myinfo_help.setOnClickListener(this);
		myinfo_weixin.setOnClickListener(this);
		myinfo_protocol.setOnClickListener(this);
		myinfo_aboutus.setOnClickListener(this);
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDialog) {
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDialog,
			Object... args) throws Exception {
		// Whatever the task id, sends user/updateinfo built from values in DB; sex is sent empty,
		// and photo is the URL the upload thread stored just before posting message 0.
		HttpArgs httpArgs = new HttpArgs();
		httpArgs.put("r", "user/updateinfo");
		httpArgs.put("user_id", DB.getUserId(mContext));
		httpArgs.put("cname", DB.getCName(mContext));
		httpArgs.put("sex", "");
		httpArgs.put("address", DB.getUserAddress(mContext));
		httpArgs.put("region_id", DB.getUserRegionId(mContext));
		httpArgs.put("photo", DB.getUserPhoto(mContext));
		return NetAide.getJsonByPara(httpArgs);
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
	public void onTaskError(int taskId, int num, boolean isShowDialog,
			Exception e) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar area opens the camera or gallery chooser instead of a new screen.
		case R.id.myinfo_head_rl:
			showPopupWindow();
			break;
		case R.id.myinfo_account:
			Utils.startActivity(mContext, MyInfoAccountActivity.class);
			break;
		case R.id.myinfo_qa:
			Utils.startActivity(mContext, MyInfoQAActivity.class);
			break;
		case R.id.myinfo_cartype:
			Utils.startActivity(mContext, MyInfoCarTypeActivity.class);
			break;
		case R.id.myinfo_help:
			Utils.startActivity(mContext, MyInfoHelpActivity.class);
			break;
		case R.id.myinfo_weixin:
			Utils.startActivity(mContext, MyInfoWeixinActivity.class);
			break;
		case R.id.myinfo_protocol:
			Utils.startActivity(mContext, MyInfoProtocolActivity.class);
			break;
		case R.id.myinfo_aboutus:
			Utils.startActivity(mContext, AboutusActivity.class);
			break;
		case R.id.logout_button:
			// Clears activities, then wipes stored user data, then opens the login screen.
			clearActivity();
			DB.clear(mContext);
			Utils.startActivity(mContext, LoginActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
		// Closes the progress dialog opened in onActivityResult and parses the reply as a bean
		// with no data.
		Utils.dismissDialog();
		return JsonUtils.getJsonBean(mContext, result, NoDataJsonBaseBean.class);
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		ToastUtil.showShortToast(mContext, "上传成功！");
	}

	/**
	 * Builds the chooser popup each time it is called; the fourth argument makes it focusable, and
	 * it spans the full width.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		TextView textView1 = (TextView) contentView
				.findViewById(R.id.textview1);
		TextView textView2 = (TextView) contentView
				.findViewById(R.id.textview2);
		TextView textview_cancle = (TextView) contentView
				.findViewById(R.id.textview_cancle);

		// Second option: a document picker limited to openable JPEGs, answered in onActivityResult
		// with request 108.
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/jpeg");
				startActivityForResult(intent, 108);
			}
		});

		// First option: the camera writes the full image to temp.jpg on external storage, and
		// onActivityResult reads it back from that same path rather than from the result intent.
		textView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTO_GRAPH);
			}
		});

		textview_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		// Touches that reach contentView itself dismiss the popup; returning false leaves the
		// event unconsumed.
		contentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		// Returning false intercepts nothing, so touches go to the popup as usual.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chooser is closed whatever the result, including cancel.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// Gallery branch: reads the picked image through MediaStore; if reading throws, photo
		// stays null and the user gets the failure toast with the dialog closed.
		if ((resultCode == Activity.RESULT_OK && requestCode == 106)
				|| (resultCode == Activity.RESULT_OK && requestCode == 108)) {
			Utils.showProgressDialog(mContext);
			Bitmap photo = null;
			ContentResolver resolver = mContext.getContentResolver();
			try {
				Uri originalUri = data.getData();
				photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
			} catch (IOException e) {

			}
			if (photo == null) {
				Utils.dismissDialog();
				ToastUtil.showShortToast(mContext, "上传图片失败！");
				return;
			}
			// The copy goes under Pictures/liaotiao/pic, named thunder_ plus a 17-digit timestamp
			// down to milliseconds, so repeated picks do not overwrite each other.
			File dir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"liaotiao/pic");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			Date nowTime = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");

			String currentTime = dateFormat.format(nowTime);
			String path = dir.getPath() + "/" + "thunder_" + currentTime
					+ ".jpg";
			IMManager.compressBitmap(photo, 50, path);
			// The file written by compressBitmap is decoded back so the head view shows what will
			// be uploaded.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			myinfo_head.setImageBitmap(bitmap);
			picturePath = path;
			uploadPic();
		}

		// 点击相机
		if (requestCode == PHOTO_GRAPH && resultCode == Activity.RESULT_OK) {
			// Camera branch: temp.jpg is scaled and compressed by getBitmapFormUri, then written
			// to a new path from getPath. If decoding fails, photo is null, saveImage catches the
			// resulting exception and returns false, and the failure toast follows.
			Utils.showProgressDialog(mContext);
			Bitmap photo = null;
			String path = getPath();
			Uri originalUri = Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "temp.jpg"));
			try {
				photo = getBitmapFormUri(this, originalUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!saveImage(photo, path)) {
				Utils.dismissDialog();
				ToastUtil.showShortToast(mContext, "上传图片失败！");
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			myinfo_head.setImageBitmap(bitmap);
			picturePath = path;
			uploadPic();

		}
		// Passes every result on to the base class after handling the two image requests.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a fresh timestamped path under Pictures/citymaster/pic, creating the folders when
	 * missing; the file itself is not created here.
	 */
	private String getPath() {
		File dir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"citymaster/pic");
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
	 * Overwrites spath with a quality-100 JPEG; any exception, including a null photo, gives
	 * false, and try-with-resources closes the stream either way.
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

	/**
	 * Decodes in two passes: the first reads only the size, then the stream is reopened because
	 * the first pass used it up. A size of -1 means the data could not be decoded, and the method
	 * returns null.
	 */
	public Bitmap getBitmapFormUri(Activity ac, Uri uri)
			throws FileNotFoundException, IOException {
		InputStream input = null;
		Bitmap bitmap = null;
		input = ac.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		if ((originalWidth == -1) || (originalHeight == -1))
			return null;
		float hh = 1000f;// 这里设置高度为1000f
		float ww = 1000f;// 这里设置宽度为1000f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个data进行计算即可
		int be = 1;// be=1表示不缩放
		// Only the longer side is checked against 1000. For example, 2500x1800 gives be = 2, so it
		// decodes at about 1250x900. Equal width and height take the width branch.
		if (originalWidth >= originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (originalWidth / ww);
		} else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (originalHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// 比例压缩
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// The decoder rounds inSampleSize down to a power of two, so a 3000x2000 image gives be =
		// 3, is decoded with 2, and comes out 1500x1000.
		bitmapOptions.inSampleSize = be;// 设置缩放比例
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = ac.getContentResolver().openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();

		return compressImage(bitmap);// 再进行质量压缩
	}

	/**
	 * Re-encodes as JPEG until the result is at most 100 KB by integer division, lowering quality
	 * each pass. The first pass repeats quality 100, then 90, 80 and so on. A 300 KB image is
	 * tried at 100, then 90, until one fits. The bytes are decoded back, so the returned bitmap
	 * keeps its size and only gains JPEG loss.
	 */
	public Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的data放到baos中
		int options = 100;
		// length / 1024 rounds down, so the loop stops once the data is below 103424 bytes.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的data放到isBm中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Without a network, closes the progress dialog and shows a notice instead of uploading.
	 */
	protected void uploadPic() {
		if (Utils.isNetworkAvailable(mContext)) {
			// Network work runs off the main thread, and results come back through uploadHandler
			// so UI calls happen on the handler's thread.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					String date = Utils.getMsgCurrentTime();
					// Each upload writes a new file in the album folder, named from the current
					// message time.
					File file = new File(fileUtils.getAlbumDir(), "thunder_"
							+ date + ".jpg");
					// The file is reduced to at most 480x800 and saved at JPEG quality 40 before
					// upload.
					Bitmap bitmap = fileUtils.getSmallBitmap(picturePath, 480,
							800);

					FileOutputStream fos = null;

					try {
						fos = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String url = "http://api.example/index.php?r=user/uploadimage";
					try {
						String uploadFile = NetAide.uploadFile(file, url);
						HttpResult hr = NetAide.parseToHttpData(uploadFile);
						// The "image" field inside the response's data holds the new avatar URL; a
						// missing field or bad JSON throws and is reported as message 1.
						JSONObject jo = new JSONObject(hr.data);
						imageUrl = jo.getString("image");
						
						if (!(StringUtils.isEmpty(imageUrl))) {
							// Stored before message 0 because onTask reads the photo URL from DB.
							DB.setUserPhoto(mContext, imageUrl);
							uploadHandler.sendEmptyMessage(0);
						}else{
							uploadHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						uploadHandler.sendEmptyMessage(1);
					}

				}

			});
			thread.start();
		} else {
			Utils.dismissDialog();
			Utils.showDialog2(mContext, "您的网络无连接", "提示");
		}
	}

	/**
	 * Created as a field, so it uses the looper of the thread that builds the activity. Message 0
	 * starts the profile update, and message 1 reports a failed upload.
	 */
	private Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The progress dialog stays open through the profile update and is closed in
				// onAfterTaskGetBean.
				doHandlerTask(MY_INFO_UPLOAD_HEAD_CODE);
				break;
			case 1:
				Utils.dismissDialog();
				ToastUtil.showShortToast(mContext, "上传图片失败！");
				break;
			default:
				break;
			}
		}
	};

}
