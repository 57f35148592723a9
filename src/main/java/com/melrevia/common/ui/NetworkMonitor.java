/*
 * Registers a receiver for connectivity broadcasts as soon as it is constructed. Each broadcast
 * ignores the intent's contents and re-reads the active network through CommonUtils.app(), not
 * through the stored context. It then maps that network to exactly one of the three listener
 * calls. unregister drops the receiver, and any later call does nothing. The static
 * isWifiConnected reads the same active network without needing an instance.
 */
package com.melrevia.common.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity while registered: tells the listener when the network is lost, or when
 * wifi or mobile data connects. Created registered; call unregister when done.
 */
public class NetworkMonitor {

    public interface NetworkChangeListener {
        void onDisconnected();

        void onWifiConnected();

        void onMobileConnected();
    }

    private final Context context;
    private final NetworkChangeListener listener;
    private BroadcastReceiver receiver;

    public NetworkMonitor(Context context, NetworkChangeListener listener) {
        // Uses the application context when there is one, so the registration does not hold on to
        // an activity; otherwise it falls back to the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                notifyState();
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void notifyState() {
        if (listener == null) {
            return;
        }
        // When CommonUtils.app() returns null, there is no network info, so every broadcast is
        // reported as a disconnect.
        NetworkInfo info = activeNetwork();
        // The disconnect check comes first, so wifi and mobile are only reported for a connected
        // network; any connected type other than wifi, such as ethernet, is reported as mobile.
        if (info == null || !info.isConnected()) {
            listener.onDisconnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.onWifiConnected();
        } else {
            listener.onMobileConnected();
        }
    }

    public void unregister() {
        if (receiver != null) {
            try {
                // The catch covers a receiver the system no longer holds, and nulling the field
                // afterwards turns repeated calls into no-ops.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            receiver = null;
        }
    }

    /**
     * getActiveNetworkInfo needs ACCESS_NETWORK_STATE; the annotation only silences lint, so the
     * app must still declare that permission.
     */
    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork() {
        Context app = CommonUtils.app();
        if (app == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when the active network is a connected wifi. */
    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
