// Stand-in for the WebView cache library (ren.yale.android.cachewebviewlib): the shared interceptor.
package ren.yale.android.cachewebviewlib;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
    }

    public void loadUrl(String url, String userAgent) {
        if (interceptor != null) interceptor.loadUrl(url, userAgent);
    }

    /** Null (let the WebView fetch it) unless the assets dir holds the file. */
    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }
}
