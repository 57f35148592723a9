/*
 * Single-method service, reached through RouterHub.getLaunchService, that launches from a Context.
 */
package com.tortemex.android.routerlib.service;

import android.content.Context;

public interface LaunchService {

    void launch(Context context);
}
