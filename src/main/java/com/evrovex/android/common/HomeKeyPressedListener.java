package com.evrovex.android.common;

/**
 * <pre>
 * *此接口的主要功能是: 基于android的一个接口
 * </pre>
 * 
 */
public interface HomeKeyPressedListener {
	/**
	 * 
	 * <pre>
	 *   按下home键函数
	 * </pre>
	 * 
	 */
	void onHomePressed();
	/**
	 * 
	 * <pre>
	 *   按下 最近打开的应用 键函数
	 * </pre>
	 * 
	 */
	void onRecentAppsPressed();
}
