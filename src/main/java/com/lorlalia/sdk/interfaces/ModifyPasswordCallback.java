/*
 * Reports a password change result as success, or failure with a message.
 */
package com.lorlalia.sdk.interfaces;

/**
 * 修改密码接口回调
 */
public interface ModifyPasswordCallback {
    void onSuccess();
    void onFailure(String message);
}
