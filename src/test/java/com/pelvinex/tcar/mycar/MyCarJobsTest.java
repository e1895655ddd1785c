/*
 * Robolectric tests for the car settings rows on the tabs screen, car brand search,
 * BrandListProcess, and booking a wash as a VIP, as a trial user and as a logged-out user. Each
 * test drives real activities: open and pick tap a view or list row, and started builds whatever
 * activity that tap launched and records it in last. back then hands a finished child's result
 * code to its host, as the system would. The region helper chains the province, city and region
 * screens this way. The tests check the local DB values and also the account and car records that
 * the backend stores.
 */
package com.pelvinex.tcar.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.TestBackend;
import com.pelvinex.tcar.bean.mycar.BrandDataBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.MyFragmentActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.adapter.BrandListProcess;
import com.pelvinex.tcar.service.BuyVipActivity;
import com.pelvinex.tcar.service.ExpBuyVipActivity;
import com.pelvinex.tcar.service.ExpWashCarActivity;
import com.pelvinex.tcar.service.WashCarAppointmentActivity;
import com.pelvinex.tcar.util.PreferencesUtils;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.BackendServer;

/** The 我的爱车 tab and its settings screens, booking a wash, the trial page. */
@RunWith(RobolectricTestRunner.class)
public class MyCarJobsTest {
	/**
	 * One backend handle for the whole test. Its account and car records are read to confirm what
	 * the screens sent.
	 */
	private final BackendServer b = TestBackend.get();
	/**
	 * The application context used to read and write DB preferences outside any activity.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void myCarTabSetsEachRowAndTheBackendGetsIt() {
		String uid = b.addAccount("13606000001", "pw");
		ActivityController<MyFragmentActivity> c = tabs(uid);
		MyFragmentActivity m = c.get();
		// The third tab holds the car rows. idle lets its loading finish before any row is tapped.
		click(m, R.id.myfragment_third_ll);
		TestBackend.idle();
		Activity a = open(m, R.id.mycar_cname);
		click(a, R.id.car_cname_commit);
		// Committing with an empty name shows a toast instead of saving.
		toast("请输入您的姓名");
		TestBackend.type(a, R.id.c_name_et, "李四");
		click(a, R.id.car_cname_commit);
		shows(c, "李四", R.id.mycar_cname);
		a = open(m, R.id.mycar_brand);
		// Row indexes count the letter headers. In the full list A,奥迪,B,宝马,奔驰,D,大众 index 6 is 大众,
		// and class row 0 is then 高尔夫.
		pick(a, R.id.mycar_select_brand_list, 6);
		pick(a, R.id.mycar_select_class_list, 0);
		shows(c, "大众 高尔夫", R.id.mycar_brand);
		pick(open(m, R.id.mycar_color), R.id.car_color_set_list, 2);
		shows(c, "红色", R.id.mycar_color);
		a = open(m, R.id.mycar_number);
		click(a, R.id.car_license_commit);
		toast("请输入您的车牌号");
		TestBackend.type(a, R.id.car_license_et, "苏B99999");
		click(a, R.id.car_license_commit);
		// Cancelling the confirm popup must leave the local licence empty, so the next line starts
		// the licence entry again.
		click(popup(), R.id.cancle_button);
		assertEquals("", DB.getCarLicense(a));
		licence(a, "苏B99999");
		shows(c, "苏B99999", R.id.mycar_number);
		// With a licence set, tapping the row gives a toast and opens no editor.
		click(m, R.id.mycar_number);
		toast("请联系客服修改车牌号！");
		a = open(m, R.id.mycar_stop);
		click(a, R.id.car_address_commit);
		toast("请输入您的停车位");
		parking(a, "B1-22");
		shows(c, "B1-22", R.id.mycar_stop);
		// Province row 1, city row 0 and region row 1 are picked. The returned province screen
		// must finish once the city result reaches it.
		assertTrue(region(m, R.id.mycar_region, 1, 0, 1).isFinishing());
		shows(c, "西溪花园", R.id.mycar_region);
		assertEquals("浙江省杭州市", DB.getUserProvince(m) + DB.getUserCity(m));
		// The region update reaches the backend asynchronously, so the test polls for it before
		// reading the other fields.
		TestBackend.waitFor(() -> "20102".equals(b.account(uid).get("region_id")));
		assertEquals("李四|B1-22", b.account(uid).get("cname") + "|" + b.account(uid).get("address"));
		assertEquals("42|6|苏B99999", b.car(uid).get("class_id") + "|" + b.car(uid).get("color_id") + "|" + b.car(uid).get("license"));
		assertEquals(b.car(uid).get("car_id"), DB.getCarId(m));
	}

	@Test
	public void selectCarSearchNarrowsBrandsAndClasses() {
		Activity s = Robolectric.buildActivity(SelectCar.class).setup().get();
		ListView k = s.findViewById(R.id.mycar_select_brand_list);
		TestBackend.waitFor(() -> k.getAdapter() != null);
		// A blank search lists every brand with its letter headers. The part after the slash is
		// the class list the search leaves shown.
		assertEquals("A,奥迪,B,宝马,奔驰,D,大众,F,丰田/A4L,Q5", search(s, " "));
		assertEquals("D,大众/高尔夫", search(s, "尔"));
		assertEquals("B,宝马/3系,X1", search(s, "宝"));
		// With no match both lists are empty, and items turns an empty list into "", which leaves
		// just the slash.
		assertEquals("/", search(s, "zz"));
		assertEquals("B,宝马/X1", search(s, "X"));
		pick(s, R.id.mycar_select_class_list, 0);
		// Brand name, brand id, class name and class id are joined with no separator. Picking
		// class row 0 also finishes the screen.
		assertEquals("宝马2X122", DB.getCarBrandName(s) + DB.getCarBrandId(s) + DB.getCarClassName(s) + DB.getCarClassId(s));
		assertTrue(s.isFinishing());
	}

	@Test
	public void brandListProcessGroupsSortsAndKeepsClassIds() throws Exception {
		// The JSON is written with single quotes to avoid escaping, then turned into double quotes
		// before Jackson parses it.
		BrandListProcess p = new BrandListProcess(new ObjectMapper().readValue(("{'data':{'brands':["
				+ "{'brand_id':'1','brand_name':'比亚迪','flag':'B'},{'brand_id':'2','brand_name':'奔驰','flag':'B'},"
				+ "{'brand_id':'3','brand_name':'宝马','flag':'B'},{'brand_id':'4','brand_name':'阿尔法','flag':'A'},"
				+ "{'brand_id':'5','brand_name':'无名','flag':'b'}],'classes':[{'brand_id':'2','class_values':["
				+ "{'class_id':'21','class_name':'S级'},{'class_id':'22','class_name':'C级'}]},{'brand_id':'3','class_values':["
				+ "{'class_id':'31','class_name':'途观'},{'class_id':'32','class_name':'高尔夫'},{'class_id':'33','class_name':'帕萨特'}]}]}}")
				.replace('\'', '"'), BrandDataBean.class));
		// The brand whose flag is lowercase 'b' does not appear, and headers come before their
		// brands. Brands in B are ordered 宝马, 奔驰, 比亚迪, not in input order.
		assertEquals("[A, 阿尔法, B, 宝马, 奔驰, 比亚迪]", p.getBrandList().toString());
		assertEquals("[高尔夫, 帕萨特, 途观]", p.getClassList("宝马").toString());
		assertEquals("32", p.getClassId("高尔夫"));
		// getClassId looks only among the classes of the brand listed last: after 宝马, the 奔驰 class
		// C级 gives "" until getClassList("奔驰") runs.
		assertEquals("", p.getClassId("C级"));
		assertEquals("[C级, S级]", p.getClassList("奔驰").toString());
		assertEquals("22", p.getClassId("C级"));
		// A brand with no classes entry gives an empty list.
		assertEquals("[]", p.getClassList("比亚迪").toString());
	}

	@Test
	public void vipBooksAWashOnceItsInfoIsComplete() {
		String uid = b.addAccount("13606000002", "pw");
		// The plan ends 20 days after today, which the page is expected to show as 20天.
		b.setPlan(uid, "90", LocalDate.now().toString(), LocalDate.now().plusDays(20).toString());
		// These posts go straight to the backend before the screen opens, so the car and name
		// exist but the licence, region and parking do not.
		post("user/addcar", uid, "brand_id", "1", "class_id", "11");
		post("user/updateinfo", uid, "cname", "王五");
		ActivityController<MyFragmentActivity> c = tabs(uid);
		Activity w = open(c.get(), R.id.appointment);
		assertEquals("王五|包季用户|13606000002|您的包季还有20天到期", texts(w, R.id.service_wash_name,
				R.id.service_wash_level, R.id.service_wash_phone, R.id.service_wash_time));
		click(w, R.id.wash_car_gobuy);
		toast("请先完善您的信息！");
		licence(open(w, R.id.mycar_number), "苏C11111");
		// The licence editor opened last hands its result code back to the booking page.
		back(w, last);
		TestBackend.waitFor(() -> "苏C11111".equals(b.car(uid).get("license")));
		// Offline, a failed update keeps the page, not a reload page whose 重新加载 books a wash.
		System.setProperty("http.proxyPort", "1");
		try {
			parking(open(w, R.id.mycar_stop), "B3-8");
			back(w, last);
			toast("请求失败");
		} finally {
			TestBackend.get();
		}
		// After the failed update the parking row must still be on screen.
		assertTrue(w.findViewById(R.id.mycar_stop).isShown());
		parking(open(w, R.id.mycar_stop), "B3-9");
		back(w, last);
		back(w, region(w, R.id.mycar_region, 0, 1, 0));
		TestBackend.waitFor(() -> "苏C11111|B3-9|星海小区".equals(rows(w, R.id.mycar_number, R.id.mycar_stop, R.id.mycar_region)));
		assertEquals("10201|B3-9", b.account(uid).get("region_id") + "|" + b.account(uid).get("address"));
		click(w, R.id.wash_car_gobuy);
		// The first booking shows a notice popup. Ticking never-show clears the DB flag, and its
		// confirm button finishes the page.
		TestBackend.waitFor(() -> popup().findViewById(R.id.wash_never_show_ll) != null);
		click(popup(), R.id.wash_never_show_ll);
		assertFalse(DB.getIsShowPopupwindow(w));
		click(popup(), R.id.wash_i_know_button);
		assertTrue(w.isFinishing());
		ListView orders = c.get().findViewById(R.id.myorder_list);
		TestBackend.waitFor(() -> orders != null && orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
		click(c.get(), R.id.myfragment_first_ll);
		// Since never-show was chosen, the second booking finishes its page with no popup, and the
		// order list reaches two.
		Activity w2 = open(c.get(), R.id.appointment);
		click(w2, R.id.wash_car_gobuy);
		TestBackend.waitFor(() -> w2.isFinishing() && orders.getAdapter().getCount() == 2);
	}

	@Test
	public void bookingWithoutVipOffersVip() {
		// With no user stored the page has no car rows, and booking sends the user to buy VIP.
		Activity w = Robolectric.buildActivity(WashCarAppointmentActivity.class).setup().get();
		assertNull(w.findViewById(R.id.mycar_number));
		click(w, R.id.wash_car_gobuy);
		assertEquals(BuyVipActivity.class.getName(), TestBackend.nextStarted(w).getComponent().getClassName());
	}

	@Test
	public void trialPageBuysOnceANewAccountFillsItsRows() {
		String uid = b.addAccount("13606000003", "pw");
		DB.setUserId(app, uid);
		List<Runnable> held = new ArrayList<>();
		// AsyncTask work queued while the tabs and the booking page start is collected rather than
		// run. After the reset it runs in queue order on the test thread, so the page is built
		// before those requests finish.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity w = open(Robolectric.buildActivity(MyFragmentActivity.class).setup().get(), R.id.appointment);
		ShadowPausedAsyncTask.reset();
		held.forEach(Runnable::run);
		// A new account without VIP gets the trial booking page.
		assertTrue(w instanceof ExpWashCarActivity);
		assertEquals("普通用户|未购买VIP", texts(w, R.id.service_wash_level, R.id.service_wash_time));
		click(w, R.id.wash_car_gobuy);
		toast("请先完善您的信息！");
		licence(open(w, R.id.mycar_number), "苏E12345");
		back(w, last);
		parking(open(w, R.id.mycar_stop), "C2");
		back(w, last);
		back(w, region(w, R.id.mycar_region, 1, 0, 0));
		TestBackend.waitFor(() -> "20101".equals(b.account(uid).get("region_id")) && !DB.getCarId(w).isEmpty());
		click(w, R.id.wash_car_gobuy);
		// Once its rows are filled, the trial page sends booking to the trial VIP purchase screen.
		assertEquals(ExpBuyVipActivity.class.getName(), TestBackend.nextStarted(w).getComponent().getClassName());
	}

	@Test
	public void checkInfoNeedsCarRegionParkingAndLicence() throws Exception {
		Activity w = Robolectric.buildActivity(WashCarAppointmentActivity.class).setup().get();
		// The four preference keys that checkInfo needs; with all set to "7" it passes and
		// isAddCar is false.
		String[] keys = { DB.CAR_ID, DB.REGION_ID, DB.USER_ADDRESS, DB.CAR_LICENSE };
		for (String k : keys) {
			PreferencesUtils.putString(app, k, "7");
		}
		assertTrue(call(w, "checkInfo"));
		assertFalse(call(w, "isAddCar"));
		// Each key is cleared alone, must fail checkInfo, and is then restored before the next key
		// is tried.
		for (String k : keys) {
			PreferencesUtils.putString(app, k, "");
			assertFalse(k, call(w, "checkInfo"));
			PreferencesUtils.putString(app, k, "7");
		}
		// A region id of "0" counts as missing.
		DB.setUserRegionId(app, "0");
		assertFalse(call(w, "checkInfo"));
		// A car id of "0" or "" both count as no car added.
		DB.setCarId(app, "0");
		assertTrue(call(w, "isAddCar"));
		DB.setCarId(app, "");
		assertTrue(call(w, "isAddCar"));
	}

	/**
	 * The activity that started built most recently, or null when nothing was started. back uses
	 * it as the child whose result goes back to the host.
	 */
	private Activity last;

	/**
	 * Stores the user, builds the tabs, and waits until the tabs' loading has saved the account's
	 * mobile into DB.
	 */
	private ActivityController<MyFragmentActivity> tabs(String uid) {
		DB.setUserId(app, uid);
		ActivityController<MyFragmentActivity> c = Robolectric.buildActivity(MyFragmentActivity.class).setup();
		TestBackend.waitFor(() -> !DB.getUserMobile(app).isEmpty());
		return c;
	}

	/**
	 * kv holds key/value pairs and must have even length: "brand_id","1","class_id","11" adds two
	 * fields next to r and user_id.
	 */
	private static void post(String r, String uid, String... kv) {
		HttpArgs a = new HttpArgs();
		a.put("r", r);
		a.put("user_id", uid);
		for (int i = 0; i < kv.length; i += 2) {
			a.put(kv[i], kv[i + 1]);
		}
		NetAide.getJsonByPara(a);
	}

	private static void click(Activity a, int id) {
		click(a.findViewById(id), id);
	}

	/**
	 * View.findViewById returns the view itself when its id matches, so this works both for a view
	 * found in an activity and for a search inside a popup's content view.
	 */
	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	private View popup() {
		// The content view of the PopupWindow shown last in the application.
		return shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView();
	}

	private static void toast(String text) {
		TestBackend.waitForToast(text);
	}

	/** Starts what the activity started last, as the system would. */
	private Activity open(Activity from, int id) {
		click(from, id);
		return started(from);
	}

	private Activity started(Activity from) {
		// A missing intent gives null. Otherwise the named class is built with the intent, and a
		// class that cannot be loaded fails the test.
		Intent i = TestBackend.nextStarted(from);
		try {
			return last = i == null ? null
					: Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits for the list's adapter, clicks the row, and returns what that click started, if
	 * anything.
	 */
	private Activity pick(Activity a, int list, int row) {
		ListView l = a.findViewById(list);
		TestBackend.waitFor(() -> l.getAdapter() != null);
		shadowOf(l).performItemClick(row);
		return started(a);
	}

	/** Province, city and region picked in turn; each hands its result back; returns the province screen. */
	private Activity region(Activity host, int id, int p, int c, int r) {
		Activity ps = open(host, id), cs = pick(ps, R.id.car_area_set_list, p), rs = pick(cs, R.id.car_area_set_list, c);
		pick(rs, R.id.car_area_set_list, r);
		// Results go back in order: the region screen reaches the city screen first, then the city
		// screen reaches the province screen.
		back(cs, rs);
		back(ps, cs);
		return ps;
	}

	/**
	 * The child's start intent tells the host which request the result answers. Only the result
	 * code is passed, with no data.
	 */
	private static void back(Activity host, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
	}

	private void licence(Activity a, String text) {
		TestBackend.type(a, R.id.car_license_et, text);
		click(a, R.id.car_license_commit);
		// The licence commit raises a confirm popup, and its button saves the licence.
		click(popup(), R.id.wash_i_know_button);
	}

	private static void parking(Activity a, String text) {
		TestBackend.type(a, R.id.car_address_et, text);
		click(a, R.id.car_address_commit);
	}

	private static void shows(ActivityController<?> c, String text, int row) {
		// Pausing and resuming the tabs activity comes before the row is read.
		c.pause().resume();
		assertEquals(text, rows(c.get(), row));
	}

	/**
	 * Joins each row's iti_text2 with "|" and drops the leading bar. At least one id is needed,
	 * since substring(1) throws on an empty string.
	 */
	private static String rows(Activity a, int... ids) {
		String s = "";
		for (int id : ids) {
			s += "|" + ((TextView) a.findViewById(id).findViewById(R.id.iti_text2)).getText();
		}
		return s.substring(1);
	}

	private static String texts(Activity a, int... ids) {
		String s = "";
		for (int id : ids) {
			s += "|" + ((TextView) a.findViewById(id)).getText();
		}
		return s.substring(1);
	}

	private static String search(Activity s, String text) {
		TestBackend.type(s, R.id.select_car_search, text);
		click(s, R.id.search_rl);
		// Types the query, taps search, and returns the brands and the classes as
		// "brands/classes".
		return items(s.findViewById(R.id.mycar_select_brand_list)) + "/" + items(s.findViewById(R.id.mycar_select_class_list));
	}

	private static String items(ListView l) {
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			s += "," + l.getAdapter().getItem(i);
		}
		// An empty list gives "" instead of throwing on substring.
		return s.isEmpty() ? s : s.substring(1);
	}

	private static boolean call(Activity w, String name) throws Exception {
		// getDeclaredMethod finds the method even when it is not public, and setAccessible lets it
		// be invoked on the page.
		Method m = WashCarAppointmentActivity.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return (Boolean) m.invoke(w);
	}
}
