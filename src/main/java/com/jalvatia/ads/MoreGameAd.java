package com.jalvatia.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalvatia.ads.internal.MoreGameController;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;

/**
 * 更多游戏广告
 */
public class MoreGameAd implements AdInterface {

	private static MoreGameController controller = null;

	public MoreGameAd(Activity activity) {
		synchronized (MoreGameAd.class) {
			if (controller == null) {
				controller = new MoreGameController(this, activity);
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
	 * 从横幅打开更多游戏
	 * @param activity 调用界面
	 * @throws PBException 
	 */
	public void moregameFromBanner(Activity activity) throws PBException {
		controller.moregameFromBanner(activity);
	}

	/**
	 * 设置来源
	 */
	public void setSourceFrom(int sourceFrom) {
		controller.setSourceFrom(sourceFrom);
	}

	/**
	 * 查询更多游戏是否已就绪，即是否可以调用show方法<br>
	 * 
	 * @return boolean
	 */
	public boolean isReady() {
		return controller.isReady();
	}

	/**
	 * 加载一个广告请求 <br>
	 */
	public synchronized void loadAd(AdRequest request) {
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
		if (controller != null) {
			controller.setPublisherId(id);
		}
	}

	/**
	 * 在指定布局中展示更多游戏
	 * 
	 * @param adLayout
	 *            展示广告的布局
	 * @param placementId
	 *            广告位ID
	 * @throws PBException 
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
	 * 停止当前请求
	 */
	public void stopLoading() {
		controller.stopLoading();
	}

}
