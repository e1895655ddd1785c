/*
 * First step of choosing a location: it fetches the province list from the server when the screen
 * opens and shows it in a list. initDataAfter starts the task, and onTask sends the
 * "user/provincelist" request. onAfterTaskGetBean parses the reply into carProvinceDataBean, and
 * onAfterTaskAction reads that bean to fill both the adapter and the list that taps index into. A
 * tap opens CarCitySet with the chosen province, and when that screen reports RESULT_OK this one
 * passes RESULT_OK back and closes too.
 */
package com.pelvinex.tcar.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.mycar.CarProvinceDataBean;
import com.pelvinex.tcar.bean.mycar.CarProvinceInfoBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.adapter.CarProvinceAdapter;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.Utils;

import java.util.List;

/**
 * ClassName: CarProvinceSet <br/>
 * Function: 省份设置. <br/>
 *
 */
public class CarProvinceSet extends CommonBaseActivity {
	public static final int CAR_PROVINCE_CODE = 4004;
	private ListView car_area_set_list;
	private CarProvinceAdapter carProvinceAdapter;
	private CarProvinceDataBean carProvinceDataBean;
	/**
	 * The same list is given to the adapter, so a row position maps straight to its bean; it stays
	 * null until the fetch completes.
	 */
	private List<CarProvinceInfoBean> carProvinceInfoBeanList;

	@Override
	public int setLayoutId() {
		return R.layout.activity_car_region_set;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("选择省份");

		car_area_set_list = (ListView) findViewById(R.id.car_area_set_list);
	}

	@Override
	public void initDataBefore() {
	}

	@Override
	public void initDataAfter() {
		doHandlerTask(CAR_PROVINCE_CODE);
	}

	@Override
	public void setViewAction() {
		car_area_set_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CarProvinceInfoBean carProvinceInfoBean = carProvinceInfoBeanList
						.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("PROVINCE_ID",carProvinceInfoBean.getProvince_id());
				bundle.putString("PROVINCE_NAME",carProvinceInfoBean.getProvince_name());
				// The province id and name travel as extras so later screens can save them
				// together with the city and region; 1233 is the request code for the result.
				Utils.startActivityForResult(mContext, CarCitySet.class, bundle, 1233);
			}
		});

	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg,
			Object... obj) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		httpArgs.put("r", "user/provincelist");
		return NetAide.getJsonByPara(httpArgs);
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg,
			Exception exception) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void kitcatSet() {
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String src, int taskId) {
		carProvinceDataBean = JsonUtils.getJsonBean(mContext, src,CarProvinceDataBean.class);
		return carProvinceDataBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		showNormalView();
		// Depends on carProvinceDataBean having been set by onAfterTaskGetBean for this same task.
		carProvinceInfoBeanList = carProvinceDataBean.getData().getProvinces();
		carProvinceAdapter = new CarProvinceAdapter(mContext, carProvinceInfoBeanList);
		car_area_set_list.setAdapter(carProvinceAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child result of RESULT_OK closes this screen;
		// any other result leaves the user here to pick again.
		if (RESULT_OK == resultCode) {
			this.setResult(RESULT_OK);
			finish();
		}
	}
}
