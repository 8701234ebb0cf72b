/*
 * Base fragment that builds its view from the ViewBinding class named as its type argument. The
 * final onCreateView finds that class by reflection and calls its static inflate(LayoutInflater,
 * ViewGroup, boolean) without attaching to the container. It stores the result in binding, runs
 * initData then initView, and returns the root. binding is cleared in onDestroyView, so subclass
 * code must not use it after the view is gone. The constructor also creates a Handler that turns a
 * payment result map into toast messages, like the one in BaseActivity.
 */
package com.lorlenor.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import toast.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseFragment<Binding extends ViewBinding> extends Fragment {
    public Binding binding;//绑定视图布局，便于在子类中获取到控件

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the first type argument of the direct superclass, so the concrete fragment must
        // itself declare something like BaseFragment<SomeBinding>.
        Type genericSuperclass = getClass().getGenericSuperclass();
        Class<Binding> aClass = null;
        if (genericSuperclass != null) {
            Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            if (actualTypeArguments.length != 0) {
                //这里用到了泛型的反射，请仔细阅读。拿到我们要绑定的view。
                aClass = (Class<Binding>) actualTypeArguments[0];
            }
        }
        // The fragment's own getLayoutInflater is used rather than the inflater parameter.
        LayoutInflater layoutInflater = getLayoutInflater();
        Binding viewBinding = null;
        //调用ViewBinding中的inflate方法，而不是LayoutInflater中的inflate方法
        try {
            // attachToParent is false because the fragment manager adds the returned root to the
            // container itself.
            viewBinding = (Binding) aClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class).invoke(aClass, layoutInflater, container, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        binding = viewBinding;
        // A failed reflective call leaves viewBinding null, so getRoot throws here; binding
        // classes must provide this three-argument inflate.
        View root = viewBinding.getRoot();
        // Both hooks run after binding is assigned and before the root is returned to the fragment
        // manager.
        initData();
        initView();
        new ProgressDialog(getContext());
        return root;
    }



    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the fragment does not hold the destroyed view hierarchy; it is set
        // again on the next onCreateView.
        binding = null;
    }

    public BaseFragment() {
        new Handler(){
            @Override
            @SuppressWarnings("unused")
            public final void handleMessage(Message msg) {
                // A what of 1 is the value BaseActivity names SDK_PAY_FLAG; only resultStatus
                // decides the toast, while result and memo are read into a local.
                switch (msg.what) {
                    case 1: {
                        String resultStatus = null;
                        @SuppressWarnings("unchecked")
                        Map<String, String> rawResult = (Map<String, String>) msg.obj;
                        if (rawResult != null) {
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
                            // Unmatched codes keep the generic failure text; 6002 shows its
                            // network message twice, once in the case and once after the switch.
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

}
