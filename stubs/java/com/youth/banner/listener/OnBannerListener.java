/* Stand-in for com.youth.banner (Banner 1.4, not served by the registry): the page click callback. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
