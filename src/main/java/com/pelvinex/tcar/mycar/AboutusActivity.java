/*
 * Shows a static about page: initView reveals the shared title bar with its back area and a fixed
 * title, then switches straight to the normal view. Every task hook is empty or returns null, so
 * the page sends no requests.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;

public class AboutusActivity extends CommonBaseActivity {

	@Override
	public int setLayoutId() {
		return R.layout.my_info_aboutus;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("关于我们");
		showNormalView();
	}

	@Override
	protected void kitcatSet() {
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
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg, Object... args)
			throws Exception {
		return null;
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {
	}

	@Override
	protected void reconnectClick() {
		showNormalView();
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

}
