/*
 * Shows the membership state saved on the device and offers a button to buy or renew it. Nothing
 * is fetched. initDataAfter reads the buy type, days left and start and end dates from DB and
 * writes them into four text views, and the button opens BuyVipActivity.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.service.BuyVipActivity;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.Utils;

/**
 * ClassName: MyInfoAccountActivity <br/>
 * Function: 账户状态. <br/>
 *
 */
public class MyInfoAccountActivity extends CommonBaseActivity{

	private TextView my_info_account_title;
	private TextView my_info_account_rest;
	private TextView my_info_account_type;
	private TextView my_info_account_date;
	private Button service_buy_vip;

	@Override
	public int setLayoutId() {
		return R.layout.my_info_account;
	}

	@Override
	public void initView() {
		// Registers this activity with currentActivityHolder during view setup.
		currentActivityHolder.add(this);
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("账户状态");
		// The normal view is shown at once because this screen has no loading step.
		showNormalView();

		service_buy_vip = (Button) findViewById(R.id.service_buy_vip);

		my_info_account_title = (TextView) findViewById(R.id.my_info_account_title);
		my_info_account_rest = (TextView) findViewById(R.id.my_info_account_rest);
		my_info_account_type = (TextView) findViewById(R.id.my_info_account_type);
		my_info_account_date = (TextView) findViewById(R.id.my_info_account_date);
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void initDataAfter() {
		my_info_account_title.setText(DB.getBuyType(mContext) + "剩余");
		my_info_account_rest.setText(DB.getBuyLastDate(mContext) + "天");
		// An empty buy type is shown as "普通用户"; otherwise the stored type is followed by "用户".
		my_info_account_type.setText((StringUtils.isEmpty(DB.getBuyType(mContext)) ? "普通" : DB.getBuyType(mContext)) +  "用户");
		// The period is shown as the stored begin date, a dash, then the stored end date.
		my_info_account_date.setText(DB.getBuyBeginDate(mContext) + "-" + DB.getBuyEndDate(mContext));
		// The button label depends only on the begin date: with none stored it offers a first
		// monthly plan, "包月", otherwise a renewal, "续费".
		if (StringUtils.isEmpty(DB.getBuyBeginDate(mContext))){
			service_buy_vip.setText("包月");
		}else{
			service_buy_vip.setText("续费");
		}
	}

	@Override
	public void setViewAction() {
		service_buy_vip.setOnClickListener(this);
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg,
			Object... obj) throws Exception {
		return null;
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg,
			Exception exception) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_buy_vip:
			// Opens the purchase screen without asking for a result back.
			Utils.startActivity(mContext,BuyVipActivity.class);
		    break;
		default:
			break;
		}
	}

	@Override
	protected void kitcatSet() {
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String src, int taskId) {
		return null;
	}

	@Override
	public void onAfterTaskAction(int taskId) {

	}

}
