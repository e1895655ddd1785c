/*
 * Registers a new user with a phone number, a password and a verification code, then stores the
 * returned user id and opens MyFragmentActivity. Two requests share the base class's task hooks
 * and are told apart by REGIST_POST_CODE and VALID_POST_CODE. onTask builds the parameters,
 * onAfterTaskGetBean parses the JSON into the matching bean, and onAfterTaskAction acts on it. The
 * code button starts the validation request and a Timer countdown, whose ticks reach the UI
 * through the Handler ha. Registration is sent only after checkData passes, which includes
 * matching the typed code against the one the validation response returned.
 */
package com.pelvinex.tcar.login;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.login.RegistDataBean;
import com.pelvinex.tcar.bean.login.ValidDataBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.MyFragmentActivity;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.MyInfoProtocolActivity;
import com.pelvinex.tcar.util.ClickXiaoGuo;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends CommonBaseActivity {

	protected Button regist_button;
	protected EditText regist_phone;
	protected EditText regist_pwd;
	protected TextView regist_protocol;
	protected View regist_protocol_select;
	/**
	 * State of the agreement checkbox; each tap on regist_protocol_select flips it, and checkData
	 * refuses to register while it is false.
	 */
	private boolean isSelect = false;

	protected RegistDataBean registDataBean;
	public static final int REGIST_POST_CODE = 1001;

	protected ValidDataBean validDataBean;
	public static final int VALID_POST_CODE = 1002;
	protected Button verify_code_btn;
	protected EditText verify_code_et;
	/**
	 * Holds the code from the validation response and stays empty until that response arrives.
	 */
	String valid = "";

	@Override
	public int setLayoutId() {
		return R.layout.regist_activity;
	}

	@Override
	public void initView() {
		showNormalView();
		regist_protocol = (TextView) findViewById(R.id.regist_protocol);
		// setFlags replaces the paint's whole flag set with the underline flag alone, so the
		// protocol text is drawn underlined.
		regist_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		regist_button = (Button) findViewById(R.id.regist_button);
		regist_phone = (EditText) findViewById(R.id.regist_phone);
		regist_pwd = (EditText) findViewById(R.id.regist_pwd);
		regist_protocol_select = findViewById(R.id.regist_protocol_select);

		verify_code_btn = (Button) findViewById(R.id.verify_code_btn);
		verify_code_et = (EditText) findViewById(R.id.verify_code_et);
	}

	@Override
	protected void kitcatSet() {
		regist_button.setBackgroundResource(R.drawable.yellow_ripple_bg);
	}

	@Override
	public void initDataAfter() {
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void setViewAction() {
		regist_button.setOnClickListener(this);
		regist_protocol.setOnClickListener(this);
		regist_protocol_select.setOnClickListener(this);
		new ClickXiaoGuo(verify_code_btn) {
			@Override
			public void afterAnimtion(View v) {
				// The blank check trims, but the validation request in onTask sends the phone text
				// as typed.
				if (regist_phone.getText().toString().trim().equals("")) {
					ToastUtil.showLongToast(mContext, "请填写手机号");
				} else {
					// Only one countdown runs at a time: a request and a new Timer start only
					// while no countdown is in progress.
					if (!inDaoJiShi) {
						ToastUtil.showLongToast(mContext, "验证码已发出");
						doHandlerTask(VALID_POST_CODE);
						timer = new Timer();
						// Captures this Timer so the task cancels the one it runs on, even if a
						// later click replaces the timer field.
						final Timer countdown = timer;
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// The task ticks every second after a 1000 ms delay. Ticks 1 to 60
								// show 60 down to 1. After the 60th tick jishi is 0 and the flag
								// drops, so tick 61 sends message 2 to reset the button and
								// cancels the Timer.
								if (inDaoJiShi) {
									ha.sendMessage(ha.obtainMessage(1, jishi, 0));
									jishi--;
									if (jishi == 0) {
										inDaoJiShi = false;
									}
								} else {
									ha.sendEmptyMessage(2);
									countdown.cancel();
								}
							}
						}, 1000, 1000);
						// Set after scheduling; because the first tick waits 1000 ms, the flag is
						// normally already true when the task first reads it.
						inDaoJiShi = true;
					} else {
						ToastUtil.showLongToast(mContext, "不要重复发送");
					}
				}
			}
		};
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
		 // Only registration shows a progress dialog; onAfterTaskGetBean dismisses it for the same
		 // task id.
		 if (taskId == REGIST_POST_CODE) {
		 Utils.showProgressDialog(mContext);
		 }
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg, Object... args) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		// The r parameter carries the action path; any other task id sends a request with no
		// parameters.
		if (taskId == REGIST_POST_CODE) {
			httpArgs.put("r", "user/regist");
			httpArgs.put("mobile", regist_phone.getText().toString());
			httpArgs.put("password", regist_pwd.getText().toString());
			httpArgs.put("valid", verify_code_et.getText().toString());
		} else if (taskId == VALID_POST_CODE) {
			httpArgs.put("r", "user/valid");
			httpArgs.put("mobile", regist_phone.getText().toString());
		}
		return NetAide.getJsonByPara(httpArgs);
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
	public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {
	}

	private boolean checkData() {
		// Checks run in order and only the first failure is toasted; every check must pass for the
		// method to return true.
		if (!Utils.isMobileNO(regist_phone.getText().toString())) {
			ToastUtil.showShortToast(mContext, "请输入正确的手机号");
		} else if (StringUtils.isEmpty(regist_pwd.getText().toString())) {
			ToastUtil.showShortToast(mContext, "请输入密码");
		} else if (StringUtils.isEmpty(verify_code_et.getText().toString())) {
			ToastUtil.showShortToast(mContext, "请输入验证码");
		} else if (!StringUtils.equals(verify_code_et.getText().toString(),
				valid)) {
			// Reached when the typed code differs from valid, including every non-empty code typed
			// before a validation response has set it.
			ToastUtil.showShortToast(mContext, "验证码错误");
		} else if (!isSelect) {
			ToastUtil.showShortToast(mContext, "请同意用户注册协议");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_button:
			if(checkData()){
			  doHandlerTask(REGIST_POST_CODE);
			}
			break;
		case R.id.regist_protocol:
			Utils.startActivity(mContext, MyInfoProtocolActivity.class);
			break;
		case R.id.regist_protocol_select:
			// Toggles the flag and swaps the drawable together so the checkbox image always
			// matches isSelect.
			if (isSelect) {
				isSelect = false;
				regist_protocol_select
						.setBackgroundResource(R.drawable.buy_vip_not_select);
			} else {
				isSelect = true;
				regist_protocol_select
						.setBackgroundResource(R.drawable.buy_vip_select);
			}
			break;
		}
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
		JsonBaseBean jsonBaseBean = null;
		if (taskId == REGIST_POST_CODE) {
			// Closes the dialog that onBeforeTask opened for registration before the result is
			// parsed.
			Utils.dismissDialog();
			registDataBean = JsonUtils.getJsonBean(mContext, result,
					RegistDataBean.class);
			jsonBaseBean = registDataBean;
		} else if (taskId == VALID_POST_CODE) {
			validDataBean = JsonUtils.getJsonBean(mContext, result,
					ValidDataBean.class);
			jsonBaseBean = validDataBean;
		}
		return jsonBaseBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		if (taskId == REGIST_POST_CODE) {
			// Clears other activities and stores the new user id through DB before
			// MyFragmentActivity starts, then closes this screen.
			clearActivity();
			DB.setUserId(mContext, registDataBean.getData().getUser_id());
			Utils.startActivity(mContext, MyFragmentActivity.class);
			finish();
		} else if (taskId == VALID_POST_CODE) {
			// Keeps the server's code for the comparison in checkData.
			valid = validDataBean.getData().getValid();
		}
	}


	Timer timer;
	TimerTask tt;
	// 1: show the remaining seconds sent in arg1 on the button, 2: countdown over, reset the button
	Handler ha = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created ha; the Timer thread only posts messages here and
			// never touches the button itself.
			if (msg.what == 1) {
				verify_code_btn.setText(new StringBuilder(msg.arg1 + "").append(
						"秒"));
			}
			if (msg.what == 2) {
				// Restores jishi to 60 so the next countdown starts from the full count.
				jishi = 60;
				verify_code_btn.setText("获取验证码");
			}
		}
	};
	/**
	 * These are shared by the click handler, the Timer thread and the Handler, hence volatile.
	 */
	volatile Boolean inDaoJiShi = false;
	volatile int jishi = 60;
}
