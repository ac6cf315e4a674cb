package com.jalvatia.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalvatia.ads.internal.OfferWallController;
import com.jalvatia.exception.PBException;
import com.jalvatia.points.PointsRecord;
import com.jalvatia.listener.AdListener;
import com.jalvatia.listener.PointsChangeListener;

/**
 * 积分墙广告
 */
public class OfferWallAd implements AdInterface {

	private static OfferWallController controller = null;

	/**
	 * 初始化
	 * 
	 * @param activity
	 *            调用界面
	 */
	public OfferWallAd(Activity activity) {
		synchronized (OfferWallAd.class) {
			if (controller == null) {
				controller = new OfferWallController(this, activity);
			} else {
				controller.setActivity(activity);
			}
		}

	}

	public void ConfirmGetCoins(PointsRecord pointsRecord) {
		controller.confirmGetCoins(pointsRecord);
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
	 * 查询积分墙广告是否已就绪，即是否可以调用show方法<br>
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
	 * 查询积分记录
	 * 
	 * @return PointsRecord[]
	 */
	public PointsRecord[] queryPoints() {
		return controller.queryPoints();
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
	 * 设置积分变化接口
	 */
	public void setPointsChangeListener(PointsChangeListener listener) {
		controller.setPointsChangeListener(listener);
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
	 * 在指定布局中展示积分墙广告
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
	 * @param placementId
	 *            广告位ID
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
