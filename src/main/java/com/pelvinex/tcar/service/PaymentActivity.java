/*
 * Payment page for a plan. Tapping a method row marks that row and sets payType. Once a method is
 * chosen, pay_commit records the time and runs the BUY_TIME_CODE task behind a progress dialog.
 * onTask sends user/buytime with day_id from the Global.VIP_TYPE intent extra; for the task id
 * WashCarAppointmentActivity.WASH_CAR_EXPERIENCE_CODE it sends user/experience carrying the
 * releasetarget URL from getUrl instead. onAfterTaskGetBean closes the dialog and parses the
 * response into that task's bean field, which onAfterTaskAction passes to WeiXinPayUtil when
 * WeChat is chosen; choosing Alipay only gets a toast. Fields and helpers are protected so a
 * subclass can reuse the page.
 */
package com.pelvinex.tcar.service;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.service.BuyTimeDataBean;
import com.pelvinex.tcar.bean.service.ExperienceDataBean;
import com.pelvinex.tcar.conf.Global;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.util.DateUtils;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

/**
 * 支付: choose Alipay or WeChat, then ask the backend for an order for the VIP_TYPE plan.
 */
public class PaymentActivity extends CommonBaseActivity {
	/**
	 * Values stored in payType by the two select methods. onAfterTaskAction checks for
	 * PAY_TYPE_WEIXIN.
	 */
	public static final int PAY_TYPE_ZHIFUBAO = 1;
	public static final int PAY_TYPE_WEIXIN = 2;
	/**
	 * Task id for the plan purchase. Any id other than the experience code also takes the buytime
	 * branch in onTask.
	 */
	public static final int BUY_TIME_CODE = 10428;

	/** 0 while no payment method is chosen. */
	protected int payType = 0;
	protected long currentTimeInLong;
	/** 0 here, 1 in ExpPaymentActivity. */
	protected int activityType;

	protected RelativeLayout zhifubao_rl, weixinzhifu_rl;
	protected ImageView zhifubao_select, weixin_select;
	protected Button pay_commit;
	protected BuyTimeDataBean buyTimeDataBean;
	protected ExperienceDataBean experienceDataBean;

	@Override
	public int setLayoutId() {
		return R.layout.service_pay;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		showNormalView();
		zhifubao_rl = (RelativeLayout) findViewById(R.id.zhifubao_rl);
		weixinzhifu_rl = (RelativeLayout) findViewById(R.id.weixinzhifu_rl);
		zhifubao_select = (ImageView) findViewById(R.id.zhifubao_select);
		weixin_select = (ImageView) findViewById(R.id.weixin_select);
		pay_commit = (Button) findViewById(R.id.pay_commit);
	}

	@Override
	protected void kitcatSet() {
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void initDataAfter() {
		titletext.setText("支付");
		activityType = 0;
	}

	@Override
	public void setViewAction() {
		zhifubao_rl.setOnClickListener(this);
		weixinzhifu_rl.setOnClickListener(this);
		pay_commit.setOnClickListener(this);
	}

	protected void selectZhifubao() {
		// The two icons are set as a pair, so only the chosen method shows as selected.
		zhifubao_select.setImageResource(R.drawable.buy_vip_select);
		weixin_select.setImageResource(R.drawable.buy_vip_not_select);
		payType = PAY_TYPE_ZHIFUBAO;
	}

	protected void selectWeixin() {
		weixin_select.setImageResource(R.drawable.buy_vip_select);
		zhifubao_select.setImageResource(R.drawable.buy_vip_not_select);
		payType = PAY_TYPE_WEIXIN;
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
			// Without a choice no request is made, and a toast asks for one.
			if (payType != 0) {
				currentTimeInLong = DateUtils.getCurrentTimeInLong();
				doHandlerTask(BUY_TIME_CODE);
			} else {
				ToastUtil.showShortToast(mContext, "请选择支付方式");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
		// Opened before the request and dismissed in onAfterTaskGetBean.
		Utils.showProgressDialog(mContext);
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg, Object... params) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		// The experience code is the only id handled differently. It sends getUrl's result as the
		// url parameter.
		if (taskId == WashCarAppointmentActivity.WASH_CAR_EXPERIENCE_CODE) {
			httpArgs.put("r", "user/experience");
			httpArgs.put("user_id", DB.getUserId(mContext));
			httpArgs.put("url", getUrl());
		} else {
			httpArgs.put("r", "user/buytime");
			httpArgs.put("user_id", DB.getUserId(mContext));
			// day_id is read from the Global.VIP_TYPE extra of the intent that started this
			// screen.
			httpArgs.put("day_id", getIntent().getStringExtra(Global.VIP_TYPE));
		}
		return NetAide.getJsonByPara(httpArgs);
	}

	/**
	 * Same releasetarget URL as WashCarAppointmentActivity.getUrl, marked as experience.
	 */
	protected String getUrl() {
		HttpArgs args_p = new HttpArgs();
		args_p.put("r", "user/releasetarget");
		args_p.put("user_id", DB.getUserId(mContext));
		args_p.put("car_id", DB.getCarId(mContext));
		args_p.put("region_id", DB.getUserRegionId(mContext));
		args_p.put("parking_address", DB.getUserAddress(mContext));
		args_p.put("license", DB.getCarLicense(mContext));
		args_p.put("is_experience", "1");
		// The arguments are appended after '?' to a fixed base address, so the backend receives
		// the whole releasetarget request as one url value.
		return "http://carwash.example/index.php?" + args_p.toString();
	}

	/**
	 * A failed request keeps the page on screen, with the failure toast: 重新加载 would have
	 * nothing to reload here.
	 */
	@Override
	protected void showNetErrView() {
		showNormalView();
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg, Exception exception) {
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String input, int taskId) {
		// Dismissed before parsing so the dialog closes on either branch.
		Utils.dismissDialog();
		if (taskId == WashCarAppointmentActivity.WASH_CAR_EXPERIENCE_CODE) {
			// The parsed bean is kept in a field because onAfterTaskAction reads it later without
			// the response.
			experienceDataBean = (ExperienceDataBean) JsonUtils.getJsonBean(mContext, input, ExperienceDataBean.class);
			return experienceDataBean;
		}
		buyTimeDataBean = (BuyTimeDataBean) JsonUtils.getJsonBean(mContext, input, BuyTimeDataBean.class);
		return buyTimeDataBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		if (payType == PAY_TYPE_WEIXIN) {
			// The task id picks whether WeiXinPayUtil is built from the experience bean or the
			// plan-purchase bean. regToWx runs before startPay.
			WeiXinPayUtil weiXinPayUtil = taskId == WashCarAppointmentActivity.WASH_CAR_EXPERIENCE_CODE
					? new WeiXinPayUtil(mContext, experienceDataBean) : new WeiXinPayUtil(mContext, buyTimeDataBean);
			weiXinPayUtil.regToWx();
			weiXinPayUtil.startPay();
		} else {
			// Any other payType gets a toast asking for WeChat. Here that can only be Alipay,
			// since a commit requires a choice.
			ToastUtil.showShortToast(mContext, "暂不支持支付宝支付，请选择微信支付");
		}
	}
}
