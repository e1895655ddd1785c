/*
 * Collects a name, stores it locally through DB and closes. Only the commit button has a listener,
 * and an empty field shows a prompt and keeps the screen open. No request is made, so the task
 * hooks do nothing beyond returning null.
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

public class CarCNameSet extends CommonBaseActivity {

    private EditText c_name_et;
    private Button car_cname_commit;

    @Override
    public int setLayoutId() {
        return R.layout.mycar_name_set;
    }

    @Override
    public void initView() {
        myfragment_title_top.setVisibility(View.VISIBLE);
        button_left_rl.setVisibility(View.VISIBLE);
        titletext.setText("填写姓名");
        showNormalView();

        c_name_et = (EditText) findViewById(R.id.c_name_et);
        car_cname_commit = (Button) findViewById(R.id.car_cname_commit);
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
        car_cname_commit.setOnClickListener(this);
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
            case R.id.car_cname_commit:
                // An empty name is rejected with a toast, and DB is left unchanged.
                if (StringUtils.isEmpty(c_name_et.getText().toString())) {
                    ToastUtil.showShortToast(mContext, "请输入您的姓名");
                } else {
                    DB.setCName(mContext, c_name_et.getText().toString());
                    // Finishes without setResult, so a caller using startActivityForResult
                    // receives RESULT_CANCELED even after a save; the stored name is available
                    // through DB.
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
