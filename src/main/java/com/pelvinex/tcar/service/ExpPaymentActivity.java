/*
 * Payment confirmation variant that registers itself in currentActivityHolder, retitles the
 * screen, and on commit starts one of two tasks chosen by the BUY_ONE_TIME_TYPE extra that
 * ExpBuyVipActivity sets.
 */
package com.pelvinex.tcar.service;

import android.view.View;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.util.DateUtils;
import com.pelvinex.tcar.util.ToastUtil;

public class ExpPaymentActivity extends PaymentActivity {

	@Override
	public void initDataBefore() {
		super.initDataBefore();
		currentActivityHolder.add(this);
	}
	@Override
	public void initDataAfter() {
		titletext.setText("确　认");
		activityType = 1;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifubao_rl:
			selectZhifubao();
			break;
		case R.id.weixinzhifu_rl:
			selectWeixin();
			break;
		case R.id.pay_commit:
			// A payType of 0 counts as no method picked, so commit then only shows a toast.
			if (payType != 0) {
				if(getIntent().getBooleanExtra("BUY_ONE_TIME_TYPE", false)){
					currentTimeInLong = DateUtils.getCurrentTimeInLong();
					doHandlerTask(4014);
				}else{
					currentTimeInLong = DateUtils.getCurrentTimeInLong();
					doHandlerTask(10428);
				}
			} else {
				ToastUtil.showShortToast(mContext, "请选择支付方式");
			}
			break;
		default:
			break;
		}
	}
}
