/*
 * Tries to get the device OAID from the com.bun identifier library by calling
 * MdidSdkHelper.InitSdk(Context, boolean, listener) through reflection, for three possible
 * listener interface types. Each attempt has its own try and quietly gives up if its listener
 * class is missing or InitSdk has no matching overload, so only attempts that fit the library
 * present get past the lookup. Only the com.bun.supplier listener forwards a result; the other two
 * do nothing. The callback may therefore run later, or never.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.supplier.IdSupplier;

import java.lang.reflect.Method;

public class OaidHelper {

    public interface OaidCallback{
        void onOaidReceived(String oaid);
    }
    public static void fetchOaid(final Context context, final  OaidCallback callback) {
        // If MdidSdkHelper cannot be loaded, this stays null, and each attempt below fails on
        // getDeclaredMethod with an exception its catch swallows.
        Class clzMdidSdkHelper=null;
        try {
            clzMdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");//反射加载MdidSdkHelper类，不编译时依赖
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Class.forName turns a missing listener type into a ClassNotFoundException, which the
            // catch below can handle.
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            JLibrary.InitEntry(context);
            IIdentifierListener listener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                }
            };
            Method method = clzMdidSdkHelper.getDeclaredMethod("InitSdk",
                    Context.class, boolean.class, IIdentifierListener.class);
            method.invoke(clzMdidSdkHelper, context, true, listener);//执行初始化
        }catch (Exception e) {
            // 当前 SDK 版本不支持该接口时忽略
        }

        try {
            Class.forName("com.bun.supplier.IIdentifierListener");
            JLibrary.InitEntry(context);
            Method method = clzMdidSdkHelper.getDeclaredMethod("InitSdk",
                    Context.class, boolean.class, com.bun.supplier.IIdentifierListener.class);
            com.bun.supplier.IIdentifierListener listener = new com.bun.supplier.IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    // With no supplier there is no identifier, and the callback is not called.
                    if (idSupplier == null) {
                        return;
                    }
                    String oaid = idSupplier.getOAID();

                    if (callback != null) {
                        // The OAID is passed on without any check.
                        callback.onOaidReceived(oaid);
                    }
                }
            };
            method.invoke(clzMdidSdkHelper, context, true, listener);
        }catch (Exception e) {

        }


        try {
            // Unlike the other two attempts, this one does not call JLibrary.InitEntry first.
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Method method = clzMdidSdkHelper.getDeclaredMethod("InitSdk",
                    Context.class, boolean.class, com.bun.miitmdid.interfaces.IIdentifierListener.class);
            com.bun.miitmdid.interfaces.IIdentifierListener listener = new com.bun.miitmdid.interfaces.IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, com.bun.miitmdid.interfaces.IdSupplier idSupplier) {
                }
            };
            method.invoke(clzMdidSdkHelper, context, true, listener);//执行初始化
        }catch (Exception e) {

        }
    }



}
