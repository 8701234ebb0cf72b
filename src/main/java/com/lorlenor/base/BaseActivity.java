/*
 * Base activity that builds its view from the ViewBinding class named as its type argument. The
 * final onCreate finds that class by reflection and calls its static inflate. It sets the root as
 * content and switches the window to immersive fullscreen with a light, colored status bar. It
 * then prepares a non-cancelable progress dialog and calls initData and initView, in that order.
 * Subclasses hook in only through those two methods, because onCreate, onStart and onStop are
 * final. The constructor also creates a Handler that turns a payment result map into toast
 * messages.
 */
package com.lorlenor.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.lorlenor.R;

import toast.ToastUtil;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity {

    public T binding;//绑定视图布局，便于在子类中获取到控件
    /**
     * Created in onCreate before initData runs, and not cancelable; this class never shows it
     * itself.
     */
    public ProgressDialog progressDialog;

    public abstract void initView();

    public abstract void initData();

    public BaseActivity(){
        // The Handler is bound to the Looper of the thread constructing the activity. It reacts
        // only to messages whose what equals SDK_PAY_FLAG, and their obj must be a map of String
        // to String.
        new Handler() {
            @Override
            @SuppressWarnings("unused")
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        String resultStatus = null;
                        @SuppressWarnings("unchecked")
                        Map<String, String> rawResult = (Map<String, String>) msg.obj;
                        if (rawResult != null) {
                            // Only the resultStatus entry affects the outcome; result and memo
                            // values are read into a local.
                            for (String key : rawResult.keySet()) {
                                if (TextUtils.equals(key, "resultStatus")) {
                                    resultStatus = rawResult.get(key);
                                } else if (TextUtils.equals(key, "result") || TextUtils.equals(key, "memo")) {
                                    String resultInfo = rawResult.get(key);// 同步返回需要验证的信息
                                }
                            }
                        }
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtil.show("支付成功");
                        } else {
                            String info = "支付失败";
                            // Codes with no case keep the generic failure text. For example, 8000
                            // and 6004 both give the same in-progress text, and 6002 shows its
                            // network message twice, here and again after the switch.
                            switch (resultStatus){
                                case ("4000"):
                                    info = "订单支付失败";
                                    break;
                                case ("5000"):
                                    info = "重复请求";
                                    break;
                                case ("8000"):
                                    info = "正在处理中";
                                    break;
                                case ("6004"):
                                    info = "正在处理中";
                                    break;
                                case ("6002"):
                                    info = "网络连接出错";
                                    ToastUtil.show("网络连接出错");
                                    break;
                                case ("6001"):
                                    info = "已取消支付";
                                    break;
                            }
                            ToastUtil.show(info);
                        }
                        break;
                    }
                    default:
                        break;
                }
            };
        };
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Reads the first type argument of the direct superclass, so a subclass must itself
        // declare something like BaseActivity<SomeBinding>; a subclass of such a subclass sees a
        // different superclass.
        Type genericSuperclass = getClass().getGenericSuperclass();
        Class cls = null;
        if (genericSuperclass != null && ((ParameterizedType) genericSuperclass).getActualTypeArguments().length != 0) {
            cls = (Class) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        }
        ViewBinding viewBinding = null;
        try {
            // Any reflection failure is printed and leaves viewBinding null, which the check below
            // turns into a NullPointerException.
            Method method = cls.getMethod("inflate", LayoutInflater.class);
            viewBinding = (ViewBinding) method.invoke(cls, layoutInflater);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        binding = (T) viewBinding;
        if (binding == null) {
            throw new NullPointerException("binding is null");
        } else {
            // The LIGHT_STATUS_BAR call after setContentView adds to these flags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (binding != null) {
                setContentView(binding.getRoot());
            }
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Window window = getWindow();
            // 需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.black_print_16));
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("答案匹配中...");
            progressDialog.setCancelable(false);
            // Both hooks run after binding and progressDialog are assigned, with initData first.
            initData();
            initView();
        }
    }

    /**
     * Unlike onStart and onStop this is not final, so subclasses can override it, and they must
     * still call super.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * The Message.what value handled by the payment Handler in the constructor.
     */
    private static final int SDK_PAY_FLAG = 1;

}
