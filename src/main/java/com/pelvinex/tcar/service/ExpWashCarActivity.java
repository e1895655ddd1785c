/*
 * Sets up the wash-car screen: vipInit fills the header with the stored nickname (or a
 * placeholder), mobile and photo, plus fixed texts for an ordinary user who has not bought VIP. It
 * also fills three info rows for license plate, parking spot and region from DB. Clicking a row
 * opens its editor for a result, and the buy button leads to ExpBuyVipActivity once checkInfo
 * passes.
 */
package com.pelvinex.tcar.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.mycar.CarAddressSet;
import com.pelvinex.tcar.mycar.CarLicenseSet;
import com.pelvinex.tcar.mycar.CarProvinceSet;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

public class ExpWashCarActivity extends WashCarAppointmentActivity {
	
	@Override
	public int setLayoutId() {
		return R.layout.service_washcar;
	}

	@Override
	protected void vipInit() {
		currentActivityHolder.add(this);
		// 界面控件
		service_wash_head = (ImageView) findViewById(R.id.service_wash_head);
		service_wash_name = (TextView) findViewById(R.id.service_wash_name);
		service_wash_level = (TextView) findViewById(R.id.service_wash_level);
		service_wash_phone = (TextView) findViewById(R.id.service_wash_phone);
		service_wash_time = (TextView) findViewById(R.id.service_wash_time);

		mycar_number = (RelativeLayout) findViewById(R.id.mycar_number);
		mycar_stop = (RelativeLayout) findViewById(R.id.mycar_stop);
		mycar_region = (RelativeLayout) findViewById(R.id.mycar_region);

		// An empty stored name shows the placeholder 昵称; DB.getCName is read once for the test and
		// again for the value.
		service_wash_name.setText(StringUtils.isEmpty(DB.getCName(mContext)) ? "昵称"
				: DB.getCName(mContext));
		service_wash_level.setText("普通用户");
		service_wash_phone.setText(DB.getUserMobile(mContext));
		service_wash_time.setText("未购买VIP");
		
		// Each row gets an icon, a label and the stored value through setInfoViewValues.
		setInfoViewValues(mycar_number, R.drawable.mycar_number_icon, "车牌号", DB.getCarLicense(mContext));
		setInfoViewValues(mycar_stop, R.drawable.stop_blue, "停车位", DB.getUserAddress(mContext));
		setInfoViewValues(mycar_region, R.drawable.mycar_type_icon, "小区名", DB.getUserRegion(mContext));

		imageLoader.DisplayImage(DB.getUserPhoto(mContext), service_wash_head);
		// 各种点击事件
		mycar_stop.setOnClickListener(this);
		mycar_number.setOnClickListener(this);
		mycar_region.setOnClickListener(this);
	}
	
	@Override
	protected void kitcatSet() {
		mycar_stop.setBackgroundResource(R.drawable.white_ripple_bg);
		mycar_number.setBackgroundResource(R.drawable.white_ripple_bg);
		mycar_region.setBackgroundResource(R.drawable.white_ripple_bg);
		wash_car_gobuy.setBackgroundResource(R.drawable.black_ripple_bg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycar_number: {
			// The plate can only be set from here while none is stored; with a stored plate the
			// user is told to contact support instead.
			if (StringUtils.isEmpty(DB.getCarLicense(mContext))) {
				// Each request code tells the returned result apart: license, parking spot
				// and region each have their own.
				Utils.startActivityForResult(mContext, CarLicenseSet.class,
						null, WASH_REQUEST_CODE_ONE);
			} else {
				ToastUtil.showLongToast(mContext, "请联系客服修改车牌号！");
			}
			break;
		}
		case R.id.mycar_stop: {
			// Unlike plate and region, the parking spot can be edited again at any time.
			Utils.startActivityForResult(mContext, CarAddressSet.class, null,
					WASH_REQUEST_CODE_TWO);
			break;
		}
		case R.id.mycar_region: {
			// The same once-only rule as the plate, applied to the stored region.
			if (StringUtils.isEmpty(DB.getUserRegion(mContext))) {
				Utils.startActivityForResult(mContext, CarProvinceSet.class,
						null, WASH_REQUEST_CODE_THREE);
			} else {
				ToastUtil.showLongToast(mContext, "请联系客服修改您的小区");
			}

			break;
		}
		case R.id.wash_car_gobuy: {
			// checkInfo gates the purchase; when it fails, the user is asked to complete their
			// details first.
			if (checkInfo()) {
				Utils.startActivity(mContext, ExpBuyVipActivity.class);
			} else
				ToastUtil.showLongToast(mContext, "请先完善您的信息！");
			break;
		}
		default:
			break;
		}
	}
}
