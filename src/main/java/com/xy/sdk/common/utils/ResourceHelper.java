package com.xy.sdk.common.utils;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's own package.
 */
public class ResourceHelper {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
