package com.tortemex.android.common;

import android.content.Context;

import com.leon.channel.helper.ChannelReaderUtil;

/** Market (channel) name written into the APK by the packer; null when the APK carries none. */
public final class PackerNg {

    private PackerNg() {
    }

    public static String getMarket(Context context) {
        try {
            return ChannelReaderUtil.getChannel(context);
        } catch (Exception e) {
            return null;
        }
    }
}
