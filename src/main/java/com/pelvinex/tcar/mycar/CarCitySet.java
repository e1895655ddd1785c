/*
 * Lists the cities of the province passed in through the intent and hands the chosen city,
 * together with the province, on to CarRegionSet. initDataBefore reads the province extras, and
 * initDataAfter starts the citylist request. onAfterTaskGetBean parses the response and
 * onAfterTaskAction fills the list. When CarRegionSet returns RESULT_OK, this screen passes
 * RESULT_OK back and finishes too, so a completed pick also closes this step.
 */
package com.pelvinex.tcar.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.mycar.CarCityDataBean;
import com.pelvinex.tcar.bean.mycar.CarCityInfoBean;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.adapter.CarCityAdapter;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.Utils;

import java.util.List;

public class CarCitySet extends CommonBaseActivity {

    private ListView car_area_set_list;

    private CarCityDataBean carCityDataBean;
    /**
     * This is the same list instance given to the adapter, so a row position indexes it directly.
     */
    private List<CarCityInfoBean> carCityInfoBeanList;
    private CarCityAdapter carCityAdapter;
    public static final int CAR_CITY_CODE = 4005;

    private String provinceId;
    private String provinceName;

    @Override
    public int setLayoutId() {
        return R.layout.activity_car_region_set;
    }

    @Override
    public void initView() {
        myfragment_title_top.setVisibility(View.VISIBLE);
        button_left_rl.setVisibility(View.VISIBLE);
        titletext.setText("选择城市");

        car_area_set_list = (ListView) findViewById(R.id.car_area_set_list);
    }

    @Override
    protected void kitcatSet() {

    }

    @Override
    public void initDataAfter() {
        doHandlerTask(CAR_CITY_CODE);
    }

    @Override
    public void initDataBefore() {
        // The request in onTask sends this province id; if the extra is missing, getStringExtra
        // leaves it null.
        provinceId = getIntent().getStringExtra("PROVINCE_ID");
        provinceName = getIntent().getStringExtra("PROVINCE_NAME");
    }

    @Override
    public void setViewAction() {
        car_area_set_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after the list has loaded, so carCityInfoBeanList is set
                // whenever a row can be clicked.
                CarCityInfoBean carCityInfoBean = carCityInfoBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("CITY_ID", carCityInfoBean.getCity_id());
                bundle.putString("CITY_NAME", carCityInfoBean.getCity_name());
                // The province id and name are forwarded so that CarRegionSet receives the whole
                // selection made so far.
                bundle.putString("PROVINCE_ID", provinceId);
                bundle.putString("PROVINCE_NAME", provinceName);
                // Request code 1; onActivityResult below checks only the result code.
                Utils.startActivityForResult(mContext, CarRegionSet.class, bundle,
                        1);
            }
        });
    }

    @Override
    public void onBeforeTask(int taskId, int num, boolean isShowDlg) {

    }

    @Override
    public Object onTask(int taskId, int num, boolean isShowDlg, Object... args) throws Exception {
        HttpArgs httpArgs = new HttpArgs();
        httpArgs.put("r", "user/citylist");
        httpArgs.put("province_id", provinceId);
        return NetAide.getJsonByPara(httpArgs);
    }

    @Override
    public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
        carCityDataBean = JsonUtils.getJsonBean(mContext, result,
                CarCityDataBean.class);
        return carCityDataBean;
    }

    @Override
    public void onAfterTaskAction(int taskId) {
        // The normal view is first shown here, once data has arrived, unlike the simpler pages
        // that show it in initView.
        showNormalView();
        carCityInfoBeanList = carCityDataBean.getData().getCities();
        carCityAdapter = new CarCityAdapter(mContext, carCityInfoBeanList);
        car_area_set_list.setAdapter(carCityAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of CarRegionSet, keeps this list open for another
        // pick.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
