/*
 * Decides how the app starts: until the user agrees to the agreement it shows that dialog,
 * otherwise it initialises the SDK and, when online, registers the device and then syncs info
 * before opening PianoActivity. Flags in AppConfig let it go on when offline or after a failed
 * request: a device registered earlier, or info synced earlier, leads to a delayed task instead of
 * an error. Each dead end shows showRequestFailedDialog, whose retry button reruns initView from
 * the start.
 */
package funs.games.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.AppGlobals;

import callbacks.AgreementListener;
import callbacks.SplashTask;
import callbacks.SyncCallbackTask;

import com.banmen.pianoview.databinding.ActivitySplashBinding;
import com.lorlenor.application.MyApplication;
import com.lorlenor.base.BaseActivity;

import config.AppConfig;

import dialog.AgreementDialog;

import http.RequestCallback;

import java.util.HashMap;

import network.RequestManager;

import util.CommonUtils;
import util.Preferences;

public class SplashActivity extends BaseActivity<ActivitySplashBinding> {

    /**
     * Created on the main thread along with the activity, so the delayed start tasks posted to it
     * run there.
     */
    public Handler handler = new Handler();
    
    public AgreementDialog agreementDialog;

    @Override
    public final void initView() {
        
        Preferences preferences = Preferences.getInstance();
        // The is_agree_xieyi flag gates everything else; before it is set no SDK is initialised
        // and no request is sent from here.
        boolean isAgree = preferences.getBoolean("is_agree_xieyi", false);
        
        if (!isAgree){
            agreementDialog = new AgreementDialog(this);
            agreementDialog.show();
            // Not cancelable, so back cannot dismiss it; AgreementListener decides what follows.
            agreementDialog.setCancelable(false);
            agreementDialog.listener = new AgreementListener(this);
            
        }else {

            MyApplication.initSdk(this);
            
            boolean connected = CommonUtils.isNetworkConnected(this);
            if (connected){
                registerDevice();
            }else {
                AppConfig appConfig = AppConfig.getInstance();
                if (appConfig.deviceRegistered){
                    // An offline start is allowed only when a past registration is recorded; the
                    // 3000 ms delay keeps the splash on screen before SplashTask runs.
                    handler.postDelayed(new SplashTask(this), 3000);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else {
                    showRequestFailedDialog();
                }
            }
        }
    }
    
    public final void registerDevice(){
        AppConfig appConfig=AppConfig.getInstance();
        // An already registered device skips reg_device and goes straight to syncInfo.
        if(!appConfig.deviceRegistered)
        {
            RequestManager manager = RequestManager.getInstance();
            RequestCallback callback = new RequestCallback()
            {
                @Override public final void onError(String message)
                {
                    // A failed registration is logged and the user may try again or leave.
                    Log.e("TAG", "注册失败"+message);
                    showRequestFailedDialog();
                }

                @Override public final void onSuccess(String response)
                {
                    syncInfo();
                }
            };
            // Payload: the shared base parameters plus brand, model, screen size, OS release and
            // SDK level, and the channel under mobile_product.
            String url = manager.baseUrl + "reg_device";
            // 设备信息
            HashMap<String, String> map = new HashMap<>();
            map.putAll(AppGlobals.getBaseParams());
            map.put("mobile_brand", Build.BRAND);
            map.put("mobile_model", Build.MODEL);
            // Width and height both come from the default display metrics of the app context, read
            // twice into separate objects.
            DisplayMetrics widthMetrics = new DisplayMetrics();
            ((WindowManager) AppGlobals.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(widthMetrics);
            map.put("pix_width", "" + widthMetrics.widthPixels);
            DisplayMetrics heightMetrics = new DisplayMetrics();
            ((WindowManager) AppGlobals.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(heightMetrics);
            map.put("pix_height", "" + heightMetrics.heightPixels);
            map.put("version_vername", Build.VERSION.RELEASE);
            map.put("version_number", String.valueOf(Build.VERSION.SDK_INT));
            // 渠道名，读取失败时使用默认值
            Context context = AppGlobals.appContext;
            // The channel comes from the manifest meta-data key channel; missing package info,
            // missing meta-data, an empty value or a failed lookup all fall back to the same
            // default.
            String channel;
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        channel = metaData.getString("channel");
                        if (CommonUtils.isEmpty(channel)) {
                            channel = "moli68";
                        }
                    } else {
                        channel = "moli68";
                    }
                } else {
                    channel = "moli68";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                channel = "moli68";
            }
            map.put("mobile_product", channel);
            // The reg_device tag names this request to RequestManager; success leads to syncInfo,
            // an error to the failure dialog.
            manager.request(url, map, callback, "reg_device");
        }else {
            syncInfo();
        }
    }
    // 同步信息
    public final void syncInfo(){
        boolean connected = CommonUtils.isNetworkConnected(this);
         if(connected)
        {
            RequestManager manager = RequestManager.getInstance();
            RequestCallback callback = new RequestCallback()
            {
                // On failure a past sync lets startup go on after 1 s; inside this callback this
                // is the RequestCallback instance, and that object is what SyncCallbackTask
                // receives.
                @Override public final void onError(String message)
                {

                    AppConfig appConfig = AppConfig.getInstance();
                    if(appConfig.infoSynced)
                    {
                        handler.postDelayed(new SyncCallbackTask(this), 1000);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }else {
                        showRequestFailedDialog();
                    }
                }

                @Override public final void onSuccess(String response)
                {
                    startPianoActivity();
                }
            };
            // info_sync sends only the base parameters; success opens the piano screen.
            manager.request(manager.baseUrl + "info_sync", AppGlobals.getBaseParams(), callback, "info_sync");
        }else
        {
            // Offline, the same past-sync rule applies, with SplashTask in place of
            // SyncCallbackTask.
            AppConfig appConfig = AppConfig.getInstance();
            if(appConfig.infoSynced)
            {
                handler.postDelayed(new SplashTask(this), 1000);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }else {
                showRequestFailedDialog();
            }
        }
    }

    /**
     * Asks the user to turn on the network when the splash cannot go on: offline without a
     * registration, or a request that failed with nothing recorded to fall back on. Leaving
     * finishes.
     */
    public final void showRequestFailedDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("网络请求失败，请检查网络是否开启，并打开网络");
        dialog.setPositiveButton("已打开", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retrying reruns initView in full, including the agreement check and
                // MyApplication.initSdk.
                initView();
            }
        });
        dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public final void initData() {}
    
    /**
     * Finishing right after the start keeps the splash out of the back stack.
     */
    public final void startPianoActivity() {
        startActivity(new Intent(this, PianoActivity.class));
        finish();
    }
}
