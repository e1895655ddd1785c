/*
 * Robolectric tests for the messages list, the static info pages and the network-error page, each
 * run against a backend reached through TestBackend. Each test first registers an account and
 * stores its id through DB, so screens built afterwards load that user's data. The helper open
 * taps a view, reads the intent that tap started and builds the target activity from it, which is
 * how tests move from screen to screen. The error-page test points HTTP at a closed port so the
 * first request fails, and the reconnect button is then expected to load the list.
 */
package com.pelvinex.tcar.mycar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.TestBackend;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.MyFragmentActivity;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.service.BuyVipActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Messages, the static pages and the network-error page against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MessagePagesJobsTest {

	/**
	 * Registers the mobile with a fixed password in the backend, then stores the new id as the
	 * current user so that activities built later load this account; the id is returned for calls
	 * such as addOrder.
	 */
	private static String user(String mobile) {
		String uid = TestBackend.get().addAccount(mobile, "123456");
		DB.setUserId(RuntimeEnvironment.getApplication(), uid);
		return uid;
	}

	/** Clicks the view and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	private static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		Intent next = TestBackend.nextStarted(from);
		// The intent names its target only by class name, so the class is loaded by reflection and
		// the activity is built with that same intent.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static String row(ListView list, int i, int id) {
		// getView with a null convertView builds a fresh row, so one row's text can be read
		// without laying out or scrolling the list.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void messagesListContentAndDate() throws Exception {
		String uid = user("13955500011");
		// With one order, the list should hold the order message at row 0 and the welcome message
		// at row 1.
		TestBackend.get().addOrder(uid, "0", "", "");
		Activity tabs = Robolectric.buildActivity(MyFragmentActivity.class).setup().get();
		Activity m = open(tabs, R.id.button_right_rl);
		assertEquals("消息", ((TextView) m.findViewById(R.id.titletext)).getText().toString());
		ListView list = m.findViewById(R.id.message_list);
		// The adapter is only set once the messages response has been handled, so the count is
		// read after it appears.
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 0, R.id.message_content).startsWith("您的洗车预约已提交，订单号"));
		assertEquals("欢迎使用TCar洗车服务！", row(list, 1, R.id.message_content));
		// The date must be a four-digit year, then two-digit month and day, a space, then
		// two-digit hour and minute.
		assertTrue(row(list, 1, R.id.message_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(list.isShown());
	}

	@Test
	public void staticPagesOpenWithTitleAndLayout() throws Exception {
		user("13955500012");
		Activity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// Parallel arrays: entry i is the row to tap, the title expected on the page it opens, and
		// the prefix of that page's first text. A null title means the title bar must be hidden,
		// as for the weixin row.
		int[] rows = { R.id.myinfo_qa, R.id.myinfo_cartype, R.id.myinfo_protocol, R.id.myinfo_aboutus, R.id.myinfo_weixin };
		String[] titles = { "常见问题", "服务车型说明", "服务协议", "关于我们", null };
		String[] texts = { "问：如何预约洗车？", "服务车型说明", "TCar服务协议", "TCar上门洗车", "微信分享" };
		for (int i = 0; i < rows.length; i++) {
			Activity page = open(info, rows[i]);
			assertEquals(titles[i] != null, page.findViewById(R.id.myfragment_title_top).isShown());
			if (titles[i] != null) {
				assertEquals(titles[i], ((TextView) page.findViewById(R.id.titletext)).getText().toString());
			}
			assertShows(page, texts[i]);
		}
		ActivityController<BuyVipActivity> vip = Robolectric.buildActivity(BuyVipActivity.class).setup();
		// The protocol link on the VIP purchase page must show the same protocol text as the
		// settings row.
		assertShows(open(vip.get(), R.id.service_buy_vip_protocol), "TCar服务协议");
		// A closed page is no longer held for clearActivity or clearCurrentActivity.
		vip.pause().stop().destroy();
		assertFalse(CommonBaseActivity.activityHolder.contains(vip.get()) || CommonBaseActivity.currentActivityHolder.contains(vip.get()));
	}

	private static void assertShows(Activity page, String text) {
		// Each page must have left the waiting state. Its text is the first child of the first
		// child of normal_page, and the actual text doubles as the failure message.
		View normal = page.findViewById(R.id.normal_page);
		assertTrue(normal.isShown());
		assertFalse(page.findViewById(R.id.waiting_page).isShown());
		TextView t = (TextView) ((ViewGroup) ((ViewGroup) normal).getChildAt(0)).getChildAt(0);
		assertTrue(t.getText().toString(), t.getText().toString().startsWith(text));
	}

	@Test
	public void netErrorPageReconnects() throws Exception {
		user("13955500013");
		int closed;
		// Binding port 0 lets the system choose a free port. Closing the socket straight away
		// leaves a port number that nothing listens on.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// HTTP is routed through the closed port, so the messages request is expected to fail with
		// the 请求失败 toast.
		System.setProperty("http.proxyPort", String.valueOf(closed));
		Activity m;
		try {
			m = Robolectric.buildActivity(MessageActivity.class).setup().get();
			TestBackend.waitForToast("请求失败");
		} finally {
			// In finally, so this runs even when the toast never shows up.
			TestBackend.get();
		}
		assertTrue(m.findViewById(R.id.net_error).isShown());
		assertFalse(m.findViewById(R.id.normal_page).isShown());
		m.findViewById(R.id.net_reconnect_bt).performClick();
		// runOneTask runs just the next main-looper task, so the waiting page can be checked
		// before the new request completes.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(m.findViewById(R.id.waiting_page).isShown());
		assertFalse(m.findViewById(R.id.net_error).isShown());
		ListView list = m.findViewById(R.id.message_list);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		// No order was added for this account, so only the welcome message is expected, against
		// two rows in messagesListContentAndDate.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.isShown());
		assertFalse(m.findViewById(R.id.waiting_page).isShown());
	}
}
