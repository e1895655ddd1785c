/*
 * Service tab screen. When data loads it runs two network tasks through the base fragment's task
 * callbacks: one fetches gallery images for an auto-rotating CycleViewPager, the other fetches
 * membership data that sets the days-left label and the buy/renew button text. Each callback
 * branches on the task id, and onAfterTaskAction reads the bean that onAfterTaskGetBean stored for
 * the same id. A VIP-change broadcast is posted to the handler, which reruns the user task so the
 * labels refresh.
 */
package com.pelvinex.tcar.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.ADInfo;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.login.LoginBean;
import com.pelvinex.tcar.bean.login.LoginDataBean;
import com.pelvinex.tcar.bean.service.GalleryDataBean;
import com.pelvinex.tcar.bean.service.GalleryInfoBean;
import com.pelvinex.tcar.frame.base.CommonBaseFragment;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.service.BuyVipActivity;
import com.pelvinex.tcar.service.ExpWashCarActivity;
import com.pelvinex.tcar.service.WashCarAppointmentActivity;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;
import com.pelvinex.tcar.util.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务
 */
public class FirstFragment extends CommonBaseFragment{
	private VipChangeReceiver  vipChangeReceiver;
	/*
	 * constant variable
	 */
	public static final int GALLERY_HANDLER_CODE = 0x44B; // 广告图片
	/**
	 * Both codes are the task ids passed to doHandlerTask and compared in onTask,
	 * onAfterTaskGetBean and onAfterTaskAction. An id matching neither leaves HttpArgs empty and
	 * makes onAfterTaskGetBean return null.
	 */
	public static final int USER_HANDLER_CODE = 0x44A; // 获取用户信息
	/**
	 * Public action string; the receiver compares each incoming action to it with equals.
	 */
	public static final String NOTIFY_VIP_CHANGE_BROADCAST_TAG = "NOTIFY_VIP_CHANGE_BROADCAST_TAG";
	
	private GalleryDataBean galleryDataBean;
	
	/*
	 * view
	 */
	public TextView appointment; // 预约洗车
	private CycleViewPager cycleViewPager;
	private TextView service_end_date; // 服务结束日期
	private Button service_buy_vip; // 购买vip服务
	
	/*
	 * variable
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private List<GalleryInfoBean> galleryInfoBeans;
	protected LoginBean loginBean;
	protected LoginDataBean loginDataBean;
	
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the fragment, and the receiver's message 0 is handled there by rerunning the user-info task.
	 */
	private Handler handler=new Handler(){
		

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 更新会员服务
				doHandlerTask(USER_HANDLER_CODE);
				
				break;
			default:
				break;
			}
		};
	};

	
	@Override
	public int setLayoutId() {
		return R.layout.activity_base;
	}

	@Override
	protected void kitcatSet() {
		
	}
	
	public class VipChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					NOTIFY_VIP_CHANGE_BROADCAST_TAG)) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				NOTIFY_VIP_CHANGE_BROADCAST_TAG);
		vipChangeReceiver = new VipChangeReceiver();
		context.registerReceiver(vipChangeReceiver, intentFilter);
	}
	
	@Override
	public void initView() {
		View view = View.inflate(context, R.layout.activity_service,null);
		normal_page.addView(view);
		
		appointment = (TextView) view.findViewById(R.id.appointment);
		service_end_date = (TextView) view.findViewById(R.id.service_end_date);
		service_buy_vip = (Button) view.findViewById(R.id.service_buy_vip);
		initReceiver();
	}
	
	
private void initAppointment() {
		// TODO 获取用户预约信息
	}

/**
 * Must only run when galleryInfoBeans is not empty, because it reads the first and last entries;
 * onAfterTaskAction checks the size first. Views wrap around: for images A, B and C the list
 * becomes C, A, B, C, A, which is five views against three ADInfo entries, so the pager can loop
 * from either end.
 */
private void initialize() {
		infos.clear();
		imageViews.clear();
		
		// The pager is looked up as a fragment by id; if the lookup gives null, the calls below
		// throw and the caller's catch prints it.
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		
		for (int i = 0; i < galleryInfoBeans.size(); i++) {
			ADInfo adInfo = new ADInfo();
			adInfo.setUrl("http://server.example" + galleryInfoBeans.get(i).getImage());
			adInfo.setContent("图片-->" + i);
			infos.add(adInfo);
		}
		
		// 将最后一个ImageView添加进来
		imageViews.add(ViewFactory.getImageView(context,infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			imageViews.add(ViewFactory.getImageView(context,infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		imageViews.add(ViewFactory.getImageView(context,infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		// 设置轮播数据
		cycleViewPager.setData(imageViews, infos, mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(4000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
		}

	};
	
	@Override
	public void initDataAfter() {
		// The two tasks start back to back, and each result is handled on its own by its task id.
		doHandlerTask(GALLERY_HANDLER_CODE); // 获取轮播图片
		
		doHandlerTask(USER_HANDLER_CODE); // 获取服务有关信息
	}

	@Override
	public void initDataBefore() {

	}

	@Override
	public void setViewAction() {
		appointment.setOnClickListener(this);
		service_buy_vip.setOnClickListener(this);
	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {
		
	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg, Object... params) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		
		if (taskId == GALLERY_HANDLER_CODE){
			httpArgs.put("r", "user/gallerylist"); // 轮播图片
		}  else if(taskId == USER_HANDLER_CODE) {
			httpArgs.put("r", "user/login"); // 获取vip有关信息
			httpArgs.put("user_id", DB.getUserId(context));
		}
		
		
		return NetAide.getJsonByPara(httpArgs);
	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String jsonString, int taskId) {
		if (taskId == GALLERY_HANDLER_CODE){
			galleryDataBean=  JsonUtils.getJsonBean(context,jsonString, GalleryDataBean.class);
			return galleryDataBean;
		} else if(taskId == USER_HANDLER_CODE) {
			showNormalView();
			loginDataBean = JsonUtils.getJsonBean(context, jsonString,
				LoginDataBean.class);
			return loginDataBean;
		}

		return null;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		if (taskId == GALLERY_HANDLER_CODE){
			// Relies on galleryDataBean having been set by onAfterTaskGetBean for this task id.
			galleryInfoBeans = galleryDataBean.getData().getGallery();
			
			if (galleryInfoBeans.size() > 0) {
				// Any exception while building the carousel is printed and swallowed, so a bad
				// gallery response leaves the rest of the screen working.
				try {
					initialize();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if(taskId == USER_HANDLER_CODE) {
			
			// The labels below are filled only after setLoginBean has been called with the new
			// data.
			loginBean = loginDataBean.getData();
			DB.setLoginBean(context, loginBean);
			
			// V包期的剩余天数
			if (StringUtils.isEmpty(DB.getBuyEndDate(context))){
				service_end_date.setText("0天");
			} else {
				service_end_date.setText(DB.getBuyLastDate(context)+"天");
			}
			
			// 包月的文字
			if (StringUtils.isEmpty(DB.getBuyBeginDate(context))) { // 首次购买包月
				service_buy_vip.setText("包月");
			} else { // 续费opt
				service_buy_vip.setText("续费");
			}
			
			// 获取用户预约信息
			initAppointment();
		}
		
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg, Exception e) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.appointment: // 预约洗车
			if (DB.getIsVip(context)){
				Utils.startActivity(context, WashCarAppointmentActivity.class);
			} else {
				Utils.startActivity(context, ExpWashCarActivity.class);
			}
			break;
			
		case R.id.service_buy_vip: // 包月或者续费
			
			// 1先判断用户在个人信息里面选择了小区
			String region_id = DB.getUserRegionId(context);
			// A region id that is null, empty or the string "0" counts as no neighbourhood chosen,
			// so a toast asks the user to pick one and BuyVipActivity does not open.
			if (StringUtils.isEmpty(region_id) || StringUtils.equals(region_id, "0")){ //未选择小区地址
				ToastUtil.showLongToast(context, "请先在我的爱车页面选择您的小区");
				
			} else { // 有小区地址
				Utils.startActivity(context, BuyVipActivity.class);
			}
			
			break;
			
		}
	}
	
	@Override
	public void onDestroy() {
		// A failed unregister is ignored, so super.onDestroy still runs.
		if (vipChangeReceiver != null) {
			try {
				context.unregisterReceiver(vipChangeReceiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
