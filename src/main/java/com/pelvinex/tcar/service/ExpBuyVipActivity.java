/*
 * Extends the top-up screen with a fourth card bound to plan index 3 and sends payment to
 * ExpPaymentActivity, passing along the INDENT_CODE from the starting intent. Picking the fourth
 * card sets onetime, and any other pick clears it through the overridden clearStatus.
 */
package com.pelvinex.tcar.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

public class ExpBuyVipActivity extends BuyVipActivity {

	protected ImageView pay_image = null;
	protected RelativeLayout service_buy_vip_pay = null;
	
	private String code;
	private boolean onetime;

	@Override
	public int setLayoutId() {
		return R.layout.service_buy_vip_or_pay;
	}

	@Override
	public void initView() {
		// Null when the starting intent carries no INDENT_CODE; it is handed on unchanged to
		// ExpPaymentActivity.
		code = getIntent().getStringExtra("INDENT_CODE");
		super.initView();
		service_buy_vip_pay = (RelativeLayout) findViewById(R.id.service_buy_vip_pay);
		service_buy_vip_pay.setBackgroundResource(R.drawable.pay_year_bg);
		pay_image = (ImageView) service_buy_vip_pay.findViewById(R.id.service_buy_vip_item_select);
	}
	
	@Override
	public void onAfterTaskAction(int taskId) {
		// The base cards are filled first; the fourth has its own try, so a missing fourth plan
		// leaves the other three shown and hides this card, which then has no plan to pick.
		super.onAfterTaskAction(taskId);
		try{
		initVipValues(service_buy_vip_pay, vipInfoBeans.get(3).getName(),
				vipInfoBeans.get(3).getPrice(), vipInfoBeans.get(3).getDays());
		}catch(Exception e){
			service_buy_vip_pay.setVisibility(View.GONE);
		}
	}
	
	protected void selectPay(){
		clearStatus();
		pay_image.setImageResource(R.drawable.buy_vip_select);
		buy_vip_type = vipInfoBeans.get(3).getId();
		// Set after clearStatus, which resets onetime to false; swapping these two lines would
		// send false for this card too.
		onetime = true;
	}
	
	@Override
	protected void clearStatus() {
		// The base select methods call this, so picking month, season or year also clears onetime
		// and the fourth card's mark.
		onetime = false;
		super.clearStatus();
		pay_image.setImageResource(R.drawable.buy_vip_not_select);
	}
	
	@Override
	public void setViewAction() {
		super.setViewAction();
		service_buy_vip_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPay();
			}
		});
		// Replaces the listener that super.setViewAction put on the pay button, so the base
		// onClick pay branch no longer runs on this screen; this call must stay after the super
		// call.
		wash_car_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(buy_vip_type)){
					Bundle bu = new Bundle();
					bu.putString("INDENT_CODE", code);
					bu.putString("VIP_TYPE", buy_vip_type);
					bu.putBoolean("BUY_ONE_TIME_TYPE", onetime);
					bu.putBoolean("IS_EXP", true);
					Utils.startActivity(mContext, ExpPaymentActivity.class, bu);
				}else{
					ToastUtil.showShortToast(mContext, "请选择支付类型");
				}
			}
		});
	}
}
