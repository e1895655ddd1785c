/*
 * Robolectric tests of the account screens, driven through their views, plus direct checks of
 * Utils.isMobileNO, DB.setLoginBean and JsonUtils.checkJsonData. @Before starts the backend and
 * routes HTTP to it, and each test adds the accounts it needs. The helpers turn each started
 * intent into a built activity, so a flow is followed screen by screen: launch, follow a button to
 * the next screen, type into fields, click and read the toast that click produced. Steps that use
 * the network wait on a toast or on the activity finishing rather than on a fixed delay.
 */
package com.pelvinex.tcar.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.TestBackend;
import com.pelvinex.tcar.bean.NoDataJsonBaseBean;
import com.pelvinex.tcar.bean.login.LoginDataBean;
import com.pelvinex.tcar.conf.Global;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.MyFragmentActivity;
import com.pelvinex.tcar.mycar.MyInfoActivity;
import com.pelvinex.tcar.mycar.MyInfoProtocolActivity;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.Utils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, register, reset the password and log out through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The Robolectric application, used for DB calls and for the launch lookup.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void backend() {
		// Sets the HTTP proxy properties to the backend before each test.
		// logInChecksThenStoresAccount changes one of them and calls get again to restore it.
		TestBackend.get();
	}

	private Activity launch() {
		// The launcher intent starts the screen the app opens first.
		return open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent i) {
		try {
			// Builds the activity class named in the intent, with that intent, and takes it
			// through setup to the resumed state.
			return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks and returns the screen it opened. */
	private static Activity follow(Activity a, int id) {
		a.findViewById(id).performClick();
		return open(TestBackend.nextStarted(a));
	}

	/** Types "id", "text" pairs, clicks, runs ClickXiaoGuo's press animations and returns the latest toast. */
	private static String click(Activity a, int button, Object... typed) {
		// typed holds id and text pairs, so its length is even. For example, (R.id.login_phone,
		// "1") types one field.
		for (int i = 0; i < typed.length; i += 2) {
			TestBackend.type(a, (Integer) typed[i], (String) typed[i + 1]);
		}
		// Cleared first so the value returned comes from this click, or is null if the click
		// showed no toast.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		for (int i = 0; i < 4; i++) {
			// Four 100 ms steps give the main looper 400 ms of time for delayed click handling.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static Activity logIn(Activity login, String mobile, String pwd) {
		click(login, R.id.login_button, R.id.login_phone, mobile, R.id.login_pwd, pwd);
		// A successful login finishes the form and starts the tabs screen, which is then opened.
		TestBackend.waitFor(login::isFinishing);
		return open(TestBackend.nextStarted(login));
	}

	@Test
	public void startShowsFormOrGoesToTabs() {
		// With no stored user id, the launcher shows the form.
		Activity login = launch();
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.login_phone).isShown());
		DB.setUserId(ctx, "7");
		// A stored id makes the launcher finish at once and start MyFragmentActivity.
		Activity again = launch();
		assertTrue(again.isFinishing());
		assertEquals(MyFragmentActivity.class.getName(), TestBackend.nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void logInChecksThenStoresAccount() {
		TestBackend.get().addAccount("13955550001", "pw");
		Activity login = launch();
		// Ten digits fail the local number check before any request is made.
		assertEquals("请输入正确的手机号", click(login, R.id.login_button, R.id.login_phone, "1395555000"));
		assertEquals("请输入密码", click(login, R.id.login_button, R.id.login_phone, "13955550001"));
		click(login, R.id.login_button, R.id.login_pwd, "bad");
		// The wrong password reaches the backend, and its refusal is shown as a toast.
		TestBackend.waitForToast("密码错误");
		// Offline, the form stays with what was typed, not a reload page that reloads nothing.
		System.setProperty("http.proxyPort", "1");
		try {
			click(login, R.id.login_button);
			TestBackend.waitForToast("请求失败");
		} finally {
			TestBackend.get();
		}
		assertTrue(login.findViewById(R.id.login_phone).isShown());
		assertEquals(MyFragmentActivity.class, logIn(login, "13955550001", "pw").getClass());
		assertEquals("13955550001", DB.getUserMobile(ctx));
		assertTrue(DB.hasLogin(ctx));
	}

	@Test
	public void registerChecksCountsDownAndRegisters() {
		TestBackend.get().addAccount("13955550002", "pw");
		Activity login = launch();
		RegistActivity r = (RegistActivity) follow(login, R.id.login_regist);
		assertEquals("请填写手机号", click(r, R.id.verify_code_btn));
		// A valid number is needed to get a code. The countdown then shows seconds on the button.
		assertEquals("验证码已发出", click(r, R.id.verify_code_btn, R.id.regist_phone, "13955550002"));
		// valid holds the expected code once the response arrives, and the tests type it back.
		TestBackend.waitFor(() -> !r.valid.isEmpty());
		TextView btn = (TextView) r.findViewById(R.id.verify_code_btn);
		TestBackend.waitFor(() -> btn.getText().toString().endsWith("秒"));
		// A few seconds may pass before this check, so 60 down to 50 seconds are accepted.
		assertTrue(btn.getText().toString().matches("60秒|5\\d秒"));
		// A second request during the countdown is refused locally.
		assertEquals("不要重复发送", click(r, R.id.verify_code_btn));
		assertEquals(MyInfoProtocolActivity.class, follow(r, R.id.regist_protocol).getClass());
		assertEquals("请输入正确的手机号", click(r, R.id.regist_button, R.id.regist_phone, "1395555000x"));
		assertEquals("请输入密码", click(r, R.id.regist_button, R.id.regist_phone, "13955550002"));
		assertEquals("请输入验证码", click(r, R.id.regist_button, R.id.regist_pwd, "pw2"));
		// A code that differs from valid is refused before any request is made.
		assertEquals("验证码错误", click(r, R.id.regist_button, R.id.verify_code_et, r.valid + "1"));
		assertEquals("请同意用户注册协议", click(r, R.id.regist_button, R.id.verify_code_et, r.valid));
		// Two taps leave the agreement box unchecked, so the next submit still asks for consent.
		click(r, R.id.regist_protocol_select);
		click(r, R.id.regist_protocol_select);
		assertEquals("请同意用户注册协议", click(r, R.id.regist_button));
		click(r, R.id.regist_protocol_select);
		click(r, R.id.regist_button);
		// Every local check passes here, and the server refuses the already registered number, so
		// the screen stays open.
		TestBackend.waitForToast("该手机号已注册");
		assertFalse(r.isFinishing());
		// The code was sent to 13955550002, so the server refuses it for another number.
		click(r, R.id.regist_button, R.id.regist_phone, "13955550003");
		TestBackend.waitForToast("验证码错误");
		assertFalse(r.isFinishing());
		// The countdown timer is cancelled so it does not keep running after the screen is left
		// behind.
		r.timer.cancel();
		RegistActivity r2 = (RegistActivity) follow(login, R.id.login_regist);
		click(r2, R.id.verify_code_btn, R.id.regist_phone, "13955550003");
		TestBackend.waitFor(() -> !r2.valid.isEmpty());
		click(r2, R.id.regist_protocol_select);
		click(r2, R.id.regist_button, R.id.regist_pwd, "pw2", R.id.verify_code_et, r2.valid);
		TestBackend.waitFor(r2::isFinishing);
		// Registering finishes the login form as well as the registration screen.
		assertTrue(login.isFinishing());
		assertEquals(MyFragmentActivity.class.getName(), TestBackend.nextStarted(r2).getComponent().getClassName());
		// The backend account for the stored user id carries the new number, so the stored id
		// belongs to the new account.
		assertEquals("13955550003", TestBackend.get().account(DB.getUserId(ctx)).get("mobile"));
		r2.timer.cancel();
	}

	@Test
	public void resetPasswordChangesIt() {
		TestBackend.get().addAccount("13955550004", "old");
		// A second existing account gives the server a real number for which to refuse the code.
		TestBackend.get().addAccount("13955550006", "other");
		Activity login = launch();
		ForgetPwdActivity f = (ForgetPwdActivity) follow(login, R.id.login_forget_pwd);
		assertEquals("验证码已发出", click(f, R.id.verify_code_btn, R.id.regist_phone, "13955550004"));
		TestBackend.waitFor(() -> !f.valid.isEmpty());
		assertEquals("不要重复发送", click(f, R.id.verify_code_btn));
		// A mismatching code is refused locally.
		assertEquals("验证码错误", click(f, R.id.forget_button, R.id.regist_pwd, "new", R.id.verify_code_et, "x"));
		// The code was sent to 13955550004: the server keeps it from resetting another number.
		click(f, R.id.forget_button, R.id.regist_phone, "13955550006", R.id.verify_code_et, f.valid);
		TestBackend.waitForToast("验证码错误");
		assertFalse(f.isFinishing());
		// Back on the number the code was sent to, the reset succeeds and the screen closes with a
		// toast.
		click(f, R.id.forget_button, R.id.regist_phone, "13955550004");
		TestBackend.waitFor(f::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		f.timer.cancel();
		// After the reset the old password no longer works, and the new one does.
		click(login, R.id.login_button, R.id.login_phone, "13955550004", R.id.login_pwd, "old");
		TestBackend.waitForToast("密码错误");
		assertEquals(MyFragmentActivity.class, logIn(login, "13955550004", "new").getClass());
	}

	@Test
	public void logOutReturnsToForm() {
		TestBackend.get().addAccount("13955550005", "pw");
		Activity tabs = logIn(launch(), "13955550005", "pw");
		TextView days = tabs.findViewById(R.id.service_end_date);
		TestBackend.waitFor(() -> days.length() > 0);
		Activity info = follow(tabs, R.id.button_left_rl2);
		assertEquals(MyInfoActivity.class, info.getClass());
		// Logging out finishes both the tabs screen and the info screen, clears the login and
		// opens the form again.
		Activity back = follow(info, R.id.logout_button);
		assertTrue(tabs.isFinishing() && info.isFinishing());
		assertFalse(DB.hasLogin(ctx));
		assertFalse(back.isFinishing());
		assertTrue(back.findViewById(R.id.login_phone).isShown());
	}

	@Test
	public void isMobileNO() {
		// Accepted numbers are 11 digits starting with 1. The loop covers an empty string, 10 and
		// 12 digits, a leading 2, a letter and a leading space.
		assertTrue(Utils.isMobileNO("13800000001") && Utils.isMobileNO("19912345678"));
		for (String m : new String[] { "", "1380000000", "138000000012", "23800000001", "1380000000a", " 13800000001" }) {
			assertFalse(m, Utils.isMobileNO(m));
		}
	}

	@Test
	public void setLoginBeanMapsPlanVipAndExperience() {
		// buy_type, last_days, has_exp -> stored label, VIP, HAS_EXP; an unknown type keeps the last label
		String[][] rows = { { "30", "5", "0", "包月", "true", "true" }, { "90", "0", "0", "包季", "false", "false" },
				{ "360", "0", "1", "包年", "false", "true" }, { "030", "12", "0", "包年", "true", "true" } };
		// The rows run in order against the same storage, so each row sees the label the previous
		// row left. In these rows VIP is true when last_days is above zero, and HAS_EXP is true
		// when last_days is above zero or has_exp is 1.
		for (String[] r : rows) {
			DB.setLoginBean(ctx, JsonUtils.getJsonBean(ctx, String.format("{\"data\":{\"user_id\":\"3\",\"has_exp\":\"%s\","
					+ "\"car_info\":{\"license\":\"苏A1\"},\"day_info\":{\"buy_type\":\"%s\",\"last_days\":\"%s\"}}}",
					r[2], r[0], r[1]), LoginDataBean.class).getData());
			assertEquals(r[3], DB.getBuyType(ctx));
			assertEquals(r[4], String.valueOf(DB.getIsVip(ctx)));
			assertEquals(r[5], String.valueOf(DB.getHasExp(ctx)));
		}
		// Only the last row's values remain: its 12 days, plus the licence and user id that every
		// row sent.
		assertEquals("12", DB.getBuyLastDate(ctx));
		assertEquals("苏A1", DB.getCarLicense(ctx));
		assertEquals("3", DB.getUserId(ctx));
	}

	private int check(String json, boolean show) {
		ShadowToast.reset();
		// Toasts are cleared before each check so the assertions see only this call's toast.
		return JsonUtils.checkJsonData(ctx, JsonUtils.getJsonBean(ctx, json, NoDataJsonBaseBean.class), show);
	}

	@Test
	public void checkJsonDataOutcomes() {
		// 2000 means success: the result is 0 and no toast appears, even with show set.
		assertEquals(0, check("{\"code\":\"2000\",\"msg\":{\"dialog\":\"ok\"}}", true));
		assertNull(ShadowToast.getTextOfLatestToast());
		String refused = "{\"code\":\"2002\",\"msg\":{\"dialog\":\"拒绝\"}}";
		// 2002 returns 1 and shows the server's dialog text only when show is true.
		assertEquals(1, check(refused, true));
		assertEquals("拒绝", ShadowToast.getTextOfLatestToast());
		assertEquals(1, check(refused, false));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The app's own network-error result returns 2 and shows 请求失败.
		assertEquals(2, check(Global.NET_ERROR, true));
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		// Any other code is a failed request, not a normal answer.
		assertEquals(2, check("{\"code\":\"2001\",\"msg\":{\"dialog\":\"\"}}", false));
	}
}
