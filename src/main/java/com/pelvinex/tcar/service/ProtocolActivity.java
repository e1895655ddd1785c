/*
 * Shows the protocol from a static layout with no network request and no click handling. initView
 * calls showNormalView at once, since nothing here starts a task whose result would call it.
 * onTask and onAfterTaskGetBean return null, and the remaining hooks do nothing.
 */
package com.pelvinex.tcar.service;

import android.view.View;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;

public class ProtocolActivity extends CommonBaseActivity {

	@Override
	public int setLayoutId() {
		return R.layout.service_protocol;
	}

	@Override
	public void initView() {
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
	public Object onTask(int taskId, int num, boolean isShowDlg,
			Object... params) throws Exception {
		return null;
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg,
			Exception exception) {
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so every tap is ignored.
		switch (v.getId()) {

		}
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String input, int taskId) {
		return null;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
	}
}
