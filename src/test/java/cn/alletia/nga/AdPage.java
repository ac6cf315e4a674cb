package cn.alletia.nga;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.alletia.nga.common.managers.SdkManager;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test support: records each page WebView (one that gets a chrome client) and plays the ad page's part,
 * which calls native code with prompt(json).
 */
@Implements(WebView.class)
public class AdPage extends ShadowWebView {

	public static final List<WebView> pages = new ArrayList<>();

	@RealObject
	private WebView page;

	@Override
	@Implementation
	protected void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client);
		pages.add(page);
	}

	public static WebView last() {
		return pages.get(pages.size() - 1);
	}

	/** The page's prompt(json) for NGA.method(args); args may be null. */
	public static String call(WebView page, String method, JSONObject args) throws Exception {
		JSONObject json = new JSONObject().put("className", "NGA").put("methodName", method).putOpt("args", args);
		JsPromptResult result = new JsPromptResult(r -> { });
		shadowOf(page).getWebChromeClient().onJsPrompt(page, shadowOf(page).getLastLoadedUrl(), json.toString(), "", result);
		return result.getStringResult();
	}

	public static void adEvent(WebView page, String type, JSONObject data) throws Exception {
		call(page, "adEvent", new JSONObject().put("type", type).putOpt("data", data));
	}

	/** What the page was last told back. */
	public static String answer(WebView page) {
		return shadowOf(page).getLastLoadedUrl();
	}

	/** Forgets the pages and the SDK's process-wide init, which would hold an earlier test's context. */
	public static void clear() throws Exception {
		pages.clear();
		Field initialized = SdkManager.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(SdkManager.getInstance(), false);
	}

	public static void setWifi(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Serves body at path on 127.0.0.1; "/go" redirects to path. */
	public static HttpServer serve(String path, byte[] body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(200, head ? -1 : body.length);
			if (!head) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.createContext("/go", exchange -> {
			exchange.getResponseHeaders().add("Location", path);
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Runs the main looper until done, while background work goes on. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
