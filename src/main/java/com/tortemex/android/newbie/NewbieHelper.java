/*
 * Resets the stored newbie counter to zero and asks a live HomeActivity to show the newbie task
 * again; as a UriHandler it claims no URI.
 */
package com.tortemex.android.newbie;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.app.router.UriHandler;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class NewbieHelper implements UriHandler {

    @Override
    public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
        return false;
    }

    public static void resetNewbieAndRefresh(HomeActivity activity) {
        // The reset happens even when activity is null or destroyed; only the refresh is skipped.
        PreferenceUtils.putInt("new_bie_num", 0);
        if (activity != null && !activity.isDestroyed()) {
            activity.showNewBieTask();
        }
    }
}
