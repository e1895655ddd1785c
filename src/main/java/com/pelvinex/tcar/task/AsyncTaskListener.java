package com.pelvinex.tcar.task;

/**
 * TAsyncTask forwards its callbacks here, passing its id, num and dialog flag so one listener can
 * tell several tasks apart.
 */
public interface AsyncTaskListener {

	public void onBeforeTask(int taskID,int num, boolean isShowDlg);

	/**
	 *
	 * @param taskID id
	 * @param num num
	 * @param isShowDlg 是否显示对话框
	 * @param params the params passed to the task's execute method
	 * @return a result, defined by the listener
	 * @throws Exception if an error occurs during the task
	 */
	public Object onTask(int taskID,int num, boolean isShowDlg, Object... params) throws Exception;

	public void onAfterTask(int taskID,int num, boolean isShowDlg, Object result);

	/**
	 * Called instead of onAfterTask when onTask threw.
	 */
	public void onTaskError(int taskID,int num, boolean isShowDlg, Exception e);
}
