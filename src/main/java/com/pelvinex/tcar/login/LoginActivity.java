/*
 * Login screen. If DB already reports a login, it jumps straight to MyFragmentActivity. Otherwise
 * the phone number and password are validated locally and a user/login request is posted. On
 * success, the returned LoginBean is stored through DB.setLoginBean and the main screen opens. The
 * forgot-password and register links open their own screens.
 */
package com.pelvinex.tcar.login;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.login.LoginBean;
import com.pelvinex.tcar.bean.login.LoginDataBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.MyFragmentActivity;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

public class LoginActivity extends CommonBaseActivity {

	protected Button login_button;
	protected TextView login_forget_pwd;
	protected TextView login_regist;
	protected EditText login_phone;
	protected EditText login_pwd;
	protected LoginBean loginBean;
	protected LoginDataBean loginDataBean;

	public final static int LOGIN_POST_CODE = 1002;

	@Override
	public int setLayoutId() {
		return R.layout.login_activity;
	}

	@Override
	public void initView() {
		// finish() does not stop onCreate, so the lookups below and the later hooks still run and
		// find their views.
		if (DB.hasLogin(mContext)) {
			Utils.startActivity(mContext, MyFragmentActivity.class);
			finish();
		}
		showNormalView();
		login_button = (Button) findViewById(R.id.login_button);
		login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
		login_regist = (TextView) findViewById(R.id.login_regist);
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
	}

	@Override
	protected void kitcatSet() {
		login_button.setBackgroundResource(R.drawable.yellow_ripple_bg);
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void initDataAfter() {
	}

	@Override
	public void setViewAction() {
		login_button.setOnClickListener(this);
		login_forget_pwd.setOnClickListener(this);
		login_regist.setOnClickListener(this);
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
		// There is only one task, so the dialog is shown for every request.
		Utils.showProgressDialog(mContext);
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg,
			Object... params) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		// Credentials are read from the inputs when the task runs, after checkData accepted them.
		httpArgs.put("r", "user/login");
		httpArgs.put("mobile", login_phone.getText().toString());
		httpArgs.put("password", login_pwd.getText().toString());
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

	private boolean checkData() {
		// The phone format is checked first, then that a password was entered.
		if (!Utils.isMobileNO(login_phone.getText().toString())) {
			ToastUtil.showShortToast(mContext, "请输入正确的手机号");
		} else if (StringUtils.isEmpty(login_pwd.getText().toString())) {
			ToastUtil.showShortToast(mContext, "请输入密码");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forget_pwd:
			Utils.startActivity(mContext, ForgetPwdActivity.class);
			break;
		case R.id.login_regist:
			Utils.startActivity(mContext, RegistActivity.class);
			break;
		case R.id.login_button:
			if (checkData()) {
				doHandlerTask(LOGIN_POST_CODE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String input, int taskId) {
		// Dismisses the dialog shown in onBeforeTask before parsing the reply.
		Utils.dismissDialog();
		loginDataBean = JsonUtils.getJsonBean(mContext, input,
				LoginDataBean.class);
		return loginDataBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		// Reached only when checkJsonData returned 0, so the login data is stored only after a
		// successful reply.
		loginBean = loginDataBean.getData();
		Log.e("asd", "---------------save login bean");
		DB.setLoginBean(mContext, loginBean);
		Utils.startActivity(mContext, MyFragmentActivity.class);
		finish();
	}
}
