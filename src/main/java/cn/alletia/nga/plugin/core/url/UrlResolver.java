/*
 * Lookups share one single-thread executor, so calls from several threads are resolved one at a
 * time in submission order.
 */
package cn.alletia.nga.plugin.core.url;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the address that a URL finally leads to through HTTP 301/302 redirects. The lookup runs off the
 * caller's thread, which may be the UI thread, and the caller waits for it.
 */
public class UrlResolver {

    private static final UrlResolver instance = new UrlResolver();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static UrlResolver getInstance() {
        return instance;
    }

    public String resolve(final String url) {
        try {
            return executor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String location = url;
                    while (true) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
                        // Redirects are followed by hand, with one HEAD request per hop, so each
                        // 301 or 302 is seen; any other status, including 200, 303 or 307, ends
                        // the walk at the current address.
                        connection.setInstanceFollowRedirects(false);
                        connection.setRequestMethod("HEAD");
                        int code = connection.getResponseCode();
                        String next = connection.getHeaderField("Location");
                        connection.disconnect();
                        if (code != HttpURLConnection.HTTP_MOVED_PERM && code != HttpURLConnection.HTTP_MOVED_TEMP) {
                            return location;
                        }
                        // A relative Location is resolved against the current address, so a path
                        // such as "/next" keeps the current scheme and host.
                        location = new URL(new URL(location), next).toString();
                    }
                }
            }).get();
        } catch (Exception e) {
            // Any failure, whether a network error, a malformed address or an interrupted wait,
            // returns the address as given.
            return url;
        }
    }
}
