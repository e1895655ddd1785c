/*
 * Password reset screen. Tapping the code button sends a user/valid request and starts a 60-second
 * countdown on that button. The code from the reply is stored in valid. The submit button checks
 * the form locally, including comparing the typed code with valid, and only then posts
 * user/changepwd; success closes the screen. The countdown runs on a Timer thread and sends
 * messages to ha, which updates the button on the main thread.
 */
package com.pelvinex.tcar.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.NoDataJsonBaseBean;
import com.pelvinex.tcar.bean.login.ValidDataBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.util.ClickXiaoGuo;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends CommonBaseActivity {

	protected ValidDataBean validDataBean;
	protected Button forget_button;
	protected Button verify_code_btn;
	protected EditText regist_phone;
	/**
	 * Task ids that tell the two requests apart in every callback.
	 */
	public final static int FORGET_POST_CODE = 2001;
	public final static int VALID_POST_CODE = 2002;
	protected EditText regist_pwd, verify_code_et;
	/**
	 * Set only when a VALID_POST_CODE reply passes the JSON check.
	 */
	String valid = "";
	Timer timer;
	TimerTask tt;

	@Override
	public int setLayoutId() {
		return R.layout.forget_pwd_activity;
	}

	@Override
	public void initView() {
		// There is no initial load, so the normal pane is shown at once.
		showNormalView();
		forget_button = (Button) findViewById(R.id.forget_button);
		regist_phone = (EditText) findViewById(R.id.regist_phone);
		regist_pwd = (EditText) findViewById(R.id.regist_pwd);
		verify_code_et = (EditText) findViewById(R.id.verify_code_et);
		verify_code_btn = (Button) findViewById(R.id.verify_code_btn);
	}

	@Override
	protected void kitcatSet() {
		forget_button.setBackgroundResource(R.drawable.yellow_ripple_bg);
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void initDataAfter() {
	}

	@Override
	public void setViewAction() {
		forget_button.setOnClickListener(this);
		// The anonymous ClickXiaoGuo subclass supplies afterAnimtion as the handler for
		// verify_code_btn.
		new ClickXiaoGuo(verify_code_btn) {

			@Override
			public void afterAnimtion(View v) {
				if (regist_phone.getText().toString().trim().equals("")) {
					ToastUtil.showLongToast(mContext, "请填写手机号");
				} else if (!inDaoJiShi) {
					ToastUtil.showLongToast(mContext, "验证码已发出");
					doHandlerTask(VALID_POST_CODE);
					timer = new Timer();
					final Timer countdown = timer;
					// First tick after 1s, then every second. With jishi at 60, the ticks show 60秒
					// down to 1秒. The 60th tick brings jishi to 0 and clears inDaoJiShi, and the
					// 61st sends message 2 and cancels the timer.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (inDaoJiShi) {
								// The remaining seconds travel in arg1 because the Timer thread
								// must not touch views.
								ha.sendMessage(ha.obtainMessage(1, jishi, 0));
								jishi--;
								if (jishi == 0) {
									inDaoJiShi = false;
								}
							} else {
								ha.sendEmptyMessage(2);
								// 倒计时结束后停止本计时器及其线程
								countdown.cancel();
							}
						}
					}, 1000, 1000);
					// The flag is set right after scheduling, a second before the first tick reads
					// it. While it is set, further taps only show a toast.
					inDaoJiShi = true;
				} else {
					ToastUtil.showLongToast(mContext, "不要重复发送");
				}
			}
		};
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
		// Only the reset request shows a progress dialog. The code request runs without one.
		if (taskId == FORGET_POST_CODE) {
			Utils.showProgressDialog(mContext);
		}
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg,
			Object... params) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		// "r" names the server action. The other fields are read from the inputs at the moment the
		// task runs.
		if (taskId == FORGET_POST_CODE) {
			httpArgs.put("r", "user/changepwd");
			httpArgs.put("mobile", regist_phone.getText().toString());
			httpArgs.put("password", regist_pwd.getText().toString());
			httpArgs.put("valid", verify_code_et.getText().toString());
		}else if (taskId == VALID_POST_CODE) {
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
	public void onTaskError(int taskId, int num, boolean isShowDlg,
			Exception exception) {

	}

	/**
	 * Checks run in order; the first failure shows its toast and returns false.
	 */
	private boolean checkData() {
		if (!Utils.isMobileNO(regist_phone.getText().toString())) {
			ToastUtil.showShortToast(mContext, "请输入正确的手机号");
		} else if (StringUtils.isEmpty(regist_pwd.getText().toString())) {
			ToastUtil.showShortToast(mContext, "请输入密码");
		} else if (StringUtils.isEmpty(verify_code_et.getText().toString())) {
			ToastUtil.showShortToast(mContext, "请输入验证码");
		} else if (!StringUtils.equals(verify_code_et.getText().toString(),
				valid)) {
			ToastUtil.showShortToast(mContext, "验证码错误");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_button:
			if (checkData()) {
				doHandlerTask(FORGET_POST_CODE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String input, int taskId) {
		JsonBaseBean jsonBean = null;
		if (taskId == FORGET_POST_CODE) {
			// The dialog is dismissed only for the reset request, matching onBeforeTask.
			Utils.dismissDialog();
			jsonBean = JsonUtils.getJsonBean(mContext, input,
					NoDataJsonBaseBean.class);
		}else if (taskId == VALID_POST_CODE) {
			// Kept in a field so onAfterTaskAction can read the code after the check passes.
			validDataBean  = JsonUtils.getJsonBean(mContext, input,
					ValidDataBean.class);
			jsonBean = validDataBean;
		}
		return jsonBean;
	}


	/**
	 * Volatile because the Timer thread decrements it and message 2 resets it on the main thread.
	 */
	volatile int jishi = 60;

	Handler ha = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				verify_code_btn.setText(msg.arg1 + "秒");
			}
			if (msg.what == 2) {
				// Resetting to 60 here lets the next tap start a full countdown.
				jishi = 60;
				verify_code_btn.setText("获取验证码");
			}
		};
	};
	volatile Boolean inDaoJiShi = false;

	@Override
	public void onAfterTaskAction(int taskId) {
		if (taskId == FORGET_POST_CODE) {
			ToastUtil.showShortToast(mContext, "密码修改成功");
			finish();
		}else if (taskId == VALID_POST_CODE) {
			// Runs only after checkJsonData returned 0 for this reply.
			valid = validDataBean.getData().getValid();
		} 
	}

}
