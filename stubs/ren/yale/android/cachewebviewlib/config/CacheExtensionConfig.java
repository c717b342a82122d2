// Stand-in for the WebView cache library (ren.yale.android.cachewebviewlib): the file extensions
// the interceptor may serve from cache.
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2", "mp3", "ogg", "wav", "mp4", "json", "atlas", "bin"));

    public CacheExtensionConfig removeExtension(String extension) {
        extensions.remove(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public boolean canCache(String extension) {
        return extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
