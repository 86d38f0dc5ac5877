/*
 * Callback reporting which banner position was clicked.
 */
package com.xy.kalaichefu.view;

/**
 * 描述：点击事件回调接口
 */

public interface OnBannerListener {
    void OnBannerClick(int position);
}
