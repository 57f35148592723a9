/*
 * Declares three callbacks; load and removeListener receive an AdErrorInfo.
 */
package com.dordevel.ffadsdk.callback;

import com.dordevel.ffadsdk.core.AdErrorInfo;

public interface AdCallback {

    void load(AdErrorInfo info);

    void addListener();

    void removeListener(AdErrorInfo info);
}
