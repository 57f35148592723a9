package com.tortemex.fread.app.router;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.i0;

public interface UriHandler {

    /**
     * Return true to claim the uri and stop the remaining handlers.
     */
    boolean handle(@i0 Activity activity, @i0 Uri uri);
}
