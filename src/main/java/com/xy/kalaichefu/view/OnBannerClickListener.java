/*
 * Older banner click callback, marked deprecated; it has the same method as OnBannerListener.
 */
package com.xy.kalaichefu.view;

@Deprecated
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
