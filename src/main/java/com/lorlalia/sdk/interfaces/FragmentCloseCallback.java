/*
 * Listener with a single argument-less onClose method and no result.
 */
package com.lorlalia.sdk.interfaces;

/**
 * 关闭平台
 */
public interface FragmentCloseCallback {
    void onClose();
}
