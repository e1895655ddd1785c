/*
 * Shows the signed-in user's messages. Opening the screen starts a fetch of "user/messagelist"
 * with the stored user id. The reply is parsed into messageListDataBean, and its message list is
 * handed to a MessageAdapter. The list is display-only: no clicks are handled.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;
import android.widget.ListView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.mycar.MessageListDataBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.adapter.MessageAdapter;
import com.pelvinex.tcar.util.JsonUtils;

public class MessageActivity extends CommonBaseActivity{

	protected ListView message_list;
	/**
	 * Written by onAfterTaskGetBean and read by onAfterTaskAction, so the second relies on the
	 * first having run for the same task.
	 */
	protected MessageListDataBean messageListDataBean;
	protected MessageAdapter messageAdapter;
	public static final int GET_MESSAGE_LIST_CODE = 11349;
	
	@Override
	public int setLayoutId() {
		return R.layout.message_activity;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("消息");

		message_list = (ListView) findViewById(R.id.message_list);
	}

	@Override
	public void initDataBefore() {
		
	}

	@Override
	public void initDataAfter() {
		doHandlerTask(GET_MESSAGE_LIST_CODE);

	}

	@Override
	public void setViewAction() {
		
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
		
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg,
			Object... obj) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		httpArgs.put("r", "user/messagelist");
		// The user id comes from local storage through DB, so the list belongs to whichever user
		// is saved on the device.
		httpArgs.put("user_id", DB.getUserId(mContext));
		return NetAide.getJsonByPara(httpArgs);
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg,
			Exception exception) {
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void kitcatSet() {
		
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String src, int taskId) {
		// The normal view is shown as soon as the reply arrives, before it is parsed.
		showNormalView();
		messageListDataBean = JsonUtils.getJsonBean(mContext, src,MessageListDataBean.class);
		return messageListDataBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		// Each completed fetch builds a new adapter rather than updating an existing one.
		messageAdapter = new MessageAdapter(mContext, messageListDataBean.getData().getMessage());
		message_list.setAdapter(messageAdapter);
	}

}
