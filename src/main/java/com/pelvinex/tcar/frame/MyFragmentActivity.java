/*
 * Main screen that hosts three tab fragments (service, orders, my car) in R.id.content, with a
 * title bar plus a settings button and a messages button. setTabSelection is the single path for
 * switching tabs. It records currentIdx, resets every tab icon and colour, and hides every
 * existing fragment. It then adds the chosen fragment on first use, or shows it later, all in one
 * transaction. An order-change broadcast makes the handler jump to the orders tab and reload it,
 * and a second back press within two seconds exits the process.
 */
package com.pelvinex.tcar.frame;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.annotation.TAInjectView;
import com.pelvinex.tcar.annotation.UtilReadMark;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.mycar.MessageActivity;
import com.pelvinex.tcar.mycar.MyInfoActivity;
import com.pelvinex.tcar.service.WashCarAppointmentActivity;
import com.pelvinex.tcar.util.Utils;

/**
 * 四个大页面
 */
public class MyFragmentActivity extends Activity implements View.OnClickListener {
	@TAInjectView(id=R.id.low_version_view)
	public View low_version_view;
	@TAInjectView(id=R.id.top_rl)
	public RelativeLayout top_rl;
	
	private MyOrderChangeReceiver  myOrderChangeReceiver;
	@TAInjectView(id=R.id.myfragment_title_top)
	public RelativeLayout myfragment_title_top;
	/*
	 * view
	 */
	@TAInjectView(id=R.id.titleImage)
	public View titleImage;
	
	@TAInjectView(id=R.id.titletext)
	public TextView titleText;
	@TAInjectView(id=R.id.tv_left)
	public TextView tv_left;
	
	@TAInjectView(id=R.id.button_left_rl2)
	public RelativeLayout button_left_rl2;
	@TAInjectView(id=R.id.button_right_rl)
	public RelativeLayout button_right_rl;
	
	@TAInjectView(id=R.id.myfragment_first_iv)
	public ImageView myfragment_first_iv;
	@TAInjectView(id=R.id.myfragment_first_tv)
	public TextView myfragment_first_tv;
	@TAInjectView(id=R.id.myfragment_first_ll)
	public LinearLayout myfragment_first_ll;
	
	@TAInjectView(id=R.id.myfragment_second_iv)
	public ImageView myfragment_second_iv;
	@TAInjectView(id=R.id.myfragment_second_tv)
	public TextView myfragment_second_tv;
	@TAInjectView(id=R.id.myfragment_second_ll)
	public LinearLayout myfragment_second_ll;

	@TAInjectView(id=R.id.myfragment_third_iv)
	public ImageView myfragment_third_iv;
	@TAInjectView(id=R.id.myfragment_third_tv)
	public TextView myfragment_third_tv;
	@TAInjectView(id=R.id.myfragment_third_ll)
	public LinearLayout myfragment_third_ll;
	
	
	/*
	 * variable
	 */
	// 用于对FragmentManager进行管理
	private FragmentManager fragmentManager;
	// 各个tab的fragment对象
	private FirstFragment firstFragment;
	private FourthFragment fourthFragment;
	private ThirdFragment thirdFragment;
	private SecondFragment secondFragment;
	
	// 当前停留在哪个页面
	private int currentIdx = 0;
	
	// 各个tab的标题
	private static final String FIRST = "服务";
	private static final String SECOND = "订单";
	private static final String THIRD = "我的爱车";
	
	
	/**
	 * setTabSelection(1) creates secondFragment when needed, so the reload below runs on the
	 * instance that was just added or shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 刷新订单页面(自动刷新)
				setTabSelection(1);
				if (secondFragment != null) {
					secondFragment.initDataAfter();
				}
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonBaseActivity.activityHolder.add(this);
		// With saved state, the activity does not restore; it finishes and restarts itself from
		// the same intent without animation, so the tabs are always built fresh in the else
		// branch. overridePendingTransition(0, 0) suppresses the exit transition.
		if (savedInstanceState != null) {
			Intent intent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// 重启动当前activity
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_myfragment);
			// 注解方式
			UtilReadMark.read(this, getWindow().getDecorView());
			initTop();
			initViews();
			// Must be set before setTabSelection, which opens its transaction from
			// fragmentManager.
			fragmentManager = getFragmentManager();
			// 第一次启动时选中第0个tab
			setTabSelection(0);
		}
		
		// Runs in both branches, so even an instance that is restarting registers the receiver;
		// onDestroy unregisters it.
		initReceiver();
	}
	
	public class MyOrderChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored. The work is posted as message 0 to the handler rather
			// than done inside onReceive.
			if (intent.getAction().equals(
					WashCarAppointmentActivity.NOTIFY_CHANGE_ORDER_BROADCAST_TAG)) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				WashCarAppointmentActivity.NOTIFY_CHANGE_ORDER_BROADCAST_TAG);
		myOrderChangeReceiver = new MyOrderChangeReceiver();
		registerReceiver(myOrderChangeReceiver, intentFilter);
	}
	
	/**
	 * 初始化上部分
	 */
	private void initTop() {
		try{
			// From KitKat on, the status bar is made translucent. On older versions, top_rl gets a
			// top margin from Utils.getFinalLength of low_version_margin_top, and low_version_view
			// is shown instead. Any exception, such as top_rl's params not being
			// RelativeLayout.LayoutParams, is printed and the screen carries on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			} else {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top_rl.getLayoutParams();
				int margin_top = Utils.getFinalLength(this,CommonBaseActivity.low_version_margin_top);
				layoutParams.setMargins(0, margin_top, 0, 0);
				top_rl.setLayoutParams(layoutParams);
				low_version_view.setVisibility(View.VISIBLE);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 当第一次进入
	 */
	private void initViews() {
		
		button_left_rl2.setVisibility(View.VISIBLE);
		button_right_rl.setVisibility(View.VISIBLE);
		myfragment_title_top.setVisibility(View.VISIBLE);
		
		myfragment_first_ll.setOnClickListener(this);
		myfragment_second_ll.setOnClickListener(this);
		myfragment_third_ll.setOnClickListener(this);
	
		button_left_rl2.setOnClickListener(this);
		button_right_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		
		// Each tab click sets the header buttons before switching: service shows settings and
		// messages, orders shows only settings, and my car hides both.
		case R.id.myfragment_first_ll: // 第一个界面
			button_left_rl2.setVisibility(View.VISIBLE); // 显示左边设置
			myfragment_title_top.setVisibility(View.VISIBLE);
			
			button_right_rl.setVisibility(View.VISIBLE); // 显示右边消息
			setTabSelection(0);
			break;
			
		case R.id.myfragment_second_ll: // 第二个界面
			button_left_rl2.setVisibility(View.VISIBLE); // 显示左边设置
			button_right_rl.setVisibility(View.GONE); // 隐藏右边消息
			myfragment_title_top.setVisibility(View.VISIBLE);
			
			setTabSelection(1);
			break;
			
		case R.id.myfragment_third_ll: // 第三个界面
			button_left_rl2.setVisibility(View.GONE); // 隐藏左边设置
			button_right_rl.setVisibility(View.GONE); // 隐藏右边消息
			myfragment_title_top.setVisibility(View.VISIBLE);
			
			setTabSelection(2);
			break;
			
		case R.id.button_left_rl2: // 左边设置
			Utils.startActivity(this, MyInfoActivity.class);
			break;
		case R.id.button_right_rl: // 右边消息
			Utils.startActivity(this, MessageActivity.class);
			break;
			
		}
	}; 
	
	@Override
	protected void onResume() {
		// An extra "type" of 1 forces the my-car tab once; writing 0 back into the held intent
		// stops later resumes from switching again. With no extra, the default 0 leaves the tab
		// unchanged.
		int num = getIntent().getIntExtra("type", 0);
		if (num == 1) {
			setTabSelection(2);
			getIntent().putExtra("type", 0);
		}
		// frameResume is forwarded only while the my-car tab is the current one.
		if (thirdFragment != null && currentIdx == 2) {
			thirdFragment.frameResume();
		}
		super.onResume();
	}


	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示服务，1表示订单，2表示我的爱车。
	 */
	private void setTabSelection(int index) {
		
		currentIdx = index;
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		
		// An index outside 0 to 2 still commits, but leaves every fragment hidden, every icon at
		// its default and the title unchanged.
		switch (index) {
			
		case 0:
			titleText.setText(FIRST);
			// The service tab shows the title image instead of the text; tabs 1 and 2 do the
			// reverse.
			titleText.setVisibility(View.GONE);
			
			titleImage.setVisibility(View.VISIBLE);
			
			// 当点击了服务tab时，改变控件的图片和文字颜色
			myfragment_first_iv.setImageResource(R.drawable.fragment_first_select);
			myfragment_first_tv.setTextColor(getResources().getColor(R.color.tc_yellow));
			// Each fragment is created and added only on its first selection and kept afterwards.
			// Later switches only hide and show it, so it is not recreated.
			if (firstFragment == null) {
				// 如果服务Fragment为空，则创建一个并添加到界面上
				firstFragment = new FirstFragment();
				transaction.add(R.id.content, firstFragment); // 显示服务页面
			} else {
				// 如果服务Fragment不为空，则直接将它显示出来
				transaction.show(firstFragment);
			}
			break;
		
		case 1:
			titleText.setText(SECOND);
			titleText.setVisibility(View.VISIBLE);
			titleImage.setVisibility(View.GONE);
			
			// 当点击了订单tab时，改变控件的图片和文字颜色
			myfragment_second_iv.setImageResource(R.drawable.fragment_second_select);
			myfragment_second_tv.setTextColor(getResources().getColor(R.color.tc_yellow));
			
			if (secondFragment == null) {
				// 如果订单Fragment为空，则创建一个并添加到界面上
				secondFragment = new SecondFragment();
				transaction.add(R.id.content, secondFragment);// 显示订单页面
			} else {
				// 如果订单Fragment不为空，则直接将它显示出来
				transaction.show(secondFragment);
				
			}
			break;
			
			
		case 2:
			titleText.setText(THIRD);
			titleText.setVisibility(View.VISIBLE);
			titleImage.setVisibility(View.GONE);
			
			// 当点击了我的爱车tab时，改变控件的图片和文字颜色
			myfragment_third_iv.setImageResource(R.drawable.fragment_third_select);
			myfragment_third_tv.setTextColor(getResources().getColor(R.color.tc_yellow));
			if (thirdFragment == null) {
				// 如果我的爱车Fragment为空，则创建一个并添加到界面上
				thirdFragment = new ThirdFragment();
				transaction.add(R.id.content, thirdFragment);// 显示我的爱车页面
			} else {
				// 如果我的爱车Fragment不为空，则直接将它显示出来
				transaction.show(thirdFragment);
				
			}
			break;
		}
		// commitAllowingStateLoss lets a switch go through without throwing even when it comes
		// after the state has been saved, for example from the broadcast handler.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		myfragment_first_iv.setImageResource(R.drawable.fragment_first_default);
		myfragment_second_iv.setImageResource(R.drawable.fragment_second_default);
		myfragment_third_iv.setImageResource(R.drawable.fragment_third_default);
		
		myfragment_first_tv.setTextColor(getResources().getColor(R.color.tab_color));
		myfragment_second_tv.setTextColor(getResources().getColor(R.color.tab_color));
		myfragment_third_tv.setTextColor(getResources().getColor(R.color.tab_color));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments created so far are hidden; a null field means that tab was never added.
		if (firstFragment != null) {
			transaction.hide(firstFragment);
		}
		if (secondFragment != null) {
			transaction.hide(secondFragment);
		}
		if (thirdFragment != null) {
			transaction.hide(thirdFragment);
		}
		if (fourthFragment != null) {
			transaction.hide(fourthFragment);
		}
	}
	
	/**
	 * 退出
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() ==KeyEvent.ACTION_DOWN) {
				// exitTime starts at 0, so the first press always shows the toast. Example: a
				// press at t stores t. A second press at t+1500 is within 2000, so it finishes and
				// calls System.exit(0); one at t+2500 shows the toast again and resets the timer.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
				// Back key-down events are always consumed here, so the default back handling
				// never runs.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		// Unregister errors are ignored, so removal from activityHolder and super.onDestroy still
		// happen.
		if (myOrderChangeReceiver != null) {
			try {
				unregisterReceiver(myOrderChangeReceiver);
			} catch (Exception e) {
			}
		}
		CommonBaseActivity.activityHolder.remove(this);
		super.onDestroy();
	}
	
}
