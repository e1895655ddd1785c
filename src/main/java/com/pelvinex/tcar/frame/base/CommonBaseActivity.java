/*
 * Base activity that loads a shared shell layout with a title bar and four panes (network error,
 * normal content, waiting, no data), then places the subclass layout inside the normal pane.
 * onCreate calls the subclass hooks in a fixed order, so each hook can rely on the views set up
 * before it. doHandlerTask starts a TAsyncTask, and onAfterTask turns its string result into a
 * bean through the subclass's onAfterTaskGetBean. It checks that bean with
 * JsonUtils.checkJsonData, then either calls onAfterTaskAction or switches panes. Two static lists
 * record activities so that they can be finished together.
 */
package com.pelvinex.tcar.frame.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.annotation.UtilReadMark;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.conf.Global;
import com.pelvinex.tcar.task.AsyncTaskListener;
import com.pelvinex.tcar.task.TAsyncTask;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.Utils;

import java.util.ArrayList;

public abstract class CommonBaseActivity extends Activity  implements OnCreateInit,AsyncTaskListener,View.OnClickListener {
	protected CommonBaseActivity mContext;

	protected RelativeLayout net_error, normal_page;
	protected View waiting_page;
	protected View nodata_page;
	private View low_version_view;
	protected Button net_reconnect_bt;
	public Button button_right;
	public RelativeLayout button_left_rl,button_left_rl2;
	public TextView tv_left, titletext, tv_right;
	public RelativeLayout myfragment_title_top;
	public RelativeLayout top_rl;
	public static int low_version_margin_top = 5;
	public static int high_version_margin_top_line = 55;

	@Override
   	protected void onCreate(Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
   		// Set before any hook runs, so initTopLayout and the subclass hooks can already pass
   		// mContext to helpers.
   		mContext = this;
   		// Every created activity is added here and removed again in onDestroy.
   		CommonBaseActivity.activityHolder.add(this);
   		setContentView(R.layout.activity_base);
   		
   		// These two must follow setContentView because they look up views in the shell layout.
   		// setLayout must follow initNetView because it needs normal_page.
   		initTopLayout();
   		initNetView();
        setLayout();
        // Runs on the decor view after setLayout, so the subclass content is already part of the
        // tree it reads.
        UtilReadMark.read(this, this.getWindow().getDecorView());
        initDataBefore();
        initView();
           
        // Kitkat状态栏沉浸
        kitcatValue();
        
        // kitcatValue runs after initView, so a subclass kitcatSet can use views that initView
        // looked up.
        setViewAction();
        initDataAfter();
   	}
	/**
	 * 沉浸式
	 */
	protected void kitcatValue(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			kitcatSet();
		}
	}
	/**
	 * 沉浸式
	 */
	protected abstract void kitcatSet();
	
	/* 设置内容主体布局 */
	protected void setLayout() {
		// The layout is inflated against normal_page so it gets that parent's layout params, but
		// it is not attached yet. addView then attaches it once.
		myView = getLayoutInflater().inflate(setLayoutId(), normal_page, false);
		normal_page.addView(myView);
	}
	/**
	 * 初始化网络相关View 
	 */
    protected void initNetView(){
    	// Any exception here is swallowed. Fields after the failing lookup stay null, and the
    	// initial waiting pane is not shown.
    	try{
	    	net_error= (RelativeLayout) findViewById(R.id.net_error);
	    	normal_page = (RelativeLayout)findViewById(R.id.normal_page);
	    	waiting_page = findViewById(R.id.waiting_page);
	    	nodata_page = findViewById(R.id.nodata_page);
	    	net_reconnect_bt = (Button)net_error.findViewById(R.id.net_reconnect_bt);
	    	net_reconnect_bt.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					// Message 1 switches to the waiting pane before reconnectClick starts loading
					// again.
					pageHandler.sendEmptyMessage(1);
					reconnectClick();
				}
	    		
	    	});
	    	// Every page starts on the waiting pane. A subclass leaves it through showNormalView
	    	// or showResultPage.
	    	showWaitiongView();
    	}catch(Exception ex){
    	}
    }
    
    /**
     * Handler bound to the looper of the thread that constructs the activity, which is the main
     * thread. Messages 0 to 3 select the error, waiting, normal and no-data panes, so background
     * code can switch panes through it.
     */
    Handler pageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showNetErrView();
				break;
			case 1:
				showWaitiongView();
				break;
			case 2:
				showNormalView();
				break;
			case 3:
				showNodataPageView();
				break;
			}
		}

	};
    /**
     * Each show method makes one pane VISIBLE and sets the other three to GONE.
     */
    protected void showNetErrView(){
    	net_error.setVisibility(View.VISIBLE);
    	normal_page.setVisibility(View.GONE);
    	waiting_page.setVisibility(View.GONE);
    	nodata_page.setVisibility(View.GONE);
    }
    protected void showWaitiongView(){
    	net_error.setVisibility(View.GONE);
    	normal_page.setVisibility(View.GONE);
    	waiting_page.setVisibility(View.VISIBLE);
    	nodata_page.setVisibility(View.GONE);
    }
    protected void showNormalView(){
    	net_error.setVisibility(View.GONE);
    	normal_page.setVisibility(View.VISIBLE);
    	waiting_page.setVisibility(View.GONE);
    	nodata_page.setVisibility(View.GONE);
    }
    protected void showNodataPageView(){
    	net_error.setVisibility(View.GONE);
    	normal_page.setVisibility(View.GONE);
    	waiting_page.setVisibility(View.GONE);
    	nodata_page.setVisibility(View.VISIBLE);
    }
    //逻辑判断
    protected void showResultPage(String result, String dataSize) {
		// The network error check comes first. If result equals NET_ERROR, the error pane wins
		// even when dataSize equals NO_DATA. Any other result falls through to the normal pane.
		if (Global.NET_ERROR.equals(result)) {
			pageHandler.sendEmptyMessage(0);
		} else if (Global.NO_DATA.equals(dataSize)) {
			pageHandler.sendEmptyMessage(3);
		} else {
			pageHandler.sendEmptyMessage(2);
		}
	}
    
    /**
     * 子类重新连接网络
     */
    protected void reconnectClick(){
    	// By default a reconnect just runs initDataAfter again.
    	initDataAfter();
    };
    
    /**
     * 初始化标题 
     */
    protected void initTopLayout() {
    	// Exceptions in the title lookup are swallowed, and the status-bar block below still runs.
    	try{
    		myfragment_title_top = (RelativeLayout) findViewById(R.id.myfragment_title_top);
    		button_left_rl = (RelativeLayout) findViewById(R.id.button_left_rl);
    		// This uses the same id as button_left_rl, so both fields point to one view. The
    		// second listener replaces the first, and both finish the activity.
    		button_left_rl2 = (RelativeLayout) findViewById(R.id.button_left_rl);
    		button_right = (Button) findViewById(R.id.button_right);
    		tv_left = (TextView) findViewById(R.id.tv_left);
    		titletext = (TextView) findViewById(R.id.titletext);
    		tv_right = (TextView) findViewById(R.id.tv_right);
    		button_left_rl.setOnClickListener(new View.OnClickListener() {
    
    			@Override
    			public void onClick(View v) {
    				finish();
    			}
    		});
    		
    		button_left_rl2.setOnClickListener(new View.OnClickListener() {
        
        			@Override
        			public void onClick(View v) {
        				finish();
        			}
        		});
    	}catch(Exception exp){}
    	
    	try{
    		//真内容的layout布局
    		top_rl = (RelativeLayout) findViewById(R.id.top_rl);
    		
    		//版本大于等于19时使用透明状态栏
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    			// From API 19 on, the status bar is translucent and content draws beneath it.
    			// Subclasses adjust for this in kitcatSet.
    			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    			
    		}else{
    			low_version_view = findViewById(R.id.low_version_view);
    			// Below API 19, top_rl gets a top margin built from low_version_margin_top (5 by
    			// default) through Utils.getFinalLength, and low_version_view is shown.
    			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_rl.getLayoutParams();  
    			int left = 0;
    			int top = Utils.getFinalLength(mContext, CommonBaseActivity.low_version_margin_top); 
    			int right = 0;
    			int bottom = 0;
    			params.setMargins(left, top, right, bottom);  
        		top_rl.setLayoutParams(params);
        		low_version_view.setVisibility(View.VISIBLE);
    		}
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }

	/**
	 * 所有开启的activities
	 */
	public static ArrayList<Activity> activityHolder = new ArrayList<Activity>();
	/**
	 * 当前手机窗口栈上的页面
	 */
	public static ArrayList<Activity> currentActivityHolder = new ArrayList<Activity>();
	
	@Override
	protected void onDestroy() {
		// Removes the activity from both static lists so they stop holding it after destruction.
		activityHolder.remove(this);
		currentActivityHolder.remove(this);
		super.onDestroy();
	}

	/**
	 * 关闭打开的activities
	 */
	public void clearActivity()
	{
		// finish() only requests the destroy, so the list is cleared here directly instead of
		// waiting for each onDestroy.
		for (Activity a : activityHolder)
		{
			if (a != null)
				a.finish();
		}
		activityHolder.clear();
	}
	/**
	 * 关闭当前窗口的activities
	 */
	public void clearCurrentActivity()
	{
		for (Activity a : currentActivityHolder)
		{
			if (a != null)
			{
				System.out.println(a.toString());
				a.finish();
			}
		}
		currentActivityHolder.clear();
	}
	
	public View myView;
	/************************* 网络监听 ****************************/

	public void onDisConnect() {
		Utils.showDialog2(mContext, R.string.setting_net_content, R.string.setting_net_title);
	}
	
	//////////////////////////////// 任务处理///////////////////////////////////////
		/**
		 *  执行异步任务
		 * @param taskID 任务编号
		 */
	protected void doHandlerTask(int taskID) {
		// A new task is created for every call, tagged with taskID so the listener callbacks can
		// tell requests apart.
		TAsyncTask task = new TAsyncTask(mContext);
		task.setTaskID(taskID);
		task.execute();
	}
	/**
	 * 异步任务执行后Json解析
	 * @param input 
	 * @param taskId 任务编号
	 * @return JsonBaseBean 解析实体对象
	 */
    public abstract JsonBaseBean onAfterTaskGetBean(String input, int taskId);
    /**
	 * 异步任务执行后处理
	 * @param taskId 任务编号
	 */
    public abstract void onAfterTaskAction(int taskId);
	@Override
	public void onAfterTask(int taskId, int num, boolean isShowDlg, Object result) {
		// The result is cast to String; onAfterTaskGetBean receives that string.
		String input = (String) result;
		// A return of 0 runs the subclass action. A return of 1 shows the normal pane. Any other
		// value shows the error pane, which subclasses may override. The showNetErrorMsg flag for
		// this task is passed through to the check.
		int ret = JsonUtils.checkJsonData(mContext, onAfterTaskGetBean(input, taskId),showNetErrorMsg(taskId));
		if (ret == 0) {
			onAfterTaskAction(taskId);
		} else if(ret == 1){//请求成功返回但是数据为空
			showNormalView();
		} else{
			showNetErrView();
		}
	}
	/**
	 * 如果有必要是否弹出网络异常信息
	 * @param taskId 任务编号
	 * @return 需要返回true，否则false
	 */
	public boolean showNetErrorMsg(int taskId){
		// By default every task asks for the network error message.
		return true;
	}
}
