/*
 * Lists the colours for the car class id stored in DB and saves the one the user picks.
 * initDataAfter starts the colorlist request, onAfterTaskGetBean parses it into CarColorDataBean
 * and onAfterTaskAction fills the list. Tapping a row stores the colour id and name through DB and
 * finishes without setting a result.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.mycar.CarColorDataBean;
import com.pelvinex.tcar.bean.mycar.CarColorInfoBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.adapter.CarColorAdapter;
import com.pelvinex.tcar.util.JsonUtils;

import java.util.List;

public class CarColorSet extends CommonBaseActivity {

    private ListView car_color_set_list;

    private CarColorDataBean carColorDataBean;
    /**
     * Shared with the adapter, so a row position indexes this list directly.
     */
    private List<CarColorInfoBean> carColorInfoBeanList;
    private CarColorAdapter carColorAdapter;
    public static final int CAR_COLOR_CODE = 4003;

    @Override
    public int setLayoutId() {
        return R.layout.activity_car_color_set;
    }

    @Override
    public void initView() {
        myfragment_title_top.setVisibility(View.VISIBLE);
        button_left_rl.setVisibility(View.VISIBLE);
        titletext.setText("选择颜色");

        car_color_set_list = (ListView) findViewById(R.id.car_color_set_list);
    }

    @Override
    protected void kitcatSet() {

    }

    @Override
    public void initDataAfter() {
        doHandlerTask(CAR_COLOR_CODE);
    }

    @Override
    public void initDataBefore() {

    }

    @Override
    public void setViewAction() {
        car_color_set_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarColorInfoBean carColorInfoBean = carColorInfoBeanList.get(position);
                // The id and the name are stored together, so both reflect the same row.
                DB.setCarColorId(mContext, carColorInfoBean.getColor_id());
                DB.setCarColorName(mContext, carColorInfoBean.getColor_name());
                // No setResult is called here, so the caller gets RESULT_CANCELED and the choice
                // is available only through DB.
                finish();
            }
        });
    }

    @Override
    public void onBeforeTask(int taskId, int num, boolean isShowDlg) {

    }

    @Override
    public Object onTask(int taskId, int num, boolean isShowDlg, Object... args) throws Exception {
        HttpArgs httpArgs = new HttpArgs();
        httpArgs.put("r", "user/colorlist");
        // Sends the class id read from DB at the moment the request is built.
        httpArgs.put("class_id", DB.getCarClassId(mContext));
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
        carColorDataBean = JsonUtils.getJsonBean(mContext, result,
                CarColorDataBean.class);
        return carColorDataBean;
    }

    @Override
    public void onAfterTaskAction(int taskId) {
        // The normal view appears only once the colour data has arrived.
        showNormalView();
        carColorInfoBeanList = carColorDataBean.getData().getColors();
        carColorAdapter = new CarColorAdapter(mContext, carColorInfoBeanList);
        car_color_set_list.setAdapter(carColorAdapter);
    }

}
