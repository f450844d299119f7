/*
 * Contract for a screen with a swipe-back layout that it can disable or scroll to finish.
 */
package cn.fenritor.vip.ui.ypk.libary.swipeback;

public interface SwipeBackActivityBase {

	/**
	 * 获取滑动布局layout
	 */
	public SwipeBack getSwipeBackLayout();

	/**
	 * 设置是否支持滑动返回
	 */
	public void setSwipeBackEnable(boolean enable);

	/**
	 * 滑动返回
	 */
	public void scrollToFinishActivity();

}
