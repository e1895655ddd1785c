/*
 * Collects a car licence plate number, asks the user to confirm it in a centred popup, and only
 * then stores it. Tapping the commit button runs onClick, which rejects an empty field with a
 * toast and otherwise calls showPopupWindowWarning. In the popup, the confirm button writes the
 * text through DB.setCarLicense, returns RESULT_OK to the caller and closes the screen, while the
 * cancel button only dismisses it. backgroundAlpha dims the window while the popup is up and
 * restores it on dismiss. The task callbacks stay empty because nothing is fetched here.
 */
package com.pelvinex.tcar.mycar;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;

/**
 * ClassName: CarLicenseSet <br/>
 * Function: 车牌号设置. <br/>
 *
 */
public class CarLicenseSet extends CommonBaseActivity {
	public static final int CAR_LICENSE_CODE = 4002;
	private EditText car_license_et;
	private Button car_license_commit;

	/**
	 * Holds the popup built by the most recent showPopupWindowWarning call; the button listeners
	 * dismiss through this field, so they act on the popup that is showing.
	 */
	private PopupWindow popupWindowWarning;

	@Override
	public int setLayoutId() {
		return R.layout.activity_car_license_set;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("车牌号");
		showNormalView();
		car_license_et = (EditText) findViewById(R.id.car_license_et);
		car_license_commit = (Button) findViewById(R.id.car_license_commit);
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void initDataAfter() {
	}

	@Override
	public void setViewAction() {
		car_license_commit.setOnClickListener(this);
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
	}

	private void showPopupWindowWarning(View view) {
		// show the popup window
		// 一个自定义的布局，作为显示的内容
		backgroundAlpha(0.3f);// 调整透明度
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.license_warning_popup_window, null);
		// 设置按钮的点击事件
		Button wash_i_know_button = (Button) contentView
				.findViewById(R.id.wash_i_know_button);
		Button cancle_button = (Button) contentView
				.findViewById(R.id.cancle_button);
		TextView wash_waring_tv = (TextView) contentView
				.findViewById(R.id.wash_waring_tv);
		// The message quotes the plate exactly as it is typed at commit time, so the user sees
		// what will be saved.
		wash_waring_tv.setText("您的车牌号为："
				+ car_license_et.getText().toString() + "\n一个用户只能绑定一次车牌号"
				+ "\n如需修改请联系客服！");

		wash_i_know_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field again at confirm time and saves it, and RESULT_OK tells the
				// calling screen a plate was set before this one finishes.
				DB.setCarLicense(mContext, car_license_et.getText().toString());
				setResult(RESULT_OK);
				popupWindowWarning.dismiss();
				finish();
			}
		});
		cancle_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowWarning.dismiss();
			}
		});
		// The final true makes the popup focusable, so it takes input focus while shown.
		popupWindowWarning = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindowWarning.setAnimationStyle(R.style.popwin_anim_style2);

		popupWindowWarning.setTouchable(true);
		popupWindowWarning.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		popupWindowWarning.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			@Override
			public void onDismiss() {
				// Runs after either button dismisses the popup, so the window is set back to full
				// opacity rather than staying at 0.3.
				backgroundAlpha(1f);
			}
		});
		popupWindowWarning.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha 窗口背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not of a single view; 0.3f dims it and
		// 1f is fully opaque.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mContext.getWindow().setAttributes(lp);
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg,
			Object... obj) throws Exception {
		return null;
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg,
			Exception exception) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_license_commit:
			// An empty plate never reaches the popup; the user gets a prompt toast and nothing is
			// saved.
			if (StringUtils.isEmpty(car_license_et.getText().toString())) {
				ToastUtil.showShortToast(mContext, "请输入您的车牌号");
				return;
			}
			// The commit button only serves as the anchor view, and Gravity.CENTER with zero
			// offsets puts the popup in the middle of its window.
			showPopupWindowWarning(car_license_commit);
			break;
		default:
			break;
		}
	}

	@Override
	protected void kitcatSet() {
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String src, int taskId) {
		return null;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
	}

}
