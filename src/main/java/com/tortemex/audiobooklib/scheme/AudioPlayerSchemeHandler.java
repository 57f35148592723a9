package com.tortemex.audiobooklib.scheme;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tortemex.fread.app.router.UriHandler;

public class AudioPlayerSchemeHandler implements UriHandler {
  private static final String SCHEME = "fyreader";

  @Override
  public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
    String authority = uri.getAuthority();
    if (!SCHEME.equals(authority)) {
      return false;
    }
    String type = uri.getQueryParameter("type");
    if ("audioPlayer".equals(type)) {
      // 播放页面
      String bookId = uri.getQueryParameter("id");
      AudioNavigator.openPlayDetail(activity, bookId);
    }
    // false is returned on every path, including after the player page has been opened.
    return false;
  }
}
