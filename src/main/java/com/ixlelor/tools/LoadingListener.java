/*
 * Single-method callback for handling a retry tap after a page load fails.
 */
package com.ixlelor.tools;

/**
 * 页面加载异常点击重试监听
 */
public interface LoadingListener {
    void onRetryClick();
}
