/*
 * Fragment version of the base page, with three panes (error, normal, waiting) and no no-data
 * pane. The views are found inside the subclass's own inflated layout, not a shared shell.
 * onCreateView calls the same hooks as the activity, except that initDataBefore runs before
 * initNetView. Async results go through onAfterTaskGetBean and JsonUtils.checkJsonData exactly as
 * in CommonBaseActivity.
 */
package com.pelvinex.tcar.frame.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.annotation.UtilReadMark;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.task.AsyncTaskListener;
import com.pelvinex.tcar.task.TAsyncTask;
import com.pelvinex.tcar.util.JsonUtils;

public abstract class CommonBaseFragment extends Fragment implements OnCreateInit,AsyncTaskListener,View.OnClickListener {
	protected Context context;
	protected RelativeLayout net_error, normal_page;
	protected View waiting_page;
	protected Button net_reconnect_bt;
	@Override
   	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
   		// Set again on every onCreateView call from the hosting activity.
   		context = this.getActivity();
   		// Not attached to container because the returned view is added by the fragment framework.
   		contentLayout = inflater.inflate(setLayoutId(),container,false);
        UtilReadMark.read(this, contentLayout);
        // This runs before initNetView, so the pane fields are still null inside initDataBefore.
        initDataBefore();
        initNetView();
        initView();
        
        // Kitkat状态栏沉浸
        kitcatValue();
        
        setViewAction();
        initDataAfter();
		return contentLayout;
   	}
	
	protected View contentLayout;
	
	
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
	/**
	 * 初始化网络相关View 
	 */
    protected void initNetView(){
    	// Exceptions are swallowed, so fields after the failing lookup stay null.
    	try{
	    	net_error= (RelativeLayout) contentLayout.findViewById(R.id.net_error);
	    	normal_page = (RelativeLayout)contentLayout.findViewById(R.id.normal_page);
	    	waiting_page = contentLayout.findViewById(R.id.waiting_page);
	    	net_reconnect_bt = (Button)net_error.findViewById(R.id.net_reconnect_bt);
	    	net_reconnect_bt.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					// Switches to the waiting pane directly before reloading; there is no page
					// handler here.
					showWaitiongView();
					reconnectClick();
				}
	    		
	    	});
	    	showWaitiongView();
    	}catch(Exception ex){
    	}
    }
    
    /**
     * 子类重新连接网络
     */
    protected void reconnectClick(){
    	initDataAfter();
    };
	
    protected void showNetErrView(){
    	net_error.setVisibility(View.VISIBLE);
    	normal_page.setVisibility(View.GONE);
    	waiting_page.setVisibility(View.GONE);
    }
    protected void showWaitiongView(){
    	net_error.setVisibility(View.GONE);
    	normal_page.setVisibility(View.GONE);
    	waiting_page.setVisibility(View.VISIBLE);
    }
    protected void showNormalView(){
    	net_error.setVisibility(View.GONE);
    	normal_page.setVisibility(View.VISIBLE);
    	waiting_page.setVisibility(View.GONE);
    }
	
	//////////////////////////////// 任务处理///////////////////////////////////////
	/**
	 *  执行异步任务
	 * @param taskID 任务编号
	 */
	protected void doHandlerTask(int taskID) {
		// The fragment itself is passed to the task, where the activity passes mContext.
		TAsyncTask task = new TAsyncTask(this);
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
		String input = (String) result;
		// context is the hosting activity captured in onCreateView.
		int ret = JsonUtils.checkJsonData(context, onAfterTaskGetBean(input, taskId),showNetErrorMsg(taskId));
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
		return true;
	}
}
