/*
 * Shows the car owner's six profile rows (name, model, colour, licence plate, parking spot,
 * community), opens the matching editor screen when a row is tapped, and sends edits to the
 * backend. initDataAfter fills the rows and keeps joined snapshots of the car values and the user
 * values. frameResume rebuilds both snapshots, and each one that differs queues a task whose id
 * onTask turns into request arguments. onAfterTaskAction moves a snapshot forward once its task's
 * response is handled. Adding a car is followed by a user/login request whose car_info supplies
 * the new car id, so later car edits go out as updates.
 */
package com.pelvinex.tcar.frame;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.NoDataJsonBaseBean;
import com.pelvinex.tcar.bean.login.LoginDataBean;
import com.pelvinex.tcar.frame.base.CommonBaseFragment;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.CarAddressSet;
import com.pelvinex.tcar.mycar.CarCNameSet;
import com.pelvinex.tcar.mycar.CarColorSet;
import com.pelvinex.tcar.mycar.CarLicenseSet;
import com.pelvinex.tcar.mycar.CarProvinceSet;
import com.pelvinex.tcar.mycar.SelectCar;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

/**
 * 我的爱车
 */
public class ThirdFragment extends CommonBaseFragment {
	/**
	 * Task ids passed to doHandlerTask and matched again in onTask, onAfterTaskGetBean and
	 * onAfterTaskAction. frameResume queues 5012 or 5013 and 5011, and onAfterTaskAction queues
	 * 5014 after 5012.
	 */
	public static final int MYCAR_ADD_CAR_CODE = 5012;
	public static final int MYCAR_UPDATE_CAR_CODE = 5013;
	public static final int MYCAR_UPDATE_INFO_CODE = 5011;
	public static final int MYCAR_CAR_ID_CODE = 5014;

	/**
	 * Row layouts that share the child ids filled by setInfoViewValues, and that all send their
	 * clicks to onClick.
	 */
	private RelativeLayout mycar_cname, mycar_brand, mycar_color, mycar_number, mycar_stop, mycar_region;
	/** Car and user values the backend is known to hold. */
	private String carInfo, userInfo;
	/**
	 * Kept between onAfterTaskGetBean and onAfterTaskAction of the car-id task, because the second
	 * call reads the car id from it.
	 */
	private LoginDataBean loginDataBean;

	@Override
	public int setLayoutId() {
		return R.layout.activity_base;
	}

	@Override
	protected void kitcatSet() {
	}

	@Override
	public void initView() {
		// The page is inflated into normal_page of the shared activity_base layout and switched to
		// its normal view before the rows are looked up in it.
		View view = View.inflate(context, R.layout.fragment_mycar, null);
		normal_page.addView(view);
		showNormalView();
		mycar_cname = (RelativeLayout) view.findViewById(R.id.mycar_cname);
		mycar_brand = (RelativeLayout) view.findViewById(R.id.mycar_brand);
		mycar_color = (RelativeLayout) view.findViewById(R.id.mycar_color);
		mycar_number = (RelativeLayout) view.findViewById(R.id.mycar_number);
		mycar_stop = (RelativeLayout) view.findViewById(R.id.mycar_stop);
		mycar_region = (RelativeLayout) view.findViewById(R.id.mycar_region);
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void initDataAfter() {
		// Rows are filled before the snapshots are taken, and taking the snapshots here means the
		// values present on opening are not sent again by the first frameResume.
		infoValueSet();
		carInfo = getCarInfo();
		userInfo = getUserInfo();
	}

	@Override
	public void setViewAction() {
		mycar_cname.setOnClickListener(this);
		mycar_brand.setOnClickListener(this);
		mycar_color.setOnClickListener(this);
		mycar_number.setOnClickListener(this);
		mycar_stop.setOnClickListener(this);
		mycar_region.setOnClickListener(this);
	}

	/**
	 * Shows the stored values again and sends what changed since the last successful request.
	 */
	public void frameResume() {
		// The tab's view may not exist yet when the tab was only just added.
		if (contentLayout == null) {
			return;
		}
		infoValueSet();
		// Car values go out only when the snapshot changed and a model class or a licence is set.
		// For example, picking only a colour while neither is set sends nothing and leaves carInfo
		// as it is, so the colour goes out once a licence is entered. isAddCar chooses between
		// creating the car and updating it.
		if (!getCarInfo().equals(carInfo) && (!StringUtils.isEmpty(DB.getCarClassId(context)) || !StringUtils.isEmpty(DB.getCarLicense(context)))) {
			doHandlerTask(isAddCar() ? MYCAR_ADD_CAR_CODE : MYCAR_UPDATE_CAR_CODE);
		}
		// User values are compared on their own, so one resume can queue both a car task and an
		// info task.
		if (!getUserInfo().equals(userInfo)) {
			doHandlerTask(MYCAR_UPDATE_INFO_CODE);
		}
	}

	private String getCarInfo() {
		// Joined with '|' so that comparing one string tells whether any of the four car fields
		// that are sent has changed.
		return DB.getCarBrandId(context) + "|" + DB.getCarClassId(context) + "|" + DB.getCarColorId(context) + "|" + DB.getCarLicense(context);
	}

	private String getUserInfo() {
		return DB.getCName(context) + "|" + DB.getUserAddress(context) + "|" + DB.getUserRegionId(context);
	}

	/**
	 * 车辆是否存在
	 * @return true 不存在 false 存在
	 */
	private boolean isAddCar() {
		// An empty id and "0" both count as no car yet.
		return StringUtils.isEmpty(DB.getCarId(context)) || DB.getCarId(context).equals("0");
	}

	private void infoValueSet() {
		setInfoViewValues(mycar_cname, R.drawable.myinf_account_icon, "姓名", DB.getCName(context));
		// The model row shows the brand and the class separated by a space.
		setInfoViewValues(mycar_brand, R.drawable.myinfo_cartype_icon, "车型", DB.getCarBrandName(context) + " " + DB.getCarClassName(context));
		setInfoViewValues(mycar_color, R.drawable.mycar_type_icon, "颜色", DB.getCarColorName(context));
		setInfoViewValues(mycar_number, R.drawable.mycar_number_icon, "车牌号", DB.getCarLicense(context));
		setInfoViewValues(mycar_stop, R.drawable.stop_blue, "停车位", DB.getUserAddress(context));
		setInfoViewValues(mycar_region, R.drawable.mycar_type_icon, "小区名", DB.getUserRegion(context));
	}

	/**
	 * Every row holds the same three child ids, so the lookups are scoped to the row passed in.
	 */
	private void setInfoViewValues(RelativeLayout mycarLayout, int imageResource, String title, String value) {
		((ImageView) mycarLayout.findViewById(R.id.iti_left_image)).setImageResource(imageResource);
		((TextView) mycarLayout.findViewById(R.id.iti_text)).setText(title);
		((TextView) mycarLayout.findViewById(R.id.iti_text2)).setText(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycar_cname:
			Utils.startActivity(context, CarCNameSet.class);
			break;
		case R.id.mycar_brand:
			Utils.startActivity(context, SelectCar.class);
			break;
		case R.id.mycar_color:
			Utils.startActivity(context, CarColorSet.class);
			break;
		case R.id.mycar_number:
			// The licence can be set here only while it is empty. Once it is set, a toast points
			// the user to customer service instead.
			if (StringUtils.isEmpty(DB.getCarLicense(context))) {
				Utils.startActivity(context, CarLicenseSet.class);
			} else {
				ToastUtil.showLongToast(context, "请联系客服修改车牌号！");
			}
			break;
		case R.id.mycar_stop:
			Utils.startActivity(context, CarAddressSet.class);
			break;
		case R.id.mycar_region:
			// The community follows the same rule: the province picker opens only while no
			// community is stored.
			if (StringUtils.isEmpty(DB.getUserRegion(context))) {
				Utils.startActivity(context, CarProvinceSet.class);
			} else {
				ToastUtil.showLongToast(context, "请联系客服修改您的小区");
			}
			break;
		}
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg, Object... params) throws Exception {
		HttpArgs args_p = new HttpArgs();
		if (taskId == MYCAR_ADD_CAR_CODE) {
			// Creating a car sends the user id and the four car fields, because no car id exists
			// yet.
			args_p.put("r", "user/addcar");
			args_p.put("user_id", DB.getUserId(context));
			args_p.put("brand_id", DB.getCarBrandId(context));
			args_p.put("class_id", DB.getCarClassId(context));
			args_p.put("color_id", DB.getCarColorId(context));
			args_p.put("license", DB.getCarLicense(context));
		} else if (taskId == MYCAR_UPDATE_CAR_CODE) {
			args_p.put("r", "user/updatecarinfo");
			// Updates address the car by its id and also send the saved photo, with car_name left
			// empty.
			args_p.put("car_name", "");
			args_p.put("car_id", DB.getCarId(context));
			args_p.put("brand_id", DB.getCarBrandId(context));
			args_p.put("class_id", DB.getCarClassId(context));
			args_p.put("color_id", DB.getCarColorId(context));
			args_p.put("license", DB.getCarLicense(context));
			args_p.put("photo", DB.getCarSavedPhoto(context));
		} else if (taskId == MYCAR_CAR_ID_CODE) {
			// 读取新添加车辆的car_id
			args_p.put("r", "user/login");
			// Only the user id is sent. The response is parsed as LoginDataBean for its car_info.
			args_p.put("user_id", DB.getUserId(context));
		} else {
			// Any other id, which among the ids queued here is MYCAR_UPDATE_INFO_CODE, sends the
			// name, parking address and region id, with sex left empty.
			args_p.put("r", "user/updateinfo");
			args_p.put("user_id", DB.getUserId(context));
			args_p.put("cname", DB.getCName(context));
			args_p.put("sex", "");
			args_p.put("address", DB.getUserAddress(context));
			args_p.put("region_id", DB.getUserRegionId(context));
		}
		return NetAide.getJsonByPara(args_p);
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
		// The car-id response needs its data, so it is parsed as LoginDataBean and kept. Every
		// other task only needs the base result from NoDataJsonBaseBean.
		if (taskId == MYCAR_CAR_ID_CODE) {
			loginDataBean = JsonUtils.getJsonBean(context, result, LoginDataBean.class);
			return loginDataBean;
		}
		return JsonUtils.getJsonBean(context, result, NoDataJsonBaseBean.class);
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		if (taskId == MYCAR_UPDATE_INFO_CODE) {
			// Moving the snapshot forward here keeps the same user values from being sent again on
			// the next resume.
			userInfo = getUserInfo();
		} else if (taskId == MYCAR_CAR_ID_CODE) {
			// Stores the car id from the login response, so isAddCar now returns false and later
			// car edits go out as user/updatecarinfo.
			DB.setCarId(context, loginDataBean.getData().getCar_info().getCar_id());
		} else {
			// Add and update both refresh the car snapshot. Only an add then queues the request
			// that reads the new car id.
			carInfo = getCarInfo();
			if (taskId == MYCAR_ADD_CAR_CODE) {
				doHandlerTask(MYCAR_CAR_ID_CODE);
			}
		}
	}

	@Override
	protected void reconnectClick() {
		// Retrying after a network error shows the page again and resends whatever still differs
		// from the snapshots.
		showNormalView();
		frameResume();
	}
}
