/*
 * Decides whether enough time has passed since a permission prompt to ask again. Times are kept in
 * PreferenceUtils as whole minutes since the epoch. Each check subtracts the stored minutes from
 * the current minutes and reports expired at a gap of 2880 minutes (two days) or more. There are
 * two separate stored times, a general one and a write one, and the static savedTime and
 * currentTime hold the values from the latest check.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.util.Log;

public class PermissionTimer {

    public static long savedTime = 0;//记录的时间
    public static long currentTime = 0;//当前的时间
    private static PermissionTimer instance;
    private PermissionTimer(){

    }

    public static PermissionTimer getInstance(){
        if(instance == null){
            instance = new PermissionTimer();
        }
        return instance;
    }

    public void savePermissionTime(Context context){
        // Minutes since the epoch fit well within int range, so parseInt succeeds.
        PreferenceUtils.setPermissionsTime(context,Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000 / 60)));
    }

    public long currentMinutes(){
        return Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000 / 60));
    }

    public boolean isPermissionTimeExpired(Context context){
        savedTime = PreferenceUtils.getPermissionsTime(context);
        currentTime = currentMinutes();
        Long aLong = currentTime - savedTime;
        // Example: stored 1000 and now 3880 gives 2880, which is expired; now 3879 gives 2879,
        // which is not.
        if (aLong >= 60*24*2) {
            Log.e("====isThanOneHours","true"+aLong);
            return true;
        } else {
            Log.e("====isThanOneHours","false"+aLong);
            return false;
        }
    }

    public boolean isWritePermissionTimeExpired(Context context){
        savedTime = PreferenceUtils.getPermissionsWriteTime(context);
        currentTime = currentMinutes();
        Long aLong = currentTime - savedTime;
        if (aLong >= 60*24*2) {
            Log.e("====isThanOneHours","true"+aLong);
            return true;
        } else {
            Log.e("====isThanOneHours","false"+aLong);
            return false;
        }
    }

}
