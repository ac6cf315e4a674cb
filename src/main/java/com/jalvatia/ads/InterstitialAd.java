package com.jalvatia.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalvatia.ads.internal.InterstitialController;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;

/**
 * 插屏式广告
 */
public class InterstitialAd implements AdInterface {

	private static InterstitialController controller = null;

	public InterstitialAd(Activity activity) {
		synchronized (InterstitialAd.class) {
			if (controller == null) {
				controller = new InterstitialController(this, activity);
			} else {
				controller.setActivity(activity);
			}
		}

	}

	/**
	 * 销毁<br>
	 */
	public void destroy() {
		controller.destroy();
	}

	/**
	 * 关闭广告
	 */
	public void dismiss() {
		controller.dismiss();
	}
	
	/**
	 * 关闭窗口后不再自动加载新投放
	 */
	public void donotReloadAfterClose() {
		controller.donotReloadAfterClose();
	}

	/**
	 * 查询插屏式广告是否已就绪，即是否可以调用show方法<br>
	 * 
	 * @return boolean
	 */
	public boolean isReady() {
		return controller.isReady();
	}

	/**
	 * 加载一个广告请求 <br>
	 */
	public void loadAd(AdRequest request) {
		controller.loadAd(request);
	}

	/**
	 * 设置广告监听器<br>
	 * 
	 * @param listener
	 *            广告监听器 参见{@link AdListener}
	 */
	public void setAdListener(AdListener listener) {
		controller.setAdListener(listener);
	}

	/**
	 * 设置发布者ID
	 * 
	 * @param id
	 *            发布者ID
	 */
	public void setPublisherId(String id) {
		controller.setPublisherId(id);
	}
	/**
	 * 在指定布局中展示插屏式广告
	 */
	public void show(ViewGroup adLayout, String placementId) throws PBException {
		controller.show(adLayout, placementId);
	}

	/**
	 * 以悬浮窗形式展示广告
	 * 
	 * @param activity
	 *            调用界面
	 * @param scale
	 *            缩放比例
	 * @throws PBException 
	 */
	public void showFloatView(Activity activity, double scale, String placementId) throws PBException {
		controller.showFloatView(activity, scale, placementId);
	}
	
	/**
	 * 展示内置广告
	 */
	public void showInnerAd(Activity activity) {
		controller.showInnerAd(activity, 4);
	}

	/**
	 * 停止当前请求
	 */
	public void stopLoading() {
		controller.stopLoading();
	}
}
