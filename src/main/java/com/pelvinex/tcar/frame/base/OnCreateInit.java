package com.pelvinex.tcar.frame.base;

/**
 * 子类实现 进行数据初始化加载
 */
public interface OnCreateInit {

	// 配置布局id
	public int setLayoutId();

	// 初始化输入控件
	public void initView();

	// 初始化加载前数据
	public void initDataBefore();

	// 初始化加载后数据
	public void initDataAfter();

	// 控件事件设置
	public void setViewAction();


}
