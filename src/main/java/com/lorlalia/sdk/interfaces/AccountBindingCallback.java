/*
 * Declares three account-binding callbacks: onBind, onSuccess, and onFailure with a message.
 */
package com.lorlalia.sdk.interfaces;

/**
 * 绑定账号接口回调
 */
public interface AccountBindingCallback {
    void onBind();
    void onSuccess();
    void onFailure(String message);
}
