/*
 * Last step of the location chooser: it receives the province and city picked earlier as intent
 * extras, loads that city's regions, and saves the whole selection when a region is tapped.
 * initDataBefore reads the extras before initDataAfter starts the fetch, because onTask sends
 * cityId as the "city_id" parameter of "user/regionlist". The reply is parsed into
 * carRegionsDataBean, whose region list fills the ListView. A tap writes the province, city and
 * region ids and names through DB and returns RESULT_OK to the screen that opened this one.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.mycar.CarRegionsDataBean;
import com.pelvinex.tcar.bean.mycar.CarRegionsInfoBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.adapter.CarRegionsAdapter;
import com.pelvinex.tcar.util.JsonUtils;

import java.util.List;

/**
 * ClassName: CarRegionSet <br/>
 * Function: 小区设置. <br/>
 * 
 */
public class CarRegionSet extends CommonBaseActivity {
	public static final int CAR_REGION_CODE = 4006;
	private ListView car_area_set_list;
	private CarRegionsAdapter carRegionsAdapter;
	/**
	 * Copied from the extras in initDataBefore; they are only held so the tap handler can store
	 * them alongside the chosen region.
	 */
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;

	private CarRegionsDataBean carRegionsDataBean;
	private List<CarRegionsInfoBean> carRegionsInfoBeanList;

	@Override
	public int setLayoutId() {
		// Registers this activity with currentActivityHolder when the layout id is requested.
		currentActivityHolder.add(this);
		return R.layout.activity_car_region_set;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("选择小区");

		car_area_set_list = (ListView) findViewById(R.id.car_area_set_list);
	}

	@Override
	public void initDataBefore() {
		// Must run before initDataAfter, since the region request needs cityId.
		provinceId = getIntent().getStringExtra("PROVINCE_ID");
		provinceName = getIntent().getStringExtra("PROVINCE_NAME");
		cityId = getIntent().getStringExtra("CITY_ID");
		cityName = getIntent().getStringExtra("CITY_NAME");
	}

	@Override
	public void initDataAfter() {
		doHandlerTask(CAR_REGION_CODE);
	}

	@Override
	public void setViewAction() {
		car_area_set_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				CarRegionsInfoBean carRegionsInfoBean = carRegionsInfoBeanList
						.get(position);
				// All six values are written in one step, so the stored province, city and region
				// come from a single selection made here.
				DB.setUserProvinceId(mContext, provinceId);
				DB.setUserProvince(mContext, provinceName);
				DB.setUserCityId(mContext, cityId);
				DB.setUserCity(mContext, cityName);
				DB.setUserRegionId(mContext, carRegionsInfoBean.getRegion_id());
				DB.setUserRegion(mContext, carRegionsInfoBean.getRegion_name());
				CarRegionSet.this.setResult(RESULT_OK);
				finish();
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
		httpArgs.put("r", "user/regionlist");
		httpArgs.put("city_id",cityId);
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
		carRegionsDataBean = JsonUtils.getJsonBean(mContext, src,CarRegionsDataBean.class);
		return carRegionsDataBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		showNormalView();
		// The list kept here is the one the adapter shows, so click positions index it directly.
		carRegionsInfoBeanList = carRegionsDataBean.getData().getRegions();
		carRegionsAdapter = new CarRegionsAdapter(mContext, carRegionsInfoBeanList);
		car_area_set_list.setAdapter(carRegionsAdapter);
	}
}
