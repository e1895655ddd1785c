/*
 * Shows the membership top-up screen: three cards, for month, season and year, are filled from a
 * plan list fetched from the server. The user picks one card and can toggle a protocol checkbox,
 * and the pay button opens PaymentActivity with the chosen plan's id. initDataAfter starts task
 * BUY_VIP_CODE, onTask sends r=user/daylist through NetAide, onAfterTaskGetBean parses the reply
 * into vipDataBean, and onAfterTaskAction copies its day list into vipInfoBeans and writes the
 * cards. Card i is bound to list index i, and buy_vip_type stays empty until a card is clicked.
 */
package com.pelvinex.tcar.service;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.service.VipDataBean;
import com.pelvinex.tcar.bean.service.VipInfoBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

import java.util.List;

public class BuyVipActivity extends CommonBaseActivity {

	/**
	 * Task id handed to doHandlerTask; onTask sends the same request whatever id it gets.
	 */
	public static final int BUY_VIP_CODE = 10349;

	/**
	 * Id of the selected plan, sent on as VIP_TYPE; while it is empty the pay button shows a toast
	 * instead of opening payment.
	 */
	protected String buy_vip_type = "";
	
	protected VipDataBean vipDataBean = null;

	/**
	 * Plans in server order: index 0 fills the month card, 1 the season card and 2 the year card.
	 */
	protected List<VipInfoBean> vipInfoBeans = null;

	protected TextView service_buy_vip_protocol = null;
	protected Button wash_car_pay = null;

	protected RelativeLayout service_buy_vip_month = null;
	protected RelativeLayout service_buy_vip_season = null;
	protected RelativeLayout service_buy_vip_year = null;

	protected ImageView month_image = null;
	protected ImageView season_image = null;
	protected ImageView year_image = null;

	protected View service_buy_vip_protocol_select = null;

	/**
	 * Protocol checkbox state, flipped on each click of its view and mirrored in that view's
	 * background.
	 */
	protected boolean isSelect = false;

	@Override
	public int setLayoutId() {
		return R.layout.service_buy_vip;
	}

	@Override
	public void initView() {
		currentActivityHolder.add(this);
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("充值");

		service_buy_vip_protocol = (TextView) findViewById(R.id.service_buy_vip_protocol);
		service_buy_vip_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wash_car_pay = (Button) findViewById(R.id.wash_car_pay);

		service_buy_vip_month = (RelativeLayout) findViewById(R.id.service_buy_vip_month);
		service_buy_vip_season = (RelativeLayout) findViewById(R.id.service_buy_vip_season);
		service_buy_vip_year = (RelativeLayout) findViewById(R.id.service_buy_vip_year);

		service_buy_vip_month.setBackgroundResource(R.drawable.pay_month_bg);
		service_buy_vip_season.setBackgroundResource(R.drawable.pay_season_bg);
		service_buy_vip_year.setBackgroundResource(R.drawable.pay_year_bg);
		
		// The three cards use the same child ids, so each lookup is scoped to its card to get that
		// card's own selection mark.
		month_image = (ImageView) service_buy_vip_month.findViewById(R.id.service_buy_vip_item_select);
		season_image = (ImageView) service_buy_vip_season.findViewById(R.id.service_buy_vip_item_select);
		year_image = (ImageView) service_buy_vip_year.findViewById(R.id.service_buy_vip_item_select);
		
		service_buy_vip_protocol_select = findViewById(R.id.service_buy_vip_protocol_select);
		service_buy_vip_protocol_select.setOnClickListener(this);
	}
	
	/**
	 * Writes one plan into a card; the lookups go through rl, so the shared child ids resolve
	 * inside that card. With time "30" the third line reads 服务时长30天.
	 */
	protected void initVipValues(RelativeLayout rl, String title, String money, String time){
		TextView vip_title = (TextView) rl.findViewById(R.id.service_buy_vip_item_title);
		TextView vip_money = (TextView) rl.findViewById(R.id.service_buy_vip_item_rmb);
		TextView vip_time = (TextView) rl.findViewById(R.id.service_buy_vip_item_time);
		vip_title.setText(title);
		vip_money.setText(money);
		vip_time.setText("服务时长" + time + "天");
	}

	@Override
	protected void kitcatSet() {
		wash_car_pay.setBackgroundResource(R.drawable.black_ripple_bg);
	}

	@Override
	public void initDataAfter() {
		doHandlerTask(BUY_VIP_CODE);
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void setViewAction() {
		service_buy_vip_protocol.setOnClickListener(this);
		wash_car_pay.setOnClickListener(this);
		
		service_buy_vip_month.setOnClickListener(this);
		service_buy_vip_season.setOnClickListener(this);
		service_buy_vip_year.setOnClickListener(this);
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg,
			Object... params) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		httpArgs.put("r", "user/daylist");
		return NetAide.getJsonByPara(httpArgs);
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg,
			Exception exception) {

	}
	
	/**
	 * Resets all three marks to unselected; each select method calls this first, so only one mark
	 * is lit at a time.
	 */
	protected void clearStatus(){
		month_image.setImageResource(R.drawable.buy_vip_not_select);
		season_image.setImageResource(R.drawable.buy_vip_not_select);
		year_image.setImageResource(R.drawable.buy_vip_not_select);
	}

	protected void selectMonthVip(){
		clearStatus();
		month_image.setImageResource(R.drawable.buy_vip_select);
		// Reads the plan at index 0, so it relies on vipInfoBeans having been filled by
		// onAfterTaskAction.
		buy_vip_type = vipInfoBeans.get(0).getId();
	}
	
	protected void selectSeasonVip(){
		clearStatus();
		season_image.setImageResource(R.drawable.buy_vip_select);
		buy_vip_type = vipInfoBeans.get(1).getId();
	}
	

	protected void selectYearVip(){
		clearStatus();
		year_image.setImageResource(R.drawable.buy_vip_select);
		buy_vip_type = vipInfoBeans.get(2).getId();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.service_buy_vip_month:{
				selectMonthVip();
				break;
			}
			case R.id.service_buy_vip_season:{
				selectSeasonVip();
				break;
			}
			case R.id.service_buy_vip_year:{
				selectYearVip();
				break;
			}
			case R.id.service_buy_vip_protocol_select: {
				// Each click flips the state: false becomes true with the selected image, so two
				// clicks bring back the unselected look.
				if (isSelect) {
					isSelect = false;
					service_buy_vip_protocol_select
							.setBackgroundResource(R.drawable.buy_vip_not_select);
				} else {
					isSelect = true;
					service_buy_vip_protocol_select
							.setBackgroundResource(R.drawable.buy_vip_select);
				}

				break;
			}
			case R.id.service_buy_vip_protocol: {
				Utils.startActivity(mContext, ProtocolActivity.class);
				break;
			}
			case R.id.wash_car_pay: {
				// An empty buy_vip_type means no card was picked yet, so the user gets a toast
				// asking for a top-up type instead of the payment screen.
				if(!StringUtils.isEmpty(buy_vip_type)){
					Bundle bu = new Bundle();
					bu.putString("VIP_TYPE", buy_vip_type);
					Utils.startActivity(mContext, PaymentActivity.class, bu);
				}else{
					ToastUtil.showShortToast(mContext, "请选择充值类型");
				}

				break;
			}
			default:
				break;
		}
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String input, int taskId) {
		showNormalView();
		// The parsed bean is kept in vipDataBean, because onAfterTaskAction reads that field next.
		vipDataBean = (VipDataBean) JsonUtils.getJsonBean(mContext, input, VipDataBean.class);
		return vipDataBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		vipInfoBeans = vipDataBean.getData().getDays();
		// If fewer than three plans come back, the cards already filled keep their values and the
		// rest stay unfilled and are hidden, so no card without a plan can be picked.
		try {
			initVipValues(service_buy_vip_month, vipInfoBeans.get(0).getName(),
					vipInfoBeans.get(0).getPrice(), vipInfoBeans.get(0).getDays());
			initVipValues(service_buy_vip_season, vipInfoBeans.get(1).getName(),
					vipInfoBeans.get(1).getPrice(), vipInfoBeans.get(1).getDays());
			initVipValues(service_buy_vip_year, vipInfoBeans.get(2).getName(),
					vipInfoBeans.get(2).getPrice(), vipInfoBeans.get(2).getDays());
		} catch (Exception e) {
			View[] cards = { service_buy_vip_month, service_buy_vip_season, service_buy_vip_year };
			// Hides the cards from the list size onward. With two plans, get(2) throws after month
			// and season are filled, i starts at 2 and only the year card is hidden; a null list
			// makes get(0) throw and hides all three.
			for (int i = vipInfoBeans == null ? 0 : vipInfoBeans.size(); i < cards.length; i++) {
				cards[i].setVisibility(View.GONE);
			}
		}
	}
}
