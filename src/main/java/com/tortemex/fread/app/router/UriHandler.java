/*
 * A router handler; returning true claims the URI and stops the search.
 */
package com.tortemex.fread.app.router;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public interface UriHandler {

    boolean handle(@NonNull Activity activity, @NonNull Uri uri);
}
