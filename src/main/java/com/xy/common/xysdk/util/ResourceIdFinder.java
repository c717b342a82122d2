/*
 * Looks up resource ids by type and name in the application's own package. Each getInstance call
 * reloads the shared static Resources and package name from the given context's application
 * context, and a null context keeps the previous ones. The single instance then answers through
 * Resources.getIdentifier.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceIdFinder {
    private static Resources resources;
    private static String packageName;
    private static Context appContext;
    private ResourceIdFinder() {

    }

    private static class SingletonHolder {
        private static ResourceIdFinder instance = new ResourceIdFinder();
    }

    private static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            resources = appContext.getResources();
            packageName = appContext.getPackageName();
        }
    }

    public static ResourceIdFinder getInstance(Context context) {
        ResourceIdFinder instance = SingletonHolder.instance;
        init(context);
        return instance;
    }

    public int getIdentifier(String defType, String name) {
        if (resources != null) {
            return resources.getIdentifier(name, defType, packageName);
        }
        // Until a non-null context has been given, lookups return 0, the same value
        // Resources.getIdentifier uses for "not found".
        return 0;
    }
    public static int getIdentifier(Context context, String defType, String name){
        // Example: getIdentifier(ctx, "layout", "main") gives the app's layout id for "main", or 0
        // if there is none.
        return getInstance(context).getIdentifier(defType, name);
    }
}
