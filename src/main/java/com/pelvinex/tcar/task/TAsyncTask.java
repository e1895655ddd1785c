/*
 * Adapts TqAsyncTask's four hooks to an AsyncTaskListener and passes the task id, num and
 * isShowDlg with each call, so one listener can tell several tasks apart. TqAsyncTask runs
 * onBeforeTask before the background work and onTask in the background. It then runs onAfterTask,
 * or onTaskError if onTask threw.
 */
package com.pelvinex.tcar.task;

public class TAsyncTask extends TqAsyncTask<Object, Void, Object> {

	/**
	 * Used by the one-argument constructor. num and isShowDlg stay 0 and false until set, and they
	 * are read at each hook, so set them before execute.
	 */
	private static final int DEFAULT_TASK_ID = 10000;
	private AsyncTaskListener mAsyncTaskListener;
	private int mTaskID;
	private boolean isShowDlg;
	private int num;

	public boolean isShowDlg() {
		return isShowDlg;
	}

	public void setShowDlg(boolean showDlg) {
		isShowDlg = showDlg;
	}

	public int getTaskID() {
		return mTaskID;
	}

	public void setTaskID(int mTaskID) {
		this.mTaskID = mTaskID;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public TAsyncTask(AsyncTaskListener asyncTaskListener) {
		this(DEFAULT_TASK_ID, asyncTaskListener);
	}

	public TAsyncTask(int taskID, AsyncTaskListener asyncTaskListener) {

		this.mAsyncTaskListener = asyncTaskListener;
		setTaskID(taskID);

	}

	@Override
	public void onBeforeTask() {
		mAsyncTaskListener.onBeforeTask(mTaskID, num, isShowDlg);
	}

	@Override
	public Object onTask(Object... params) throws Exception {

		return mAsyncTaskListener.onTask(mTaskID, num, isShowDlg, params);
	}

	@Override
	public void onAfterTask(Object result) {

		mAsyncTaskListener.onAfterTask(mTaskID, num, isShowDlg, result);
	}

	@Override
	public void onTaskError(Exception e) {
		mAsyncTaskListener.onTaskError(mTaskID, num, isShowDlg, e);
	}

}
