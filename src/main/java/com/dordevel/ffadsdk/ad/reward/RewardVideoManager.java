package com.dordevel.ffadsdk.ad.reward;

import android.content.Context;

import com.dordevel.ffadsdk.common.BaseAdComponent;
import com.dordevel.ffadsdk.common.Logger;

/**
 * 激励视频代理类
 */
public class RewardVideoManager extends BaseAdComponent {
    private RewardAdLoader loader;

    protected RewardVideoManager(Context context) {
        super(context);
    }

    public static RewardVideoManager create(Context context) {
        return new RewardVideoManager(context);
    }

    /**
     * 加载激励视频
     *
     * @param activity 页面入口
     * @param slotId   广告位id
     * @param pageName 页面名称
     * @param config   广告配置
     * @param listener 激励视频回调
     */
    public void load(Context activity, String slotId, String pageName, AdConfig config, RewardAdListener listener) {
        // Only the first load creates a loader. Later calls, including ones with a new listener or
        // config, are ignored. If load throws, the error is logged and reported to the listener, and
        // the loader is dropped so a later call can retry.
        if (null == this.loader) {
            this.loader = new RewardAdLoader(activity, listener, config);
            try {
                this.loader.load(slotId, pageName);
            } catch (Exception e) {
                Logger.logErrorMessage(e.getMessage());
                this.loader = null;
                if (listener != null) {
                    listener.onError(10001, e.getMessage());
                }
            }
        }
    }

    public void show(Context context) {
        // Does nothing when load was never called.
        if(null != this.loader){
            this.loader.show();
        }
    }
}
