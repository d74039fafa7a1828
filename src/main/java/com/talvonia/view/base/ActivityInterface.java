package com.talvonia.view.base;

/**
 * Activity 接口，需要实现的 Activity 实现如下定义的方法
 * 
 * 该接口为根据动态返回的路径匹配到跳转页面的 Activity时，需要进行相关操作 动态显示标题等
 */
public interface ActivityInterface
{

	/**
	 * 动态显示标题
	 * 
	 * @param title
	 */
	public void displayTitle(String title);
	
	/**
	 * 当前页面由于特殊情况需要登录并在登录成功之后刷新当前页面
	 * @param url
	 */
	public void onLoginSuccessBySpecialUrl(String url);
	
	/**
	 * 当前页面因为特殊情况需要登录其他接口并在登录成功之后刷新当前页面
	 * @param url
	 */
	public void onSecurityVerifySuccessBySpecialUrl(String url);
	
}
