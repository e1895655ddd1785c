/*
 * Robolectric tests of the orders tab in MyFragmentActivity, run against the BackendServer from
 * TestBackend. Each test first calls open, which seeds an account and its orders and fills the
 * fields c, a, uid and list; row, pull and the assertions read those fields afterwards. The tests
 * compare rows with the backend's order maps and check that complete rows expand and collapse.
 * They also cover opening ImagePagerActivity on a photo, the delayed rating popup that posts stars
 * and a comment, and the layout OrderAdapter builds for each status and photo count.
 */
package com.pelvinex.tcar.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.TestBackend;
import com.pelvinex.tcar.bean.order.OrderTargetsBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.MyFragmentActivity;
import com.pelvinex.tcar.frame.adapter.OrderAdapter;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.image.ImagePagerActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The orders tab: its list, expanding rows, the photo pager and rating a washed order. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * Every order that open seeds gets B (two before photos) and A (one after photo), so the pager
	 * in photoOpensPagerAtThatPhoto must have exactly two pages.
	 */
	static final String I = "http://server.example/images/", B = I + "before1.png," + I + "before2.png", A = I + "after1.png";
	/**
	 * Each test registers its own mobile because addAccount throws for a mobile that is already
	 * registered.
	 */
	final BackendServer b = TestBackend.get();
	/**
	 * Kept so that a test can drive the activity lifecycle itself, as
	 * leavingBeforeTheRatingWindowOpens does.
	 */
	ActivityController<MyFragmentActivity> c;
	MyFragmentActivity a;
	String uid;
	ListView list;

	/** A new account's user with orders of these statuses (newest listed first), on the orders tab once loaded. */
	String open(String mobile, String... statuses) {
		// Ends as the id of the last order added, or null when no statuses are given.
		String id = null;
		uid = b.addAccount(mobile, "123456");
		// Orders are added in argument order and the list shows them reversed, so open(m, "2",
		// "1") puts the status "1" order in row 0 and returns its id.
		for (String s : statuses) {
			id = b.addOrder(uid, s, B, A);
		}
		// Set before the activity is built, so the user is already in place when setup runs
		// create, start and resume.
		DB.setUserId(RuntimeEnvironment.getApplication(), uid);
		a = (c = Robolectric.buildActivity(MyFragmentActivity.class)).setup().get();
		a.findViewById(R.id.myfragment_second_ll).performClick();
		// Waits until the list view exists and either holds one row per status or, with no
		// statuses, shows the no-data text.
		TestBackend.waitFor(() -> (list = (ListView) a.findViewById(R.id.myorder_list)) != null
				&& (statuses.length > 0 ? list.getCount() == statuses.length : a.findViewById(R.id.nodata_text).isShown()));
		return id;
	}

	/** Pulls the list down; legacy graphics never draws the spinner, so its animation end is delivered here. */
	void pull() throws Exception {
		ViewGroup sw = (ViewGroup) a.findViewById(R.id.id_swipe_ly);
		// Action codes 0, 2, 2, 1 are DOWN, MOVE, MOVE, UP. The finger goes from y 10 to 400 at x
		// 100, which is far enough to start a refresh.
		int[] act = { 0, 2, 2, 1 }, y = { 10, 40, 400, 400 };
		for (int i = 0; i < 4; i++) {
			sw.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), act[i], 100, y[i], 0));
		}
		assertTrue(((SwipeRefreshLayout) sw).isRefreshing());
		// The spinner's animation is never drawn, so View.onAnimationEnd is called by reflection
		// on whichever of the first two children is not the list.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(sw.getChildAt(sw.getChildAt(0) == list ? 1 : 0));
		// Returns only after the reload has ended.
		TestBackend.waitFor(() -> !((SwipeRefreshLayout) sw).isRefreshing());
	}

	View row(int i, int id) {
		// Lets pending work settle first. getChildAt counts visible children, so i is the row
		// position only while the list is not scrolled.
		TestBackend.idle();
		return list.getChildAt(i).findViewById(id);
	}

	PopupWindow popup() {
		// Robolectric's most recently shown PopupWindow for the app, or null if none has been
		// shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void ordersTabListsOrdersAndPullReloads() throws Exception {
		// With no statuses, open waits for the no-data text instead of a row count.
		open("13700000701");
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_text).getVisibility());
		assertEquals(0, list.getCount());
		// These orders are added after the first load, so the list shows them only after pull. The
		// booked order is added last, so it is row 0.
		String done = b.addOrder(uid, "2", B, A), booked = b.addOrder(uid, "0", "", "");
		pull();
		assertEquals(2, list.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.nodata_text).getVisibility());
		assertEquals(b.order(booked).get("code"), text(row(0, R.id.order_number)));
		assertEquals(b.order(booked).get("create_time"), text(row(0, R.id.myorder_item_commit_time)));
		assertEquals(b.order(done).get("washer_cname"), text(row(1, R.id.myorder_item_name)));
		// A complete order that has not been rated has star "0" and an empty comment, and its
		// comment line stays hidden.
		assertEquals(View.GONE, row(1, R.id.order_item_comment).getVisibility());
		// The washer photo loads over HTTP, so the test waits for it.
		TestBackend.waitFor(() -> ((ImageView) row(1, R.id.myorder_head)).getDrawable() != null);
	}

	@Test
	public void completeRowExpandsKeepsStateAndCollapses() {
		open("13700000702", "2");
		list.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, row(0, R.id.myorder_item_complete_expend).getVisibility());
		((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// After notifyDataSetChanged rebinds the row, it must still be expanded.
		View rebuilt = row(0, R.id.myorder_item_complete_expend);
		assertEquals(View.VISIBLE, rebuilt.getVisibility());
		list.getChildAt(0).performClick();
		// Moves the main looper one second ahead so that the delayed collapse work runs before
		// visibility is checked.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, rebuilt.getVisibility());
	}

	@Test
	public void photoOpensPagerAtThatPhoto() {
		open("13700000703", "2");
		list.getChildAt(0).performClick();
		// Clicks the second before photo.
		row(0, R.id.wash_before_image2).performClick();
		Intent in = TestBackend.nextStarted(a);
		assertEquals(ImagePagerActivity.class.getName(), in.getComponent().getClassName());
		Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, in).setup().get();
		ViewPager vp = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
		// The pager opens at index 1, the photo that was clicked, and holds the two URLs of B.
		assertEquals(1, vp.getCurrentItem());
		assertEquals(2, vp.getAdapter().getCount());
		// Waits until both pages exist and the first one has its image.
		TestBackend.waitFor(() -> vp.getChildCount() == 2 && ((ImageView) vp.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void ratingWindowSendsStarsAndCommentOnce() throws Exception {
		String id = open("13700000704", "2", "1");
		// The rating popup is not shown at load time; it appears only after about a second of
		// looper time.
		assertNull(popup());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		PopupWindow p = popup();
		assertTrue(p.isShowing());
		View v = p.getContentView(), send = v.findViewById(R.id.order_popup_commit);
		assertEquals(b.order(id).get("washer_cname"), text(v.findViewById(R.id.myorder_item_name)));
		// Sending with no stars only shows a toast and leaves the window open.
		send.performClick();
		assertEquals("请选择星级评分", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isShowing());
		((RatingBar) v.findViewById(R.id.engineer_list_item_rating)).setRating(4);
		((EditText) v.findViewById(R.id.order_pop_comment)).setText("洗得不错");
		send.performClick();
		TestBackend.waitFor(() -> !p.isShowing());
		// The backend stores the rating as "4.0" and moves wash_status from "1" to "2", as its
		// user/comment route does.
		assertEquals(Arrays.asList("4.0", "洗得不错", "2"),
				Arrays.asList(b.order(id).get("star"), b.order(id).get("comment"), b.order(id).get("wash_status")));
		assertEquals(4f, ((RatingBar) row(0, R.id.engineer_list_item_rating)).getRating(), 0);
		assertEquals("洗得不错", text(row(0, R.id.order_item_comment)));
		assertEquals(View.VISIBLE, row(0, R.id.order_item_comment).getVisibility());
		// Once the popup is gone, the window alpha is 1 again.
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
		// After a reload plus more than the popup delay, no new popup appears, because no status
		// "1" order remains.
		PopupWindow last = popup();
		pull();
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertSame(last, popup());
	}

	@Test
	public void leavingBeforeTheRatingWindowOpens() {
		open("13700000705", "1");
		// The activity is torn down before the one-second popup delay runs out.
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertNull(popup());
		// Destroying the activity also removes it from CommonBaseActivity.activityHolder.
		assertFalse(CommonBaseActivity.activityHolder.contains(a));
	}

	@Test
	public void rowLayoutByStatusAndPhotoSlots() {
		// Slot k is photo k % 4: indexes 0 to 3 are before photos and 4 to 7 are after photos.
		int[] slots = { R.id.wash_before_image1, R.id.wash_before_image2, R.id.wash_before_image3, R.id.wash_before_image4,
				R.id.wash_after_image1, R.id.wash_after_image2, R.id.wash_after_image3, R.id.wash_after_image4 };
		String[] served = { I + "before1.png", I + "before2.png", I + "after1.png", I + "after2.png", I + "washer1.png" };
		// The photo count for each of the seven rows. Row 6 takes two URLs and a trailing comma.
		int[] n = { 1, 1, 2, 3, 4, 5, 2 };
		ArrayList<OrderTargetsBean> beans = new ArrayList<>();
		for (int i = 0; i < n.length; i++) {
			// For example, i = 3 joins three URLs. i = 6 joins two URLs and adds ",", which checks
			// that an empty last item adds no slot.
			String u = String.join(",", Arrays.asList(served).subList(0, n[i])) + (i == 6 ? "," : "");
			OrderTargetsBean o = new OrderTargetsBean();
			// Statuses by row: 0 is "0", 1 is "1", 2 is null, and rows 3 to 6 are "2".
			o.setWash_status(i == 0 ? "0" : i == 1 ? "1" : i == 2 ? null : "2");
			o.setStar("0");
			o.setPhoto_before(u);
			o.setPhoto_after(u);
			beans.add(o);
		}
		OrderAdapter ad = new OrderAdapter(Robolectric.buildActivity(Activity.class).setup().get(), beans);
		for (int i = 0; i < n.length; i++) {
			View v = ad.getView(i, null, null);
			// Only the status "0" row has a commit time view.
			assertEquals(i == 0, v.findViewById(R.id.myorder_item_commit_time) != null);
			for (int k = 0; i > 0 && k < 8; k++) {
				// A slot is clickable only when it has a photo and the row has fewer than five.
				// For example, row 4 (n = 4) has all eight slots clickable, row 5 (n = 5) has
				// none, and row 6 has slots 0, 1, 4 and 5. The message i,k names the failing slot.
				assertEquals(i + "," + k, k % 4 < n[i] && n[i] < 5, v.findViewById(slots[k]).hasOnClickListeners());
			}
		}
	}
}
