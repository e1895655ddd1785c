/*
 * Lets the user type a parking location, saves it locally through DB and reports success to the
 * caller. The commit button is the only listener. An empty field keeps the screen open with a
 * prompt; otherwise the text is stored, the result is set to RESULT_OK and the activity finishes.
 * No network task runs, so the task hooks are empty or return null.
 */
package com.pelvinex.tcar.mycar;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;

public class CarAddressSet extends CommonBaseActivity {

    private EditText car_address_et;
    private Button car_address_commit;

    @Override
    public int setLayoutId() {
        return R.layout.mycar_address_set;
    }

    @Override
    public void initView() {
        myfragment_title_top.setVisibility(View.VISIBLE);
        button_left_rl.setVisibility(View.VISIBLE);
        titletext.setText("停车位置");
        showNormalView();

        car_address_et = (EditText) findViewById(R.id.car_address_et);
        car_address_commit = (Button) findViewById(R.id.car_address_commit);
    }

    @Override
    protected void kitcatSet() {

    }

    @Override
    public void initDataAfter() {

    }

    @Override
    public void initDataBefore() {

    }

    @Override
    public void setViewAction() {
        car_address_commit.setOnClickListener(this);
    }

    @Override
    public void onBeforeTask(int taskId, int num, boolean isShowDlg) {

    }

    @Override
    public Object onTask(int taskId, int num, boolean isShowDlg, Object... args) throws Exception {
        return null;
    }

    @Override
    public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_address_commit:
                // An empty entry is rejected with a toast, and nothing is saved.
                if (StringUtils.isEmpty(car_address_et.getText().toString())) {
                    ToastUtil.showShortToast(mContext, "请输入您的停车位");
                } else {
                    DB.setUserAddress(mContext, car_address_et.getText().toString());
                    // RESULT_OK tells a caller that started this screen for a result that a
                    // location was stored; leaving with the back key returns the default
                    // RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
        return null;
    }

    @Override
    public void onAfterTaskAction(int taskId) {

    }
}
