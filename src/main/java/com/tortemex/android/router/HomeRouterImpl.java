/*
 * Implements home navigation by starting HomeActivity with intent extras. The bundle path nests
 * the ad bundle and push level in a Bundle stored under HOME_BUNDLE_KEY. The tab path puts the tab
 * string directly under HOME_TAB_KEY. The welfare entries either ask an existing HomeActivity to
 * show the newbie task or open home with no tab, and the openHome overloads only forward.
 */
package com.tortemex.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.android.newbie.NewbieHelper;
import com.tortemex.android.routerlib.module.HomeNavigator;
import com.tortemex.android.view.HomeActivity;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class HomeRouterImpl implements HomeNavigator {

    public static final String HOME_BUNDLE_KEY = "home_bundle_key";
    public static final String AD_BUNDLE_KEY = "ad_bundle_in";
    public static final String PUSH_LEVEL_TYPE_KEY = "push_level_type";
    public static final String HOME_TAB_KEY = "home_tab_key";

    @Override
    public void refreshHome(Activity activity) {
        // activity must be a HomeActivity or null; null passes through, and resetNewbieAndRefresh
        // then resets the counter without refreshing.
        NewbieHelper.resetNewbieAndRefresh((HomeActivity) activity);
    }

    @Override
    public void openHomeWithBundle(Context context, String bundleIn, String pushLevel) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        Bundle bundle = new Bundle();
        // Empty values are left out, so the nested bundle may be empty but is always attached.
        if (!TextUtils.isEmpty(bundleIn)) {
            bundle.putString(AD_BUNDLE_KEY, bundleIn);
        }

        if (!TextUtils.isEmpty(pushLevel)) {
            bundle.putString(PUSH_LEVEL_TYPE_KEY, pushLevel);
        }
        intent.putExtra(HOME_BUNDLE_KEY, bundle);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start the
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openHomeTab(Context context, String tabPath) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        if (!TextUtils.isEmpty(tabPath)) {
            intent.putExtra(HOME_TAB_KEY, tabPath);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The novice-welfare offer is loaded and shown by the home screen (NewbiePresenter); from
     * any other screen, home is opened first.
     */
    @Override
    public void open(Context context) {
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).showNewBieTask();
        } else if (context != null) {
            // An empty tab path adds no tab extra, so home opens without a tab choice; a null
            // context does nothing.
            openHomeTab(context, "");
        }
    }

    @Override
    public void openNoviceWelfare(Context context) {
        open(context);
    }

    @Override
    public void openHome(Context context, String tab) {
        openHomeTab(context, tab);
    }

    @Override
    public void openHome(Context context, String bundleIn, String pushLevel) {
        openHomeWithBundle(context, bundleIn, pushLevel);
    }
}
