// Stand-in for the WebView cache library (ren.yale.android.cachewebviewlib): keeps the builder's
// settings; serves a request only from a file under the assets dir (null otherwise).
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private final Builder settings;
    private String pageUrl;
    private String userAgent;

    private WebViewCacheInterceptor(Builder builder) {
        settings = builder;
    }

    void loadUrl(String url, String userAgent) {
        this.pageUrl = url;
        this.userAgent = userAgent;
    }

    /**
     * This stub answers only from a file under the assets dir and gives null for anything else.
     * The CacheWebView library also fetches resources over the network and keeps them in a disk
     * cache bounded by the cache size, which this stub ignores.
     */
    WebResourceResponse interceptRequest(String url) {
        if (settings.assetsDir == null || url == null) return null;
        String path = Uri.parse(url).getPath();
        if (path == null) return null;
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/') || !settings.extensions.canCache(path.substring(dot + 1))) {
            return null;
        }
        try {
            InputStream in = settings.context.getAssets().open(settings.assetsDir + path);
            String mime = URLConnection.guessContentTypeFromName(path);
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        final Context context;
        CacheExtensionConfig extensions = new CacheExtensionConfig();
        long cacheSize;
        boolean debug;
        String assetsDir;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            extensions = config;
            return this;
        }

        public Builder setCacheSize(long size) {
            cacheSize = size;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAssetsDir(String dir) {
            assetsDir = dir;
            return this;
        }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
