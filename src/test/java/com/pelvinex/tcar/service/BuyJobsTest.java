/*
 * Robolectric tests of buying a plan or a one-time wash, from the account page through the plan
 * cards to the payment screens. They run against the BackendServer, whose order maps they read.
 * login drives LoginActivity with password 123456 and waits for it to finish. next checks which
 * activity was started next and builds it from that intent. payByWeixin commits a WeChat payment
 * and looks up the order the server stored under the app's code. The assertions assume that
 * 13800000001 is a sample account on a season plan and 13800000002 has no plan.
 */
package com.pelvinex.tcar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.TestBackend;
import com.pelvinex.tcar.bean.service.VipInfoBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.MyFragmentActivity;
import com.pelvinex.tcar.login.LoginActivity;
import com.pelvinex.tcar.mycar.MyInfoAccountActivity;
import com.pelvinex.tcar.mycar.MyInfoActivity;
import com.pelvinex.tcar.service.adapter.VipAdapter;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Buying jobs against the stand-in backend, up to its unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {
	/**
	 * The toast that appears when WeChat is reported unavailable. payByWeixin waits for it.
	 */
	private static final String NO_WX = "请安装微信或更新微信版本";
	private final BackendServer server = TestBackend.get();

	private void login(String mobile) {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestBackend.type(a, R.id.login_phone, mobile);
		TestBackend.type(a, R.id.login_pwd, "123456");
		a.findViewById(R.id.login_button).performClick();
		// The tests treat LoginActivity finishing as a successful login. The activities built
		// afterwards read that user through DB.
		TestBackend.waitFor(a::isFinishing);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails unless the next started intent targets type. The new activity is built from that
		// intent, so its extras carry over.
		Intent i = TestBackend.nextStarted(from);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A plan card as name|price|time. */
	private static String card(Activity a, int id) {
		// For example, the month card reads "包月|199|服务时长30天".
		return card(a.findViewById(id));
	}

	private static String card(View c) {
		return ((TextView) c.findViewById(R.id.service_buy_vip_item_title)).getText() + "|"
				+ ((TextView) c.findViewById(R.id.service_buy_vip_item_rmb)).getText() + "|"
				+ ((TextView) c.findViewById(R.id.service_buy_vip_item_time)).getText();
	}

	private static boolean marked(Drawable d) {
		// Relies on Robolectric recording the resource a drawable was loaded from. A drawable made
		// any other way gives false.
		return shadowOf(d).getCreatedFromResId() == R.drawable.buy_vip_select;
	}

	/** One letter per card (month, season, year, one-time): x marked, . not. */
	private static String marks(Activity a) {
		// For example, with only the season card chosen the result is ".x..".
		String s = "";
		for (int id : new int[] { R.id.service_buy_vip_month, R.id.service_buy_vip_season, R.id.service_buy_vip_year,
				R.id.service_buy_vip_pay }) {
			s += marked(((ImageView) a.findViewById(id).findViewById(R.id.service_buy_vip_item_select)).getDrawable()) ? "x" : ".";
		}
		return s;
	}

	/** Pays by WeChat on a payment screen; returns the order the backend made for it. */
	private Map<String, String> payByWeixin(PaymentActivity pay) {
		click(pay, R.id.weixinzhifu_rl);
		click(pay, R.id.pay_commit);
		// Outside payForPlan's try block, WXAPIFactory.wxAppSupportAPI is 0, and in that case
		// committing ends in the NO_WX toast.
		TestBackend.waitForToast(NO_WX);
		// Cleared so that later reads of the latest toast do not see this one.
		ShadowToast.reset();
		// A plan purchase fills buyTimeDataBean and a one-time purchase fills experienceDataBean.
		// payment returns null if the server has no order with that code.
		return server.payment(pay.buyTimeDataBean != null ? pay.buyTimeDataBean.getData().getCode()
				: pay.experienceDataBean.getData().getCode());
	}

	@Test
	public void accountPageShowsPlanAndOpensBuying() {
		login("13800000001");
		Activity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		click(info, R.id.myinfo_account);
		Activity acc = next(info, MyInfoAccountActivity.class);
		// The server's stored fields for the logged-in user, used to check the date line.
		Map<String, String> a = server.account(DB.getUserId(acc));
		assertEquals("包季剩余", text(acc, R.id.my_info_account_title));
		assertEquals("80天", text(acc, R.id.my_info_account_rest));
		assertEquals("包季用户", text(acc, R.id.my_info_account_type));
		// The date line joins begin_date and end_date with "-". With no plan both are empty, which
		// gives the bare "-" seen in accountPageWithoutPlan.
		assertEquals(a.get("begin_date") + "-" + a.get("end_date"), text(acc, R.id.my_info_account_date));
		// With a plan the button reads 续费; without one it reads 包月.
		assertEquals("续费", text(acc, R.id.service_buy_vip));
		click(acc, R.id.service_buy_vip);
		next(acc, BuyVipActivity.class);
	}

	@Test
	public void accountPageWithoutPlan() {
		login("13800000002");
		Activity acc = Robolectric.buildActivity(MyInfoAccountActivity.class).setup().get();
		assertEquals("剩余", text(acc, R.id.my_info_account_title));
		assertEquals("0天", text(acc, R.id.my_info_account_rest));
		assertEquals("普通用户", text(acc, R.id.my_info_account_type));
		assertEquals("-", text(acc, R.id.my_info_account_date));
		assertEquals("包月", text(acc, R.id.service_buy_vip));
	}

	@Test
	public void buyPlanFromServiceTab() {
		login("13800000001");
		Activity tabs = Robolectric.buildActivity(MyFragmentActivity.class).setup().get();
		click(tabs, R.id.service_buy_vip);
		BuyVipActivity buy = next(tabs, BuyVipActivity.class);
		// The plan list loads from the server, so the test waits for it before reading the cards.
		TestBackend.waitFor(() -> buy.vipInfoBeans != null);
		assertEquals("包月|199|服务时长30天", card(buy, R.id.service_buy_vip_month));
		assertEquals("包季|549|服务时长90天", card(buy, R.id.service_buy_vip_season));
		assertEquals("包年|1999|服务时长360天", card(buy, R.id.service_buy_vip_year));
		click(buy, R.id.wash_car_pay);
		// Paying before choosing a card only shows a toast.
		assertEquals("请选择充值类型", ShadowToast.getTextOfLatestToast());
		View box = buy.findViewById(R.id.service_buy_vip_protocol_select);
		box.performClick();
		// Each click toggles the protocol box between the buy_vip_select drawable and another one.
		assertTrue(marked(box.getBackground()));
		box.performClick();
		assertFalse(marked(box.getBackground()));
		click(buy, R.id.service_buy_vip_protocol);
		next(buy, ProtocolActivity.class);
		click(buy, R.id.service_buy_vip_year);
		click(buy, R.id.wash_car_pay);
		// The year card is the third, so it passes VIP_TYPE "3".
		assertEquals("3", next(buy, PaymentActivity.class).getIntent().getStringExtra("VIP_TYPE"));
	}

	@Test
	public void payForPlan() {
		login("13800000001");
		// VIP_TYPE "2" is the season plan, which the server prices at 549.
		Intent i = new Intent().putExtra("VIP_TYPE", "2");
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
		click(pay, R.id.pay_commit);
		// Committing with no payment method chosen only shows a toast.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = payByWeixin(pay);
		assertEquals("2", order.get("day_id"));
		assertEquals("549", order.get("price"));
		assertEquals(DB.getUserId(pay), order.get("user_id"));
		click(pay, R.id.zhifubao_rl);
		click(pay, R.id.pay_commit);
		TestBackend.waitForToast("暂不支持支付宝支付，请选择微信支付");
		// With a WeChat app reported, the order goes to jsapi.php and sendReq is asked, which never pays.
		WXAPIFactory.wxAppSupportAPI = 570425345;
		// The finally block sets the value back to 0 so that later tests see WeChat as missing
		// again.
		try {
			click(pay, R.id.weixinzhifu_rl);
			click(pay, R.id.pay_commit);
			// Waits for the app to log "错误" under the tag "asd".
			TestBackend.waitFor(() -> ShadowLog.getLogsForTag("asd").stream().anyMatch(l -> "错误".equals(l.msg)));
			// The server's jsapi route adds prepay_id to the payment order it answered.
			assertTrue(server.payment(pay.buyTimeDataBean.getData().getCode()).containsKey("prepay_id"));
		} finally {
			WXAPIFactory.wxAppSupportAPI = 0;
		}
	}

	@Test
	public void trialPurchase() {
		login("13800000001");
		Activity wash = Robolectric.buildActivity(ExpWashCarActivity.class).setup().get();
		// The go-buy button on the trial wash screen opens ExpBuyVipActivity.
		click(wash, R.id.wash_car_gobuy);
		ExpBuyVipActivity exp = next(wash, ExpBuyVipActivity.class);
		TestBackend.waitFor(() -> exp.vipInfoBeans != null);
		assertEquals("单次洗车|30|服务时长1天", card(exp, R.id.service_buy_vip_pay));
		click(exp, R.id.wash_car_pay);
		assertEquals("请选择支付类型", ShadowToast.getTextOfLatestToast());
		click(exp, R.id.service_buy_vip_pay);
		click(exp, R.id.wash_car_pay);
		ExpPaymentActivity pay = next(exp, ExpPaymentActivity.class);
		assertEquals("确　认", pay.titletext.getText().toString());
		// A one-time purchase arrives with BUY_ONE_TIME_TYPE set to true.
		assertTrue(pay.getIntent().getBooleanExtra("BUY_ONE_TIME_TYPE", false));
		Map<String, String> order = payByWeixin(pay);
		assertEquals("30", order.get("price"));
		// The server's experience route stores the url the app sent along with the one-time price.
		assertTrue(order.get("url"), order.get("url").contains("is_experience=1"));
	}

	@Test
	public void onlyPlansTheServerSentAreShown() {
		VipInfoBean plan = new VipInfoBean();
		plan.setName("包月");
		plan.setPrice("199");
		plan.setDays("30");
		// VipAdapter alone renders one bean in the same card format, with 服务时长 before the days and
		// 天 after them.
		assertEquals("包月|199|服务时长30天", card(new VipAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(plan)).getView(0, null, null)));
		login("13800000001");
		ExpBuyVipActivity exp = Robolectric.buildActivity(ExpBuyVipActivity.class).setup().get();
		TestBackend.waitFor(() -> exp.vipInfoBeans != null);
		// A plan list of two: the year and one-time cards have no plan behind them.
		exp.onAfterTask(BuyVipActivity.BUY_VIP_CODE, 0, false, "{\"code\":\"2000\",\"data\":{\"days\":["
				+ "{\"id\":\"1\",\"name\":\"包月\",\"price\":\"199\",\"days\":\"30\"},"
				+ "{\"id\":\"2\",\"name\":\"包季\",\"price\":\"549\",\"days\":\"90\"}]}}");
		// Only cards with a plan behind them stay shown: season is the second of the two plans,
		// while year and one-time have none.
		assertTrue(exp.findViewById(R.id.service_buy_vip_season).isShown());
		assertFalse(exp.findViewById(R.id.service_buy_vip_year).isShown());
		assertFalse(exp.findViewById(R.id.service_buy_vip_pay).isShown());
	}

	@Test
	public void cardsMarkOneAtATimeAndPickTheTask() {
		login("13800000001");
		ExpBuyVipActivity exp = Robolectric.buildActivity(ExpBuyVipActivity.class).setup().get();
		TestBackend.waitFor(() -> exp.vipInfoBeans != null);
		click(exp, R.id.service_buy_vip_month);
		// Each click marks only the chosen card and unmarks the others.
		assertEquals("x...", marks(exp));
		click(exp, R.id.service_buy_vip_pay);
		assertEquals("...x", marks(exp));
		click(exp, R.id.service_buy_vip_season);
		assertEquals(".x..", marks(exp));
		click(exp, R.id.wash_car_pay);
		ExpPaymentActivity pay = next(exp, ExpPaymentActivity.class);
		// The default here is true, so false means the extra was sent as false for a plan card.
		assertFalse(pay.getIntent().getBooleanExtra("BUY_ONE_TIME_TYPE", true));
		assertEquals("2", payByWeixin(pay).get("day_id"));
		// experienceDataBean stays null, so the season card went through the plan (buytime) order,
		// whose day_id is "2".
		assertEquals(null, pay.experienceDataBean);
	}
}
