/*
 * Robolectric tests for the settings page reached after logging in, the head photo sheet, and the
 * support page that sends suggestions. settings logs in through LoginActivity, builds the tabs
 * screen it starts, then taps the settings button; tabs is kept so a later test can reopen
 * settings. pick opens the camera/gallery sheet and records it in sheet, and the test answers the
 * returned request with receiveResult. Results are checked through toasts, dialogs, and the
 * backend's upload, account and suggestion records. The network is made to fail in two ways: with
 * no active connection, or by routing HTTP to a server that answers 500.
 */
package com.pelvinex.tcar.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.TestBackend;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.login.LoginActivity;
import com.pelvinex.tcar.util.PostWaiting;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The settings page, changing the head photo and contacting support, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	private final BackendServer b = TestBackend.get();
	/**
	 * The tabs activity from the last login, used to reopen settings.
	 */
	private Activity tabs;
	/**
	 * The popup opened by the last pick, kept so tests can check that it was dismissed.
	 */
	private PopupWindow sheet;
	/**
	 * The id of the account that settings created; it stays null when a mobile is given.
	 */
	private String uid;

	@SuppressWarnings("unchecked")
	private Activity follow(Activity from) throws Exception {
		Intent i = TestBackend.nextStarted(from);
		// Builds the activity named by the intent that from started, with that intent.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i)
				.setup().get();
	}

	/** Logs in on the login form (a new account unless given), then taps the tabs' settings button. */
	private Activity settings(String mobile) throws Exception {
		// With no mobile, a new number is made from "139" plus the last eight digits of nanoTime,
		// zero-padded: a value ending in 12345678 gives 13912345678.
		uid = mobile == null ? b.addAccount(mobile = String.format("139%08d", System.nanoTime() % 100000000), "123456") : null;
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestBackend.type(login, R.id.login_phone, mobile);
		TestBackend.type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_button).performClick();
		// Login finishes its activity once it succeeds; follow then builds the tabs screen that
		// login started.
		TestBackend.waitFor(login::isFinishing);
		tabs = follow(login);
		tabs.findViewById(R.id.button_left_rl2).performClick();
		return follow(tabs);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view that opens the camera/gallery sheet, then a sheet item; returns the request it started. */
	private Intent pick(Activity a, int opener, int item) {
		a.findViewById(opener).performClick();
		// The sheet is the latest popup in the application and must be showing before an item is
		// tapped.
		sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(item).performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	private Uri jpeg(File f) throws Exception {
		// Writes a 60×40 bitmap to f as JPEG at quality 90 and returns a file Uri for it.
		Bitmap bm = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream o = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return Uri.fromFile(f);
	}

	private void offline(Activity a) {
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private List<Map<String, String>> suggestions() {
		// Only suggestions whose id matches this test's account.
		return b.suggestions().stream().filter(m -> uid.equals(m.get("id"))).collect(Collectors.toList());
	}

	@Test
	public void settingsPageShowsProfileAndOpensEachRow() throws Exception {
		Activity a = settings("13800000001");
		assertEquals("张三", text(a, R.id.myinfo_name));
		assertEquals("13800000001", text(a, R.id.myinfo_phone));
		// Each row gives the view id, the icon's drawable resource, the label, and the activity
		// the row must start.
		Object[][] rows = { { R.id.myinfo_account, R.drawable.myinf_account_icon, "账户状态", MyInfoAccountActivity.class },
				{ R.id.myinfo_qa, R.drawable.myinfo_qa_icon, "常见问题与解答", MyInfoQAActivity.class },
				{ R.id.myinfo_cartype, R.drawable.myinfo_cartype_icon, "服务车型说明", MyInfoCarTypeActivity.class },
				{ R.id.myinfo_help, R.drawable.myinfo_help_icon, "联系客服", MyInfoHelpActivity.class },
				{ R.id.myinfo_weixin, R.drawable.myinfo_weixin_icon, "微信分享", MyInfoWeixinActivity.class },
				{ R.id.myinfo_protocol, R.drawable.myinfo_protocol_icon, "服务协议", MyInfoProtocolActivity.class },
				{ R.id.myinfo_aboutus, R.drawable.aboutus_icon, "关于我们", AboutusActivity.class } };
		for (Object[] r : rows) {
			View row = a.findViewById((Integer) r[0]);
			assertEquals(r[1], shadowOf(((ImageView) row.findViewById(R.id.iti_left_image)).getDrawable()).getCreatedFromResId());
			assertEquals(r[2], ((TextView) row.findViewById(R.id.iti_text)).getText().toString());
			// Settings rows show no second text.
			assertEquals(View.GONE, row.findViewById(R.id.iti_text2).getVisibility());
			row.performClick();
			assertEquals(((Class<?>) r[3]).getName(), TestBackend.nextStarted(a).getComponent().getClassName());
		}
		// After clearing DB, a new account with no name shows the placeholder 昵称.
		DB.clear(a);
		a = settings(null);
		assertEquals("昵称", text(a, R.id.myinfo_name));
	}

	@Test
	public void galleryPhotoBecomesTheHeadPhoto() throws Exception {
		Activity a = settings(null);
		// textview2 is the gallery item; it requests JPEG content.
		Intent req = pick(a, R.id.myinfo_head_rl, R.id.textview2);
		assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
		assertEquals("image/jpeg", req.getType());
		// The picked file's Uri comes back as the result data.
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(jpeg(new File(a.getCacheDir(), "p.jpg"))));
		assertFalse(sheet.isShowing());
		assertNotNull(((ImageView) a.findViewById(R.id.myinfo_head)).getDrawable());
		TestBackend.waitForToast("上传成功！");
		List<String> up = b.uploads();
		String url = up.get(up.size() - 1);
		// The last upload's URL must become the account's photo.
		assertEquals(url, b.account(uid).get("photo"));
		// Reopening settings from the tabs must load the new head photo.
		tabs.findViewById(R.id.button_left_rl2).performClick();
		ImageView head = (ImageView) follow(tabs).findViewById(R.id.myinfo_head);
		TestBackend.waitFor(() -> head.getDrawable() != null);
	}

	@Test
	public void cameraShotUploadsCancelAndOfflineDoNot() throws Exception {
		Activity a = settings(null);
		Intent req = pick(a, R.id.myinfo_head_rl, R.id.textview1);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, req.getAction());
		// The camera result carries no data. The photo is read from temp.jpg in external storage,
		// so the file is written before the result arrives.
		jpeg(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
		TestBackend.waitForToast("上传成功！");
		List<String> up = b.uploads();
		assertEquals(up.get(up.size() - 1), b.account(uid).get("photo"));
		// The cancel item closes the sheet and starts nothing.
		pick(a, R.id.myinfo_head_rl, R.id.textview_cancle);
		assertFalse(sheet.isShowing());
		req = pick(a, R.id.myinfo_head_rl, R.id.textview2);
		// A cancelled gallery result also leaves the sheet closed.
		shadowOf(a).receiveResult(req, Activity.RESULT_CANCELED, null);
		assertFalse(sheet.isShowing());
		req = pick(a, R.id.myinfo_head_rl, R.id.textview1);
		// With no network, the app shows the no-connection dialog instead of a waiting popup, and
		// nothing is uploaded.
		offline(a);
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
		assertEquals("您的网络无连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(PostWaiting.popupWindow.isShowing());
		TestBackend.idle();
		assertEquals(up, b.uploads());
	}

	@Test
	public void headPhotoThatCannotBeReadOrUploadedSaysSo() throws Exception {
		Activity a = settings(null);
		List<String> up = b.uploads();
		Intent req = pick(a, R.id.myinfo_head_rl, R.id.textview1);
		// Deleting temp.jpg leaves the camera result with no file to read, which gives the
		// upload-failed toast.
		new File(Environment.getExternalStorageDirectory(), "temp.jpg").delete();
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
		assertEquals("上传图片失败！", ShadowToast.getTextOfLatestToast());
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A local server that answers every request with status 500 and no body.
		down.createContext("/", x -> x.sendResponseHeaders(500, -1));
		down.start();
		// HTTP goes through the 500 server, so the gallery upload is expected to fail.
		System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
		try {
			ShadowToast.reset();
			req = pick(a, R.id.myinfo_head_rl, R.id.textview2);
			shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(jpeg(new File(a.getCacheDir(), "p.jpg"))));
			TestBackend.waitForToast("上传图片失败！");
			assertFalse(PostWaiting.popupWindow.isShowing());
		} finally {
			TestBackend.get();
			// stop(0) shuts the server down without waiting.
			down.stop(0);
		}
		assertEquals(up, b.uploads());
		// Neither failure may add an upload or set the account's photo.
		assertEquals("", b.account(uid).get("photo"));
	}

	@Test
	public void suggestionWithPictureIsKept() throws Exception {
		Activity a = settings(null);
		a.findViewById(R.id.myinfo_help).performClick();
		Activity h = follow(a);
		Intent req = pick(h, R.id.my_info_help_image, R.id.textview1);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, req.getAction());
		jpeg(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		shadowOf(h).receiveResult(req, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) h.findViewById(R.id.my_info_help_image)).getDrawable());
		TestBackend.type(h, R.id.my_info_help_edit, "车没洗干净");
		h.findViewById(R.id.myinfo_help_commit).performClick();
		TestBackend.waitForToast("感谢您的意见！");
		assertTrue(h.isFinishing());
		List<String> up = b.uploads();
		// Exactly one suggestion is stored, carrying the text and the URL of the last upload.
		assertEquals(List.of(Map.of("id", uid, "suggestion", "车没洗干净", "images", up.get(up.size() - 1))), suggestions());
	}

	@Test
	public void suggestionNeedsTextAndGoesAloneWithoutPicture() throws Exception {
		Activity a = settings(null);
		a.findViewById(R.id.myinfo_help).performClick();
		Activity h = follow(a);
		// Text that is only spaces counts as empty.
		TestBackend.type(h, R.id.my_info_help_edit, "  ");
		h.findViewById(R.id.myinfo_help_commit).performClick();
		assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
		Intent req = pick(h, R.id.my_info_help_image, R.id.textview2);
		shadowOf(h).receiveResult(req, Activity.RESULT_OK, new Intent().setData(jpeg(new File(h.getCacheDir(), "p.jpg"))));
		TestBackend.type(h, R.id.my_info_help_edit, "洗车太慢");
		// Offline, the app shows the no-connection dialog, stores nothing, and keeps the page
		// open.
		offline(h);
		h.findViewById(R.id.myinfo_help_commit).performClick();
		assertEquals("您的网络无连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		TestBackend.idle();
		assertTrue(suggestions().isEmpty());
		assertFalse(h.isFinishing());
		// A new help page carries no picture, so this suggestion is sent with an empty images
		// value.
		a.findViewById(R.id.myinfo_help).performClick();
		h = follow(a);
		TestBackend.type(h, R.id.my_info_help_edit, "洗车太慢");
		h.findViewById(R.id.myinfo_help_commit).performClick();
		TestBackend.waitForToast("感谢您的意见！");
		assertTrue(h.isFinishing());
		assertEquals(List.of(Map.of("id", uid, "suggestion", "洗车太慢", "images", "")), suggestions());
	}
}
