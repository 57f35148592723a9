/*
 * Callbacks a banner load reports: ready, error text, click, show, close.
 */
package com.dordevel.ffadsdk.banner;

public interface BannerAdListener {

    void onReady();

    void onError(String errorInfo);

    void onClick();

    void onShow();

    void onClose();

}
