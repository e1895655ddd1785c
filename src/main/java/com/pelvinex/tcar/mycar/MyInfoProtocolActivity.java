/*
 * Displays a fixed page titled 服务协议 from its layout, with the shared title bar and back area made
 * visible. No click handling, data loading or network task is wired up: the other hooks do
 * nothing, and onTask and onAfterTaskGetBean return null.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;

public class MyInfoProtocolActivity extends CommonBaseActivity{

	@Override
	public int setLayoutId() {
		return R.layout.my_info_protocol_activity;
	}

	@Override
	public void initView() {
		// title
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("服务协议");
		showNormalView(); // 显示正常布局
	}

	@Override
	public void initDataBefore() {
		
	}

	@Override
	public void initDataAfter() {
		
	}

	@Override
	public void setViewAction() {
		
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDialog) {
		
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDialog,
			Object... params) throws Exception {
		// Returning null here, with empty before and after hooks, means any task run on this page
		// has no effect.
		return null;
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDialog, Exception e) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
		return null;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		
	}

	@Override
	protected void kitcatSet() {
		
	}

}
