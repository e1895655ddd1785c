/*
 * Displays a fixed page titled 常见问题 from its layout and makes the shared title bar and back area
 * visible. Every other hook is empty: clicks are ignored, and onTask and onAfterTaskGetBean return
 * null, so the page only shows its static content.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;

public class MyInfoQAActivity  extends CommonBaseActivity {

	@Override
	public int setLayoutId() {
		return R.layout.my_info_qa_activity;
	}

	@Override
	public void initView() {
		// title
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("常见问题");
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
		// No request is built here, and the empty hooks around it leave the page unchanged.
		return null;
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDialog, Exception e) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void kitcatSet() {
		
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
		return null;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		
	}

}
