/*
 * Presents the my_info_weixin_activity layout as a static page. Every hook the base class requires
 * is left empty: onClick ignores clicks, setViewAction attaches no listeners, and onTask and
 * onAfterTaskGetBean both return null.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;

/**
 * Shows only its layout. Unlike the sibling pages, initView does not reveal the title bar, and no
 * task is ever started.
 */
public class MyInfoWeixinActivity  extends CommonBaseActivity{

	@Override
	public int setLayoutId() {
		return R.layout.my_info_weixin_activity;
	}

	@Override
	public void initView() {
		
		// The normal layout is switched on here, and the title bar keeps whatever visibility the
		// layout and base class give it.
		showNormalView();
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
