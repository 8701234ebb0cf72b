/*
 * Fills static context holders for the app and starts its third-party SDKs. onCreate stores the
 * application in AppGlobals, ToastUtil, the PrefsManager singleton and LitePalApplication.a. The
 * static initSdk takes a Context and fills the same holders where they are still empty. It then
 * runs SdkInitializer, records in preferences whether a common URL is defined, registers the
 * WeChat API, and initializes then starts the ad SDK. ToastUtil and PrefsManager keep whichever
 * context is set first, and a second attempt only logs an error.
 */
package com.lorlenor.application;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import global.GlobalContext;

import toast.ToastUtil;

import org.litepal.LitePalApplication;

import wechat.WxHolder;

import sdk.AppContextHolder;
import sdk.SdkConfig;

import util.PrefsManager;
import util.StringUtils;

import ads.AdSdkCallback;

import app.AppGlobals;

public class MyApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        AppGlobals.appContext = this;

        // Only the first caller, here or in initSdk, sets the toast context; a later one leaves it
        // unchanged and logs.
        if (ToastUtil.context == null) {
            ToastUtil.context = this;
            ToastUtil.toast = new Toast(ToastUtil.context);
        } else {
            Log.e("MoliSDK", "未初始化lib");
        }
        PrefsManager prefsManager = PrefsManager.getInstance();
        if (prefsManager.context == null) {
            prefsManager.context = this;
            prefsManager.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        } else {
            Log.e("MoliSDK", "未初始化lib");
        }

        LitePalApplication.a = this;
    }

    public static void initSdk(Context context) {
        // Any exception in this holder setup is printed, and the preference, WeChat and ad steps
        // below still run.
        try {
            /** sdk区域 **/
            if (AppContextHolder.context == null){
                // Only the first non-null context is kept; later calls still pass their own
                // context straight to SdkInitializer, WeChat and the ad SDK.
                AppContextHolder.context = context;
            }
            PrefsManager prefsManager = PrefsManager.getInstance();
            if (prefsManager.context == null) {
                prefsManager.context = AppContextHolder.context;
                prefsManager.prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context);
            } else {
                Log.e("MoliSDK", "未初始化lib");
            }

            SdkConfig sdkConfig = new SdkConfig();
            sdkinit.SdkInitializer sdkInitializer = new sdkinit.SdkInitializer(sdkConfig);
            // A failing SdkInitializer.init is logged and passed over so the remaining holders
            // are still filled.
            try {
                sdkInitializer.init(context);
            } catch (Exception e) {
                Log.e("MoliSDK", "sdk初始化失败", e);
            }

            /** global区域 **/
            Context globalContext = AppContextHolder.context;
            if (globalContext != null){
                // Overwritten on every call, unlike sdkContext, which is set only while null.
                GlobalContext.appContext = globalContext;
            } else {
                Log.e("MoliSDK", "未初始化lib");
            }

            /** toast区域 **/
            if (ToastUtil.context == null) {
                ToastUtil.context = AppContextHolder.context;
                ToastUtil.toast = new Toast(ToastUtil.context);
            } else {
                Log.e("MoliSDK", "未初始化lib");
            }

            /** global区域 **/
            if (GlobalContext.sdkContext == null){
                GlobalContext.sdkContext = AppContextHolder.context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** util区域 **/
        String commonUrl = null;
        // The flag is written on every call, while common_url is stored only when
        // StringUtils.isEmpty reports the URL as non-empty.
        boolean hasDefineCommonUrl = true;
        if (StringUtils.isEmpty(commonUrl)) {
            hasDefineCommonUrl = false;
        } else {
            PrefsManager.getInstance().putString("common_url", commonUrl);
        }
        PrefsManager.getInstance().putBoolean("has_define_common_url", hasDefineCommonUrl);

        /** wechat区域 **/
        WxHolder.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // WxHolder keeps the instance that was created with signature checking enabled.
        WxHolder.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // A second instance created without an app ID is registered under the same ID and held
        // only in this local.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        /** init sdk **/
        //创建TTAdConfig建造器
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")//媒体id
                .useMediation(true) //开启聚合sdk
                .supportMultiProcess(true); // 设置是否支持多进程，true支持
        TTAdSdk.init(context, builder.build());

        // start runs only after init has received the built config, and AdSdkCallback is passed as
        // its callback.
        TTAdSdk.start(new AdSdkCallback());
    }
}
