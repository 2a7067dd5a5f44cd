package com.lorlalia.sdk.interfaces;

/**
 * Android6.0之后的权限请求
 */
public interface SysPermissionReqCallback {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 错误回调
     */
    void onFailure();
}
