package vstc.BAYI.widgets.scalabletimebarview;

/**
 * 异步回调实现类接口
 */
public interface ImplListenner {
	/**
	 * 在完成时调用此实现类的方法
	 */
	void onFinish(String dateStr, int week);
}
