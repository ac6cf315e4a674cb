package com.jalvatia.ads;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalvatia.ads.internal.AdViewController;
import com.jalvatia.exception.PBException;
import com.jalvatia.util.AdLog;
import com.jalvatia.util.ResourceUtil;
import com.jalvatia.listener.AdListener;

public class AdView extends RelativeLayout implements AdInterface {
    static final String TAG = AdView.class.getName();
    AdViewController controller = null;
    private Context context = null;
    private ScreenStateReceiver receiver = new ScreenStateReceiver(this);

    public AdView(final Activity activity) {
        super(activity.getApplicationContext());
        init(activity, null);
    }

    public AdView(final Activity activity, final String placementId) {
        super(activity.getApplicationContext());
        init(activity, placementId);
    }

    public AdView(final Context context, final AttributeSet attrs) throws PBException {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public AdView(final Context context, final AttributeSet attrs, final int defaultStyle) throws PBException {
        super(context, attrs, defaultStyle);
        initFromAttributes(context, attrs);
    }

    private void registerScreenReceiver() {
        AdLog.debug(TAG, "register receiver");
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("android.intent.action.USER_PRESENT");
        this.context.registerReceiver(this.receiver, filter);
        if (controller != null) {
            controller.setReceiverRegistered(true);
        }
    }

    private void unregisterScreenReceiver() {
        try {
            AdLog.debug(TAG, "unregister receiver");
            this.context.unregisterReceiver(this.receiver);
            if (controller != null) {
                controller.setReceiverRegistered(false);
            }
        }
        catch (final Exception e) {
            AdLog.debug(TAG, "unregister receiver failed");
        }
    }

    final boolean isKeyguardLocked() {
        return ((KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    void init(final Activity activity, final String placementId) {
        this.context = activity;
        final FrameLayout layout = new FrameLayout(activity);
        layout.setFocusable(false);
        layout.setHorizontalScrollBarEnabled(false);
        layout.setVerticalScrollBarEnabled(false);
        layout.setBackgroundColor(0);
        this.controller = new AdViewController(this, activity, placementId, layout);
        addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    void initFromAttributes(final Context context, final AttributeSet attrs) throws PBException {
        this.context = context;
        String placementId = null;
        try {
            placementId = ResourceUtil.getStringAttribute("placementID", context, attrs, false);
        }
        catch (final Exception e) {
            AdLog.error(TAG, "parse placementID from xml failed.");
        }

        final boolean loadAdOnCreate = ResourceUtil.getBooleanAttribute("loadAdOnCreate", context, attrs);
        if (!(context instanceof Activity)) {
            throw new PBException(2008, "AdView was initialized with a Context that was not an Activity");
        }
        final Activity activity = (Activity) context;
        init(activity, placementId);
        if (loadAdOnCreate) {
            loadAd(new AdRequest());
        }
    }

    public void destroy() {
        this.controller.destroy();
    }

    public boolean isReady() {
        return this.controller.isReady();
    }

    public void loadAd(final AdRequest adRequest) {
        this.controller.loadAd(adRequest);
    }

    public void loadCacheAd() {
        this.controller.loadCacheAd();
    }

    public void loadInnerAd() {
        this.controller.loadInnerAd(4);
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            registerScreenReceiver();
        } else {
            unregisterScreenReceiver();
        }
    }

    public void setAdListener(final AdListener listener) {
        this.controller.setAdListener(listener);
    }

    /**
     * 设置发布者ID
     */
    public void setPublisherId(final String id) {

        if (this.controller != null) {
            this.controller.setPublisherId(id);
        }
    }

    /**
     * 设置请求间隔
     */
    public void setRequestInterval(final int second) {
        this.controller.setRequestInterval(second);
    }

    public void stopLoading() {
        this.controller.stopLoading();
    }

    /**
     * 设置广告显示时间
     */
    public void setDisplayTime(int second) {
        controller.setDisplayTime(second);
    }
}
