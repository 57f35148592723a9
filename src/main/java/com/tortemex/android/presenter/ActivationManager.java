/*
 * Decides which activation reports to send, based on the ActiveSchemeUtils group this install
 * falls in. activate first runs the two next-day checks, which keep their own timestamps in
 * preferences. It then uses an "isActive" flag so the remaining steps run once per install. Groups
 * B and C report types 1 and 2, and an empty scheme id binds a channel-info service whose callback
 * reports type 4. The held Activity both binds and unbinds that service.
 */
package com.tortemex.android.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.huawei.android.hms.ppskit.IPPSChannelInfoService;
import com.tortemex.android.activeapi.ActiveApiRequester;
import com.tortemex.fread.framework.utils.ActiveSchemeUtils;
import com.tortemex.fread.framework.utils.DateUtils2;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;

public class ActivationManager {

    private Activity activity;

    public ActivationManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * On connect, reads the channel info once and reports it if it is non-blank. The finally block
     * unbinds even when the remote call throws, so the connection does not stay open.
     */
    private ServiceConnection channelConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                IPPSChannelInfoService infoService = IPPSChannelInfoService.Stub.asInterface(service);
                String channelInfo = infoService.getChannelInfo();

                if (!StringUtils.isBlank(channelInfo)) {
                    new ActiveApiRequester().activate(4, "", channelInfo);
                }

            } catch (Exception ex) {

            } finally {
                try {
                    activity.unbindService(this);
                } catch (Exception ex) {

                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Both check methods run before the isActive test, so they run on every call, not only the
     * first.
     */
    public void activate() {
        checkFirstActive();
        checkGdtFirstActive();
        String isActive = PreferenceUtils.getString("isActive");
        if (isActive != null && isActive.equals("true")) {
            return;
        }
        // The flag is written before any request is sent, and failures are ignored, so a failed
        // report is not resent on a later launch.
        PreferenceUtils.put("isActive", "true");
        if (ActiveSchemeUtils.isInGroupA() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActiveSchemeUtils.isInGroupB()) {
            new ActiveApiRequester().activate(1, "", "");
        }
        if (ActiveSchemeUtils.isInGroupC()) {
            new ActiveApiRequester().activate(2, "", "");
        }
        if (ActiveSchemeUtils.isEmptySchemeId()) {
            bindChannelService();
        }
    }

    public void checkFirstActive() {
        if (!ActiveSchemeUtils.isInGroupD()) {
            return;
        }
        // first_ActiveTime has three states: 0 before the first run, a millisecond timestamp after
        // it, and 1 once the next-day report has gone out. Example: the first run stores the
        // current time and opens the scheme. A call on the next day matches isYesterday, so it
        // writes 1 and sends type 3 with isNextDay "1". Later calls see 1, fail the > 1 test and
        // do nothing.
        long firstActiveTime = PreferenceUtils.getLong("first_ActiveTime", 0L);
        if (firstActiveTime == 0) {
            PreferenceUtils.put("first_ActiveTime", System.currentTimeMillis());
            ActiveSchemeUtils.openActiveScheme();
        } else {
            if (firstActiveTime > 1 && DateUtils2.isYesterday(firstActiveTime)) {
                PreferenceUtils.put("first_ActiveTime", 1L);
                new ActiveApiRequester().activate(3, "1", "");
            }
        }
    }

    public void checkGdtFirstActive() {
        if (!ActiveSchemeUtils.isInGroupE()) {
            return;
        }
        // Uses the same three-state timestamp under gdtbc_FirstActiveTime. Here the first run
        // reports type 5 with isNextDay "0" instead of opening a scheme.
        long firstActiveTime = PreferenceUtils.getLong("gdtbc_FirstActiveTime", 0L);
        if (firstActiveTime == 0) {
            PreferenceUtils.put("gdtbc_FirstActiveTime", System.currentTimeMillis());
            new ActiveApiRequester().activate(5, "0", "");
        } else {
            if (firstActiveTime > 1 && DateUtils2.isYesterday(firstActiveTime)) {
                PreferenceUtils.put("gdtbc_FirstActiveTime", 1L);
                new ActiveApiRequester().activate(5, "1", "");
            }
        }
    }

    /**
     * Any exception from binding is caught and ignored, so activation carries on without channel
     * info.
     */
    public void bindChannelService() {
        try {
            Intent intent = new Intent("com.huawei.android.hms.CHANNEL_SERVICE");
            intent.setPackage("com.huawei.hwid");
            activity.bindService(intent, channelConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {

        }
    }
}
