/*
 * Reports an auth-code check result as success, or failure with a message.
 */
package com.lorlalia.sdk.interfaces;

/**
 * 检查授权码回调
 */
public interface CheckAuthCodeCallback {
    void onSuccess();
    void onFailure(String message);
}
