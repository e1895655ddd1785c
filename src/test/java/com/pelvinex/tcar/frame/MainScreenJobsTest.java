/*
 * Robolectric tests that build MyFragmentActivity for a new account and drive it through clicks,
 * broadcasts and looper time. They check tab switching with its title bar and tab colours, the
 * order-change broadcast, exiting on a second back press, the carousel's timed paging, and how the
 * service tab follows the account's plan and region. Each test starts through tabs(), which waits
 * until service_end_date has text. That way the service tab's first request has been answered
 * before the test acts.
 */
package com.pelvinex.tcar.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.TestBackend;
import com.pelvinex.tcar.mycar.MessageActivity;
import com.pelvinex.tcar.mycar.MyInfoActivity;
import com.pelvinex.tcar.service.BuyVipActivity;
import com.pelvinex.tcar.service.ExpWashCarActivity;
import com.pelvinex.tcar.service.WashCarAppointmentActivity;

import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tabs of MyFragmentActivity and the service tab (FirstFragment) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	/**
	 * Id of the account created by tabs, used to add orders and plans for that account.
	 */
	private String uid;

	/** A new account of its own, stored as logged in, then the tabs once the service tab has refreshed it. */
	private Activity tabs(String mobile) {
		// addAccount returns the new user id, which is stored so the activity starts as that user.
		uid = TestBackend.get().addAccount(mobile, "123456");
		DB.setUserId(RuntimeEnvironment.getApplication(), uid);
		Activity a = Robolectric.buildActivity(MyFragmentActivity.class).setup().get();
		TextView days = a.findViewById(R.id.service_end_date);
		TestBackend.waitFor(() -> days.length() > 0);
		return a;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles the main looper so work posted by the click runs before the next assertion.
		TestBackend.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String started(Activity a) {
		// Reads the next started intent, which also removes it from Robolectric's queue, so each
		// call sees a later start.
		return TestBackend.nextStarted(a).getComponent().getClassName();
	}

	/** Whether the tab fragment holding the view is the one shown. */
	private static boolean shown(Activity a, int id) {
		// Climbs to the ancestor directly under R.id.content and checks only that ancestor's
		// visibility.
		View v = a.findViewById(id);
		while (((View) v.getParent()).getId() != R.id.content) {
			v = (View) v.getParent();
		}
		return v.getVisibility() == View.VISIBLE;
	}

	private static void assertTab(Activity a, int iv, int tv, int icon, boolean selected) {
		// The icon is compared by the drawable resource it was created from, not by its pixels.
		assertEquals(icon, shadowOf(((ImageView) a.findViewById(iv)).getDrawable()).getCreatedFromResId());
		assertEquals(selected ? 0xFFFFA000 : 0xFF999999, ((TextView) a.findViewById(tv)).getCurrentTextColor());
	}

	@Test
	public void tabsSwitchFragmentTitleAndIcon() {
		Activity a = tabs("13955500001");
		assertTrue(shown(a, R.id.service_end_date));
		// The service tab shows the title image instead of the title text. The other tabs show the
		// text.
		assertTrue(a.findViewById(R.id.titleImage).isShown());
		assertFalse(a.findViewById(R.id.titletext).isShown());
		assertTab(a, R.id.myfragment_first_iv, R.id.myfragment_first_tv, R.drawable.fragment_first_select, true);
		click(a, R.id.myfragment_second_ll);
		assertTrue(shown(a, R.id.myorder_list));
		assertFalse(shown(a, R.id.service_end_date));
		assertEquals("订单", text(a, R.id.titletext));
		assertFalse(a.findViewById(R.id.titleImage).isShown());
		// On the orders tab the right button is hidden and the left one is shown. The car tab
		// hides the left one again.
		assertFalse(a.findViewById(R.id.button_right_rl).isShown());
		assertTrue(a.findViewById(R.id.button_left_rl2).isShown());
		assertTab(a, R.id.myfragment_first_iv, R.id.myfragment_first_tv, R.drawable.fragment_first_default, false);
		assertTab(a, R.id.myfragment_second_iv, R.id.myfragment_second_tv, R.drawable.fragment_second_select, true);
		click(a, R.id.myfragment_third_ll);
		assertTrue(shown(a, R.id.mycar_cname));
		assertFalse(shown(a, R.id.myorder_list));
		assertEquals("我的爱车", text(a, R.id.titletext));
		assertFalse(a.findViewById(R.id.button_left_rl2).isShown());
		assertTab(a, R.id.myfragment_third_iv, R.id.myfragment_third_tv, R.drawable.fragment_third_select, true);
		assertTab(a, R.id.myfragment_second_iv, R.id.myfragment_second_tv, R.drawable.fragment_second_default, false);
		click(a, R.id.myfragment_first_ll);
		assertTrue(shown(a, R.id.service_end_date));
		assertFalse(shown(a, R.id.mycar_cname));
		// Back on the service tab, the left button opens MyInfoActivity and the right one opens
		// MessageActivity.
		assertTrue(a.findViewById(R.id.button_right_rl).isShown());
		click(a, R.id.button_left_rl2);
		assertEquals(MyInfoActivity.class.getName(), started(a));
		click(a, R.id.button_right_rl);
		assertEquals(MessageActivity.class.getName(), started(a));
	}

	@Test
	public void orderChangeBroadcastBringsOrdersTabAndReloads() {
		Activity a = tabs("13955500002");
		click(a, R.id.myfragment_second_ll);
		// With no orders yet the orders tab shows nodata_text. This first visit sets that state
		// before the test leaves the tab.
		TestBackend.waitFor(() -> a.findViewById(R.id.nodata_text).isShown());
		click(a, R.id.myfragment_first_ll);
		TestBackend.get().addOrder(uid, "0", "", "");
		// The broadcast alone, sent while the service tab is shown, must switch to the orders tab
		// and reload the list.
		a.sendBroadcast(new Intent("NOTIFY_CHANGE_ORDER_BROADCAST_TAG"));
		TestBackend.idle();
		assertTrue(shown(a, R.id.myorder_list));
		assertEquals("订单", text(a, R.id.titletext));
		ListView list = a.findViewById(R.id.myorder_list);
		// The reload is asynchronous, so the test waits for the single added order to reach the
		// adapter.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
		assertFalse(a.findViewById(R.id.nodata_text).isShown());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		Activity a = tabs("13955500003");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only shows a toast.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Waiting more than two seconds makes the next press count as a first press again, so it
		// shows the toast and does not finish.
		Thread.sleep(2100);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// System.exit is turned into a SecurityException that carries the status, so the test
		// process keeps running. All other permission checks pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// This press comes right after the previous one, so it must finish the activity and
			// call exit with status 0.
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void carouselShowsGalleryTurnsAndWraps() {
		Activity a = tabs("13955500004");
		ViewPager pager = pager(a.findViewById(R.id.content));
		// The adapter is set only after the data arrives, so it is null until that response is
		// handled.
		TestBackend.waitFor(() -> pager.getAdapter() != null);
		assertEquals(5, pager.getAdapter().getCount());
		// Waits until every created page has a drawable and at least one page exists.
		TestBackend.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
			}
			return pager.getChildCount() > 0;
		});
		int[] seen = new int[6];
		for (int i = 0; i < 6; i++) {
			seen[i] = pager.getCurrentItem();
			// Each 4000 ms step advances one page. After the fourth sample only 1000 ms pass, yet
			// the item goes from 4 to 1, so the wrap happens within that second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 3 ? 1000 : 4000));
		}
		assertArrayEquals(new int[] { 1, 2, 3, 4, 1, 2 }, seen);
	}

	private static ViewPager pager(View v) {
		// Depth-first search for the first ViewPager under the given view. Returns null if there
		// is none.
		if (v instanceof ViewPager) return (ViewPager) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ViewPager p = pager(((ViewGroup) v).getChildAt(i));
			if (p != null) return p;
		}
		return null;
	}

	@Test
	public void serviceTabFollowsAccountAndVipBroadcast() {
		Activity a = tabs("13955500005");
		// A new account has no plan, so it shows zero days and the 包月 label.
		assertEquals("0天", text(a, R.id.service_end_date));
		assertEquals("包月", text(a, R.id.service_buy_vip));
		click(a, R.id.appointment);
		// Without a plan, the appointment button opens the experience booking.
		assertEquals(ExpWashCarActivity.class.getName(), started(a));
		LocalDate today = LocalDate.now();
		// The plan is 30 days long, began five days ago and ends 25 days after today. It must show
		// as 25天 once the broadcast triggers a reload.
		TestBackend.get().setPlan(uid, "30", today.minusDays(5).toString(), today.plusDays(25).toString());
		a.sendBroadcast(new Intent(FirstFragment.NOTIFY_VIP_CHANGE_BROADCAST_TAG));
		TestBackend.waitFor(() -> text(a, R.id.service_end_date).equals("25天"));
		assertEquals("续费", text(a, R.id.service_buy_vip));
		click(a, R.id.appointment);
		assertEquals(WashCarAppointmentActivity.class.getName(), started(a));
		click(a, R.id.service_buy_vip);
		// Buying needs a region. Without one a toast appears and no screen starts.
		assertEquals("请先在我的爱车页面选择您的小区", ShadowToast.getTextOfLatestToast());
		assertNull(TestBackend.nextStarted(a));
		DB.setUserRegionId(a, "10101");
		click(a, R.id.service_buy_vip);
		assertEquals(BuyVipActivity.class.getName(), started(a));
	}
}
