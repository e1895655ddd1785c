/*
 * Fills the CommonBaseFragment contract with the activity_fragment layout and empty callbacks. No
 * views are set up and no click or reconnect action runs. onTask and onAfterTaskGetBean return
 * null, so no request is built and no bean is parsed.
 */
package com.pelvinex.tcar.frame;

import android.view.View;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.base.CommonBaseFragment;

public class FourthFragment extends CommonBaseFragment{
	@Override
	public int setLayoutId() {
		return R.layout.activity_fragment;
	}

	@Override
	protected void kitcatSet() {
		
	}

	@Override
	public void initView() {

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

	/**
	 * Returns null for every task id and parameter set.
	 */
	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg, Object... params) throws Exception {
		return null;
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String jsonString, int taskId) {
		return null;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {
		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void reconnectClick() {

	}

}
