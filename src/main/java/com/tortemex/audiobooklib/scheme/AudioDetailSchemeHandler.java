package com.tortemex.audiobooklib.scheme;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tortemex.fread.app.router.UriHandler;

public class AudioDetailSchemeHandler implements UriHandler {
  private static final String SCHEME = "fyreader";

  @Override
  public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
    String authority = uri.getAuthority();
    if (!SCHEME.equals(authority)) {
      return false;
    }
    String type = uri.getQueryParameter("type");
    if ("audioBookDetail".equals(type)) {
      // 专辑详情
      String bookId = uri.getQueryParameter("id");
      AudioNavigator.openAlbumDetail(activity, bookId);
    }
    // false is returned on every path, including after the album page has been opened.
    return false;
  }
}
