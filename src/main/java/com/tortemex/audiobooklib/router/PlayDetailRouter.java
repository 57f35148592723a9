/*
 * Service provider whose launch opens the play detail screen through AudioNavigator, with its
 * default extras.
 */
package com.tortemex.audiobooklib.router;

import android.content.Context;

import com.tortemex.android.routerlib.service.LaunchService;
import com.tortemex.audiobooklib.scheme.AudioNavigator;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class PlayDetailRouter implements LaunchService {
  @Override
  public void launch(Context context) {
    AudioNavigator.openPlayDetailDefault(context);
  }
}
