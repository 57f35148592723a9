package com.tortemex.android.router;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.android.routerlib.service.TaskService;

import org.greenrobot.eventbus.EventBus;

/**
 * TaskService: the user's welfare tasks live on the server and are shown by the screens that
 * listen for UpdateUserInfoEvent (home red dots, the Me tab). After a login they are asked to
 * reload; after a logout the newbie count kept for the old user is dropped as well.
 */
public class TaskRouterImpl implements TaskService {

    @Override
    public void runTask() {
        refresh();
    }

    @Override
    public void refresh() {
        EventBus.getDefault().post(new UpdateUserInfoEvent());
    }

    @Override
    public void reset() {
        PreferenceUtils.putInt(AppConfig.newBieNumKey, 0);
        EventBus.getDefault().post(new UpdateUserInfoEvent());
    }
}
