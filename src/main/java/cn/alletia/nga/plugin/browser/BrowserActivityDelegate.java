/*
 * Activity delegate that turns its host activity into a full-screen in-app browser for the url
 * intent extra. onBeforeCreate requests the no-title window feature, which Android accepts only
 * before content is set, so it must run before onAfterCreate calls setContentView. onAfterCreate
 * builds a JavaScript-enabled WebView with disk caches, an APK-intercepting WebViewClient, a
 * location-prompting WebChromeClient and a top-right close image, then loads the url. The helper
 * classes reach back through the package-private activity field to start services, show dialogs
 * and finish the activity. The remaining lifecycle callbacks do nothing.
 */
package cn.alletia.nga.plugin.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alletia.nga.common.plugininterface.IActivityDelegate;
import cn.alletia.nga.common.util.Logger;

import java.io.File;

public class BrowserActivityDelegate implements IActivityDelegate {

    /**
     * Package-private so ApkDownloadClient, CloseClickListener and GeolocationChromeClient can use
     * the host activity.
     */
    Activity activity;
    private String url;

    public BrowserActivityDelegate(Activity act) {
        this.activity = act;
        // Read once at construction; a missing extra leaves url null when it reaches loadUrl.
        url = act.getIntent().getStringExtra("url");

    }

    @Override
    public final void onBeforeCreate(Bundle savedInstanceState) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);



    }

    /**
     * 移除WebView的JS桥接口，出错时忽略
     */
    @SuppressLint("NewApi")
    private void removeJsInterfaces(WebView webView) {
        // Each name is removed in its own try, so an error on one, such as the method being absent
        // on older platforms, does not stop the rest.
        for (int i = 0; i < jsBridgeNames.length; i++) {
            try {
                webView.removeJavascriptInterface(jsBridgeNames[i]);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Declared below its user, but instance field initializers run during construction, so the
     * array is filled before onAfterCreate can call removeJsInterfaces.
     */
    private final String jsBridgeNames[] = {"searchBoxJavaBridge_",};

    @Override
    public final void onAfterCreate(Bundle savedInstanceState) {
        // A new WebView is built on each onAfterCreate call and is held only in this local, so the
        // delegate keeps no reference to it afterwards.
        final WebView webView = new WebView(activity);

        webView.setInitialScale(100);
        // BrowserDownloadListener receives downloads the WebView starts, while ApkDownloadClient
        // below catches APK links before navigation.
        webView.setDownloadListener(new BrowserDownloadListener(this));

        // 移除JS桥接口
        removeJsInterfaces(webView);

        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);

        // 优化密度显示
        settings.setLoadWithOverviewMode(true);
        // Together with overview mode, the wide viewport lays pages out at their declared width
        // and zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);

        // 不保存表单数据
        settings.setSaveFormData(false);

        webView.setWebViewClient(new ApkDownloadClient(this));

        WebSettings webSettings = webView.getSettings();

        File path = null;
        // SDK版本号不低于2.2则使用外部存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = webView.getContext().getExternalCacheDir();
        }
        // 外部存储不可用时改用内部缓存目录
        if (null == path) {
            path = webView.getContext().getCacheDir();
        }
        // The cache and database folders sit under the same base directory and are created on
        // first use.
        File cachedir = new File(path, "admobwebcache");
        if (!cachedir.exists()) {
            cachedir.mkdirs();
        }
        String cachlocalpath = cachedir.getAbsolutePath();
        Logger.d("cache-PATH=" + cachlocalpath);

        // 修改webview 设置
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(cachlocalpath);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        File databasedir = new File(path, "admobwebdatabase");
        if (!databasedir.exists()) {
            databasedir.mkdirs();
        }
        String databasepath = databasedir.getAbsolutePath();
        Logger.d("webdatabase-PATH=" + databasepath);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(databasepath);
        webSettings.setGeolocationEnabled(true);
        // Geolocation permissions are stored in the same folder as the web databases.
        webSettings.setGeolocationDatabasePath(databasepath);
        webView.setWebChromeClient(new GeolocationChromeClient(this));

        RelativeLayout root = new RelativeLayout(activity);

        // The WebView is added first so that the close image added after it draws on top.
        root.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView img = new ImageView(activity);

        // 关闭按钮图标
        byte[] iconBytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAFwAAABUCAMAAAA4YqAHAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6OTZFNzYzQ0VFMDQ2MTFFNUJCNjhCQ0RCQUEzRkEwOEYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6OTZFNzYzQ0ZFMDQ2MTFFNUJCNjhCQ0RCQUEzRkEwOEYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo5NkU3NjNDQ0UwNDYxMUU1QkI2OEJDREJBQTNGQTA4RiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo5NkU3NjNDREUwNDYxMUU1QkI2OEJDREJBQTNGQTA4RiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pv3L3JIAAAF6UExURQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABYWFhgYGBkZGR0dHUFBQUNDQ0VFRUZGRktLS0xMTHd3d3h4eICAgMjIyMnJycvLy9DQ0NHR0dbW1tvb297e3vLy8vT09PT09PX19f///5yOxpIAAAB9dFJOUwABAgMEBQYICwwNDxAREhUYGhweICQmJygpLi8wMzY3OTs8PT9AQUJDRUZISkxPUFVWWFlaXF1eYmNkZWZnaWtsbnF3eXp7fH6AgoOGh4iJioyOkpSVmJucnZ+goaKjpKWmp6itra6vuLi5ubu7yMjK5ebn6Onr7u/4+fr6+ajcugAAAkVJREFUWMO11utbTFEUBvD3HGZoGhRyC+UuIiK3mEQSEhVlGplpdml0RFQyR+t/92FqppnnnH32Przr43728/uy1n73wgfFK7xl4k+Z+AMm3sPETzPxVia+q0DEMc7EB5j4VSbexsQTeSKOF0z8BhM/zsQTH4k4L3UB4JLx7YW1r4Hn3vpiGN5cNLU3ZDNI93z5vRiC46UhvioSpHu+iKyH4d2G+JdykO75IuJ7YXi68A96uF3BMaRi6xV7SYXjZ4znpdSg6+wtPJmNqWvtLRx3VCxdb2/jLcU4eoS9jZu3tKovK++P3q7iJ5S1vhJlV3G8ttYlyq7hHSqGrrdruDNhpX8XEZEVZYZbPCSlKr0U2Vw2xJ031naUXsNx0s72v5Wj9B04Rqzspeq8G+GH56xsFanvxHHfzo7U6/DUtJ0dpdfhuGBpR+j1uPPM0tbr9TgO5Cxtrd6A44qtrdMbcUe32/0MzqpSWUTWDHA0T4Xj87+Cc7BUlo3PJjjaNT/e/I/gjC2tLigjHL3/dcttKHeIiKNpkojj0AwRx6k5Io4uJo5bTNzpJ+JwB4k43CdEHO5jIg63n4jDuUvEge4iEUfHJyKOI1NEHPtfEXEkHhJx4NwMEUfLKBHH7tsFHg60jRNxJHrzPBw4+JyIA53viTiS17M8HEj1zfJwIN2X4+FA6uY0DweSF8d4OIBjmRwPB/acHynScADpruECDQewt/PROxoOAK2XMxNFFg4ATe3XMqOzJLyy6ew7erbn3uDw2GQ2m1d/Ac+6Djr8PvZ1AAAAAElFTkSuQmCC", Base64.DEFAULT);
        img.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));

        // 46 by 42 dp, e.g. 92 by 84 px at density 2, pinned to the top right corner.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, activity.getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(w, h);
        relativeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(img, relativeParam);

        img.setOnClickListener(new CloseClickListener(this));

        activity.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        // The result code is set now so that finishing the activity, as the close button does,
        // returns BROWSER_RETURN to the caller.
        activity.setResult(BROWSER_RETURN);

    }

    @Override
    public final void onBackPressed() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public final void onResume() {

    }
}
