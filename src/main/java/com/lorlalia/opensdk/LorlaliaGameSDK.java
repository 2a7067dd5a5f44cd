package com.lorlalia.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorlalia.opensdk.entity.OrderInfo;
import com.lorlalia.opensdk.entity.RoleInfo;
import com.lorlalia.opensdk.interfaces.InitCallback;
import com.lorlalia.opensdk.interfaces.PaymentCallback;
import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.opensdk.interfaces.SignOutCallback;
import com.lorlalia.opensdk.interfaces.SubmitCallback;
import com.lorlalia.sdk.LorlaliaGameSDKCore;

import java.util.Map;

/**
 * <p>Description: Lorlalia SDK</p>
 */
public abstract class LorlaliaGameSDK {

    /**
     * @return SDK单例
     */
    public static LorlaliaGameSDK getInstance() {
        // Returns whatever LorlaliaGameSDKCore.getInstance() gives back. For this to compile, that
        // value must be a LorlaliaGameSDK, so every abstract method declared below is carried out by
        // the core object. This class keeps no state of its own. Whether repeated calls return the
        // same object is decided by the core's getInstance, not here. Of the lifecycle hooks
        // below, onActivityResult is the only one that takes no Activity, so the core has to rely
        // on an Activity it was given earlier.
        return LorlaliaGameSDKCore.getInstance();
    }

    /**
     * <p>Description: 初始化SDK</p>
     * @param activity Activity上下文
     * @param publicKey 公钥
     * @param privateKey 私钥
     * @param callback 初始化结果监听器
     */
    public abstract void init(Activity activity, String publicKey, String privateKey, InitCallback callback);

    /**
     * <p>Description: 设置登录回调监听器</p>
     * @param callback 登录回调监听器
     */
    public abstract void setSignInCallback(SignInCallback callback);

    /**
     * <p>Description: 设置注销回调监听器</p>
     * @param callback 注销回调监听器
     */
    public abstract void setSignOutCallback(SignOutCallback callback);

    /**
     * <p>Description: 设置支付回调监听器</p>
     * @param callback 支付回调监听器
     */
    public abstract void setPaymentCallback(PaymentCallback callback);

    /**
     * <p>Description: 设置上传角色进度回调监听器</p>
     * @param callback 上传角色进度回调监听器
     */
    public abstract void setSubmitCallback(SubmitCallback callback);

    /**
     * <p>Description: 设置SDK调试模式</p>
     * @param enabled <code>true</code>打开调试 <code>false</code>关闭调试
     */
    public abstract void setDebug(boolean enabled);

    /**
     * <p>Description: 快速登录</p>
     * @param activity Activity上下文
     * @param callback 登录回调监听器
     */
    public abstract void autoSignIn(final Activity activity, final SignInCallback callback);

    /**
     * <p>Description: 登录</p>
     * @param activity Activity上下文
     * @param callback 登录回调监听器
     */
    public abstract void signIn(final Activity activity, final SignInCallback callback);

    /**
     * <p>Description: 显示个人信息界面</p>
     * @param activity Activity上下文
     * @param roleInfo 角色信息对象
     */
    public abstract void showProfile(Activity activity, RoleInfo roleInfo);

    /**
     * <p>Description: 发起支付</p>
     * @param activity Activity上下文
     * @param orderInfo 订单信息对象
     * @param callback 支付回调监听器
     */
    public abstract void pay(final Activity activity, OrderInfo orderInfo, final PaymentCallback callback);

    /**
     * <p>Description: 上传用户信息</p>
     * @param activity Activity上下文
     * @param roleInfo 角色信息
     * @param callback 进度回调监听器
     */
    public abstract void submitExtraData(Activity activity, RoleInfo roleInfo, final SubmitCallback callback);

    /**
     * <p>Description: 注销用户登录</p>
     * @param activity Activity上下文
     * @param callback 注销回调监听器
     */
    public abstract void signOut(Activity activity, SignOutCallback callback);

    /**
     * <p>Description: 生命周期OnCreate方法</p>
     * @param activity Activity上下文
     * @param savedInstanceState OnCreate中<code>savedInstanceState</code>参数
     */
    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * <p>Description: 生命周期OnResume方法</p>
     * @param activity Activity上下文
     */
    public abstract void onResume(Activity activity);

    /**
     * <p>Description: 生命周期OnStart方法</p>
     * @param activity Activity上下文
     */
    public abstract void onStart(Activity activity);

    /**
     * <p>Description: 生命周期OnStop方法</p>
     * @param activity Activity上下文
     */
    public abstract void onStop(Activity activity);

    /**
     * <p>Description: 生命周期OnPause方法</p>
     * @param activity Activity上下文
     */
    public abstract void onPause(Activity activity);

    /**
     * <p>Description: 生命周期OnDestroy方法</p>
     * @param activity Activity上下文
     */
    public abstract void onDestroy(Activity activity);

    /**
     * <p>Description: 生命周期OnActivityResult方法</p>
     * @param requestCode OnActivityResult中<code>requestCode</code>参数
     * @param resultCode OnActivityResult中<code>resultCode</code>参数
     * @param data OnActivityResult中<code>data</code>参数
     */
    public abstract void onActivityResult(final int requestCode, int resultCode, Intent data);

    /**
     * <p>Description: 生命周期OnWindowFocusChanged方法</p>
     * @param activity Activity上下文
     * @param hasFocus OnWindowFocusChanged中<code>hasFocus</code>参数
     */
    public abstract void onWindowFocusChanged(final Activity activity, boolean hasFocus);

    /**
     * <p>Description: 上下文包装</p>
     * @param context Activity上下文
     */
    public abstract Context wrapConfigurationContext(Context context);

    /**
     * <p>Description: 打点Appsflyer事件</p>
     * @param event 事件名称
     */
    public abstract void logEventByAppsflyer(String event);

    /**
     * <p>Description: 打点Appsflyer事件</p>
     * @param event 事件名称
     * @param values 事件键值对
     */
    public abstract void logEventByAppsflyer(String event, Map<String, Object> values);

    /**
     * <p>Description: 打点Appsflyer事件</p>
     * @param event 事件名称
     * @param args0 键值对
     * @param args1 键值对
     * @param args2 键值对
     */
    public abstract void logEventByAppsflyer(String event, String args0, String args1, String args2);

    /**
     * <p>Description: 打点Facebook事件</p>
     * @param event 事件名称
     */
    public abstract void logEventByFacebook(String event);

    /**
     * <p>Description: 打点Facebook事件</p>
     * @param event 事件名称
     * @param bundle 事件键值对
     */
    public abstract void logEventByFacebook(String event, Bundle bundle);

    /**
     * <p>Description: 打点Facebook事件</p>
     * @param event 事件名称
     * @param args0 键值对
     * @param args1 键值对
     * @param args2 键值对
     */
    public abstract void logEventByFacebook(String event, String args0, String args1, String args2);

    /**
     * <p>Description: 打点Firebase事件</p>
     * @param event 事件名称
     */
    public abstract void logEventByFirebase(String event);

    /**
     * <p>Description: 打点Firebase事件</p>
     * @param event 事件名称
     * @param bundle 键值对
     */
    public abstract void logEventByFirebase(String event, Bundle bundle);

    /**
     * <p>Description: 打点Firebase事件</p>
     * @param event 事件名称
     * @param args0 键值对
     * @param args1 键值对
     * @param args2 键值对
     */
    public abstract void logEventByFirebase(String event, String args0, String args1, String args2);
}
