package com.jalvatia.ads;

import android.os.Bundle;

import com.jalvatia.ads.internal.BaseAdRequest;
import com.jalvatia.util.AdConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * request of {@code com.jalvatia.ads}
 */
public class AdRequest extends BaseAdRequest {

	private int orientation = -1;
	
	@Override
	public HttpEntity getEntity() throws UnsupportedEncodingException {
		return null;
	}

	@Override
	public void getParams(Bundle params) {
		
		
		AdConfig config = AdConfig.getInstance();

		//orientation
		if (config != null) {
			super.getParams(params);
			if (orientation != -1) {
				params.putString("ori", String.valueOf(orientation));
			} else {
				params.putString("ori", String.valueOf(config.getOrientation()));
			}
		}
	}

	/**
	 * 设置广告请求希望返回的方向
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
