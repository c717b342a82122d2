/*
 * Typed getters and setters over SpHelper for a few preference keys. The defaults for missing keys
 * are set here: "" for oaid, true for isFirstSMInit and 0 for any named int.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

/**
 * SharedPreferences 存取类
 */
public class AppPrefs {
     //oaid ----------------------------------------------------------------------------------------
    public static String getOaid(Context context) {
        return (String) SpHelper.get(context, "oaid",  "");
    }

    public static void setOaid(Context context, String  oaid) {
        SpHelper.put(context, "oaid", oaid);
    }
    //isFirstSMInit ----------------------------------------------------------------------------------------
    public static boolean isFirstSMInit(Context context) {
        // The cast expects a Boolean under this key, so it must only ever be written through
        // setFirstSMInit.
        return (boolean) SpHelper.get(context, "isFirstSMInit", true);
    }

    public static void setFirstSMInit(Context context, boolean firstInit) {
        SpHelper.put(context, "isFirstSMInit", firstInit);
    }

       // int ----------------------------------------------------------------------------------------
    public static int getIntPref(Context context,  String prefName){
        // The name is caller-chosen and the result is cast to int, so names passed here must only
        // hold int values.
        return  (int)  SpHelper.get(context,  prefName, 0);
    }

    public static void setIntPref(Context context, String prefName, int value) {
        SpHelper.put(context, prefName, value);
    }


}
