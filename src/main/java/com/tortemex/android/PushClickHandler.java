package com.tortemex.android;

import android.content.Context;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.framework.utils.PushMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.Set;

/**
 * Handles push clicks that carry a custom action by passing them to the router. The callback below
 * maps each destination the router picks onto AppConfig: a link opens through openLinkPage (a web
 * page in the browser, a fread:// link where it leads), the shelf and the store open home on that
 * tab (push level).
 */
class PushClickHandler extends UmengNotificationClickHandler {
    final FYApplication application;
    final PushMessageHandler router;

    PushClickHandler(FYApplication application, PushMessageHandler router) {
        this.application = application;
        this.router = router;
    }

    @Override
    public void dealWithCustomAction(final Context context, UMessage uMessage) {
        // A message with null extras is ignored, and the router is never called for it.
        Map<String, String> dialogMap = uMessage.extra;
        if (dialogMap != null) {
            Set<Map.Entry<String, String>> entrys = dialogMap.entrySet();
            if (entrys != null) {
                router.handlePushMessage(uMessage, context, new PushMessageHandler.PushCallback() {
                    @Override
                    public void openUrl(Context context, String url) {
                        AppConfig.openLinkPage(context, url, null);
                    }

                    @Override
                    public void openBookshelf(Context context) {
                        AppConfig.openHomeWithBundle(context, null, PushMessageHandler.bookshelfKind);
                    }

                    @Override
                    public void openBookstore(Context context) {
                        AppConfig.openHomeWithBundle(context, null, PushMessageHandler.bookstoreKind);
                    }
                });
            }
        }

    }
}
