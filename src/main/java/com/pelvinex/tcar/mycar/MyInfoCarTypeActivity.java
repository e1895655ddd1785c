/*
 * Shows the service car type page: a title bar with a back button over a fixed layout. Every other
 * hook is empty or returns null, so the screen has no actions, clicks or requests of its own.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;

public class MyInfoCarTypeActivity extends CommonBaseActivity {

	@Override
	public int setLayoutId() {
		return R.layout.my_info_cartype_activity;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("服务车型说明");
		this.showNormalView();
	}

	@Override
	public void initDataAfter() {
		
	}

	@Override
	public void initDataBefore() {
		
	}

	@Override
	public void setViewAction() {
		
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDialog) {
		
	}

	/**
	 * Returns null and starts nothing; this class never calls doHandlerTask, so no task reaches
	 * here from its own code.
	 */
	@Override
	public Object onTask(int taskId, int num, boolean isShowDialog,
			Object... args) throws Exception {
		return null;
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDialog,
			Exception e) {
		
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
