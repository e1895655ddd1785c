/*
 * Runs the car-wash booking screen. A stored VIP flag picks either a member layout or a layout
 * that sends the user to buy VIP, and the member rows are filled from locally stored user and car
 * values. When a row's setter screen returns successfully, onActivityResult starts an add-car,
 * update-car or update-profile task. For each task id, onTask builds the request,
 * onAfterTaskGetBean parses the reply into that task's bean type, and onAfterTaskAction reacts: a
 * booking broadcasts an order-change notice, and an added car chains a login request whose reply
 * gives the new car id.
 */
package com.pelvinex.tcar.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.NoDataJsonBaseBean;
import com.pelvinex.tcar.bean.login.LoginDataBean;
import com.pelvinex.tcar.bean.service.ExperienceDataBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.CarAddressSet;
import com.pelvinex.tcar.mycar.CarLicenseSet;
import com.pelvinex.tcar.mycar.CarProvinceSet;
import com.pelvinex.tcar.util.ImageLoader;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

public class WashCarAppointmentActivity extends CommonBaseActivity {

    /**
     * Created in initDataBefore; vipInit uses it to show the stored car photo in the header image.
     */
    protected ImageLoader imageLoader;
    protected ImageView service_wash_head;
    protected TextView service_wash_name;
    protected TextView service_wash_level;
    protected TextView service_wash_phone;
    protected TextView service_wash_time;
    protected RelativeLayout mycar_number;
    protected RelativeLayout mycar_stop;
    protected RelativeLayout mycar_region;
    public Button wash_car_gobuy;

    /**
     * Action string of the broadcast sent after a successful booking; receivers must register this
     * exact action to refresh their order data.
     */
    public static final String NOTIFY_CHANGE_ORDER_BROADCAST_TAG = "NOTIFY_CHANGE_ORDER_BROADCAST_TAG";
    /**
     * Request codes for the license, address and region setter screens, matched again in
     * onActivityResult.
     */
    public static final int WASH_REQUEST_CODE_ONE = 1234;
    public static final int WASH_REQUEST_CODE_TWO = 4321;
    public static final int WASH_REQUEST_CODE_THREE = 3323;
    /**
     * Task ids passed to doHandlerTask and compared in onTask, onAfterTaskGetBean and
     * onAfterTaskAction, so each id must stay distinct.
     */
    public static final int WASH_CAR_CODE = 4010;
    public static final int WASH_ADD_CAR_INFO_NOPHOTO_CODE = 4012;
    public static final int WASH_UPDATE_CAR_INFO_NOPHOTO_CODE = 4013;
    public static final int WASH_UPDATE_MY_INFO_CODE = 4011;
    public static final int WASH_CAR_EXPERIENCE_CODE = 4014;
    public static final int WASH_CAR_ID_CODE = 4015;
    /**
     * Set in onAfterTaskGetBean and read later in onAfterTaskAction for the same task id.
     */
    protected ExperienceDataBean experienceDataBean;
    protected LoginDataBean loginDataBean;
    @Override
    public int setLayoutId() {
        // The member layout holds the header and the three info rows; the other layout does not,
        // which is why vipInit and kitcatSet check the same flag before touching those views.
        if(DB.getIsVip(mContext)){
            return R.layout.service_washcar;
        }else{
            currentActivityHolder.add(this);
            return R.layout.service_washcar_nothing;
        }
    }

    @Override
    public void initView() {
        myfragment_title_top.setVisibility(View.VISIBLE);
        titletext.setText("预约洗车");
        button_left_rl.setVisibility(View.VISIBLE);

        showNormalView();

        // Looked up outside the VIP check, so both layouts must define this id; setViewAction and
        // kitcatSet use it unconditionally.
        wash_car_gobuy= (Button) findViewById(R.id.wash_car_gobuy);


        vipInit();
    }

    /**
     * VIP 初始化
     */
    protected void vipInit() {

        if(DB.getIsVip(mContext)) {
            service_wash_head = (ImageView) findViewById(R.id.service_wash_head);
            service_wash_name = (TextView) findViewById(R.id.service_wash_name);
            service_wash_level = (TextView) findViewById(R.id.service_wash_level);
            service_wash_phone = (TextView) findViewById(R.id.service_wash_phone);
            service_wash_time = (TextView) findViewById(R.id.service_wash_time);
            mycar_number = (RelativeLayout) findViewById(R.id.mycar_number);
            mycar_stop = (RelativeLayout) findViewById(R.id.mycar_stop);
            mycar_region = (RelativeLayout) findViewById(R.id.mycar_region);

            service_wash_name.setText(DB.getCName(mContext));
            // The buy type is reused in the expiry line; with buy type "X" and a last date of 30,
            // it reads "您的X还有30天到期".
            service_wash_level.setText(DB.getBuyType(mContext) + "用户");
            service_wash_phone.setText(DB.getUserMobile(mContext));
            service_wash_time.setText("您的" + DB.getBuyType(mContext) + "还有" + DB.getBuyLastDate(mContext) + "天到期");

            // Must follow the row lookups above, since infoValueSet writes into those three
            // layouts.
            infoValueSet();

            imageLoader.DisplayImage(DB.getCarSavedPhoto(mContext), service_wash_head);

            mycar_stop.setOnClickListener(this);
            mycar_number.setOnClickListener(this);
            mycar_region.setOnClickListener(this);
        }
    }

    /**
     * VIP 界面信息设置
     */
    protected void infoValueSet(){
        // Values are re-read from DB on each call, so calling this after an update reply shows
        // what the setter screen stored.
        setInfoViewValues(mycar_number,R.drawable.mycar_number_icon,"车牌号", DB.getCarLicense(mContext));
        setInfoViewValues(mycar_stop,R.drawable.stop_blue,"停车位", DB.getUserAddress(mContext));
        setInfoViewValues(mycar_region,R.drawable.mycar_type_icon,"小区名", DB.getUserRegion(mContext));
    }

    /**
     * VIP 界面信息设置
     * @param mycarLayout 赋值布局
     * @param imageResource  图片ID
     * @param title    标题
     * @param value    值
     */
    protected void setInfoViewValues(RelativeLayout mycarLayout,int imageResource,String title,String value){
        // Every row shares the same child ids, so the lookup is scoped to the given row layout
        // rather than the whole activity.
        ImageView iti_left_image=(ImageView) mycarLayout.findViewById(R.id.iti_left_image);
        TextView iti_text=(TextView) mycarLayout.findViewById(R.id.iti_text);
        TextView iti_text2=(TextView) mycarLayout.findViewById(R.id.iti_text2);
        iti_left_image.setImageResource(imageResource);
        iti_text.setText(title);
        iti_text2.setText(value);
    }

    @Override
    protected void kitcatSet() {
        // The rows exist only in the member layout, so their backgrounds are set only for VIP
        // users; the button exists in both layouts.
        if(DB.getIsVip(mContext)) {
            mycar_stop.setBackgroundResource(R.drawable.white_ripple_bg);
            mycar_number.setBackgroundResource(R.drawable.white_ripple_bg);
            mycar_region.setBackgroundResource(R.drawable.white_ripple_bg);
        }
        wash_car_gobuy.setBackgroundResource(R.drawable.black_ripple_bg);
    }

    @Override
    public void initDataAfter() {

    }

    @Override
    public void initDataBefore() {
        imageLoader=ImageLoader.getInstance(mContext);
    }

    @Override
    public void setViewAction() {
        wash_car_gobuy.setOnClickListener(this);
    }

    @Override
    public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
        // Shown before every task; onAfterTaskGetBean dismisses it first thing when a reply
        // arrives.
        Utils.showProgressDialog(mContext);
    }

    @Override
    public Object onTask(int taskId, int num, boolean isShowDlg, Object... args) throws Exception {
        // 创建链接需要的参数
        HttpArgs args_p = new HttpArgs();

        // The "r" parameter selects the server route, and every other value is read from DB at
        // send time, so setter screens must save before the task runs.
        if(taskId == WASH_ADD_CAR_INFO_NOPHOTO_CODE){
            //添加车辆
            args_p.put("r", "user/addcar");
            args_p.put("user_id", DB.getUserId(mContext));
            args_p.put("brand_id", DB.getCarBrandId(mContext));
            args_p.put("class_id", DB.getCarClassId(mContext));
            args_p.put("color_id",DB.getCarColorId(mContext));
            args_p.put("license",DB.getCarLicense(mContext));

        }else if(taskId == WASH_UPDATE_CAR_INFO_NOPHOTO_CODE){
            //更新车辆，上传车子原来的照片
            args_p.put("r", "user/updatecarinfo");
            args_p.put("car_name","");
            args_p.put("car_id", DB.getCarId(mContext));
            args_p.put("brand_id",DB.getCarBrandId(mContext));
            args_p.put("class_id",DB.getCarClassId(mContext));
            args_p.put("color_id",DB.getCarColorId(mContext));
            args_p.put("license", DB.getCarLicense(mContext));
            args_p.put("photo", DB.getCarSavedPhoto(mContext));
        } else if(taskId == WASH_UPDATE_MY_INFO_CODE){
            args_p.put("r", "user/updateinfo");
            args_p.put("user_id",DB.getUserId(mContext));
            args_p.put("cname",DB.getCName(mContext));
            // The profile update sends sex as an empty string along with the stored name, address
            // and region id.
            args_p.put("sex","");
            args_p.put("address",DB.getUserAddress(mContext));
            args_p.put("region_id",DB.getUserRegionId(mContext));
        } else if(taskId == WASH_CAR_CODE){

            // Same parameters as getUrl builds, except for the experience flag.
            args_p.put("r", "user/releasetarget");
            args_p.put("user_id",DB.getUserId(mContext));
            args_p.put("car_id",DB.getCarId(mContext));
            args_p.put("region_id",DB.getUserRegionId(mContext));
            args_p.put("parking_address", DB.getUserAddress(mContext));
            args_p.put("license", DB.getCarLicense(mContext));

        } else if(taskId == WASH_CAR_EXPERIENCE_CODE){
            args_p.put("r", "user/experience");
            args_p.put("user_id", DB.getUserId(mContext));
            // The experience request carries the complete booking URL as one parameter.
            args_p.put("url",getUrl());
        } else if(taskId == WASH_CAR_ID_CODE){
            //读取新添加车辆的car_id
            args_p.put("r", "user/login");
            args_p.put("user_id", DB.getUserId(mContext));
        }

        // An id not matched above sends only an empty parameter set.
        return NetAide.getJsonByPara(args_p);
    }

    /**
     * 获得接口的URL完整地址
     * @return
     */
    protected String getUrl(){
        // Rebuilds the booking parameters plus is_experience=1 and appends HttpArgs.toString() to
        // the fixed address as its query string.
        HttpArgs args_p = new HttpArgs();

        args_p.put("r", "user/releasetarget");
        args_p.put("user_id", DB.getUserId(mContext));
        args_p.put("car_id", DB.getCarId(mContext));
        args_p.put("region_id",DB.getUserRegionId(mContext));
        args_p.put("parking_address",DB.getUserAddress(mContext));
        args_p.put("license",DB.getCarLicense(mContext));
        args_p.put("is_experience","1");

        return "http://carwash.example/index.php?"+args_p.toString();
    }
    /**
     * A failed request keeps the page on screen, with the failure toast: 重新加载 would send a booking
     * instead of the request that failed.
     */
    @Override
    protected void showNetErrView() {
        showNormalView();
    }

    @Override
    public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mycar_number:
                // The license can be entered here only while none is stored; after that, the toast
                // tells the user to contact support to change it.
                if(StringUtils.isEmpty(DB.getCarLicense(mContext))) {
                    Utils.startActivityForResult(mContext, CarLicenseSet.class, null, WASH_REQUEST_CODE_ONE);
                }else{
                    ToastUtil.showLongToast(mContext,"请联系客服修改车牌号！");
                }
                break;
            case R.id.mycar_stop:
                // Unlike the license and region, the parking address can be edited at any time.
                Utils.startActivityForResult(mContext, CarAddressSet.class, null, WASH_REQUEST_CODE_TWO);
                break;
            case R.id.mycar_region:
                if(StringUtils.isEmpty(DB.getUserRegion(mContext))) {
                    Utils.startActivityForResult(mContext, CarProvinceSet.class, null, WASH_REQUEST_CODE_THREE);
                }else{
                    ToastUtil.showLongToast(mContext,"请联系客服修改您的小区");
                }
                break;
            case R.id.wash_car_gobuy:
                // In the non-VIP layout this button leads to BuyVipActivity; VIP users book only
                // once checkInfo passes.
                if(DB.getIsVip(mContext)) {
                    if(checkInfo()) {
                        doHandlerTask(WASH_CAR_CODE);
                    }else{
                        ToastUtil.showLongToast(mContext,"请先完善您的信息！");
                    }
                }else{
                    //购买
                    Utils.startActivity(mContext, BuyVipActivity.class);
                }
                break;
        }
    }

    /**
     * 检查车辆、车辆地址信息是否完整
     * @return
     */
    protected boolean checkInfo(){
        // Car id, region id, address and license must all be non-empty, and a region id of "0"
        // also counts as unset; for example, region id "0" with everything else filled returns
        // false and shows the toast.
        return !StringUtils.isEmpty(DB.getCarId(mContext))&&!StringUtils.isEmpty(DB.getUserRegionId(mContext))&&!"0".equals(DB.getUserRegionId(mContext)) &&!StringUtils.isEmpty(DB.getUserAddress(mContext))&&!StringUtils.isEmpty(DB.getCarLicense(mContext));
    }


    @Override
    public JsonBaseBean onAfterTaskGetBean(String json, int taskId) {
        // Dismissed before parsing, for every task id alike.
        Utils.dismissDialog();
        if(taskId == WASH_CAR_EXPERIENCE_CODE) {
            experienceDataBean = JsonUtils.getJsonBean(mContext, json,
                    ExperienceDataBean.class);
            return experienceDataBean;
        }else if(taskId == WASH_CAR_ID_CODE) {
            loginDataBean = JsonUtils.getJsonBean(mContext, json, LoginDataBean.class);
            return loginDataBean;
        }else {
            //更新信息接口，预约洗车,addcar,updatecarinfo
            return JsonUtils.getJsonBean(mContext, json,
                    NoDataJsonBaseBean.class);
        }
    }

    @Override
    public void onAfterTaskAction(int taskId) {
        //更新数据
        if(taskId == WASH_CAR_CODE) {
            // Broadcast before the popup or finish, so listeners refresh either way.
            sendUpdateMyOrderBroadcast();
            // With the flag set, the activity stays open until the popup's button is tapped;
            // otherwise it closes at once.
            if (DB.getIsShowPopupwindow(mContext)) {
                showPopupWindow(service_wash_head);
            } else {
                finish();
            }
        }else if(taskId == WASH_CAR_EXPERIENCE_CODE){
            Bundle b=new Bundle();
            // The code from the experience reply is handed on as the INDENT_CODE extra.
            b.putString("INDENT_CODE",experienceDataBean.getData().getCode());
            Utils.startActivity(mContext,ExpBuyVipActivity.class,b);
        }else if(taskId == WASH_CAR_ID_CODE){
            // Once stored, isAddCar returns false and checkInfo's car id test passes, so later
            // license edits send an update instead of an add.
            DB.setCarId(mContext, loginDataBean.getData().getCar_info().getCar_id());
        }else{
            // Adding a car chains the car-id lookup; in all three update cases the rows are then
            // refreshed from DB.
            if(taskId == WASH_ADD_CAR_INFO_NOPHOTO_CODE){
                doHandlerTask(WASH_CAR_ID_CODE);
            }
            infoValueSet();
        }
    }

    /**
     * Held in a field so the button listener can dismiss it.
     */
    protected PopupWindow popupWindow;
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        backgroundAlpha(0.3f);
        View contentView= LayoutInflater.from(mContext).inflate(
                R.layout.wash_warning_popup_window, null);
        Button wash_i_know_button=(Button)contentView.findViewById(R.id.wash_i_know_button);
        LinearLayout wash_never_show_ll=(LinearLayout)contentView.findViewById(R.id.wash_never_show_ll);
        final View wash_never_show_select=contentView.findViewById(R.id.wash_never_show_select);
        wash_i_know_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();

            }
        });

        wash_never_show_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored flag; once it is false, the next successful booking finishes
                // straight away without the popup.
                if(DB.getIsShowPopupwindow(mContext)){
                    wash_never_show_select.setBackgroundResource(R.drawable.buy_vip_select);
                    DB.setIsShowPopupwindow(mContext,false);
                }else{
                    wash_never_show_select.setBackgroundResource(R.drawable.buy_vip_not_select);
                    DB.setIsShowPopupwindow(mContext,true);
                }
            }
        });
        // 创建PopupWindow对象
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style2);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PoppudWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 设置好参数之后再show
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the entire activity window, so the value must stay between 0.0 and 1.0.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * 发送更新我的界面数据广播
     */
    protected void sendUpdateMyOrderBroadcast() {
        Intent intent = new Intent();
        intent.setAction(NOTIFY_CHANGE_ORDER_BROADCAST_TAG);
        mContext.sendBroadcast(intent);
    }

    @Override
    protected void reconnectClick() {
        // Retrying always resends the booking, whatever task failed.
        doHandlerTask(WASH_CAR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);


        // Results other than RESULT_OK are ignored, so cancelling a setter screen sends nothing.
        if(RESULT_OK==resultCode) {
            if(requestCode==WASH_REQUEST_CODE_ONE){
                //添加或者更新车辆
                if(isAddCar()) {
                    doHandlerTask(WASH_ADD_CAR_INFO_NOPHOTO_CODE);
                }else{
                    doHandlerTask(WASH_UPDATE_CAR_INFO_NOPHOTO_CODE);
                }
            }else if(requestCode==WASH_REQUEST_CODE_TWO||requestCode==WASH_REQUEST_CODE_THREE ){
                // The address and the region are both profile fields, so either change sends the
                // same profile update.
                doHandlerTask(WASH_UPDATE_MY_INFO_CODE);
            }
        }
    }

    /**
     * 车辆是否存在
     * @return true 不存在 false 存在
     */
    protected boolean isAddCar(){
        // An empty car id or "0" means no car exists; for example, a stored "0" returns true and
        // leads to an add-car request.
        return StringUtils.isEmpty(DB.getCarId(mContext))||DB.getCarId(mContext).equals("0");
    }
}
