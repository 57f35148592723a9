/*
 * Builds and posts Android notifications from settings held in the instance. On Android O and
 * later the constructor registers one channel and every notification uses its ID; earlier versions
 * use the NotificationCompat builder without a channel. The chainable setters store optional
 * values that each later build copies into the builder, skipping those left at their empty
 * default. The show methods then OR in any extra flags and post through a NotificationManager
 * fetched once and cached.
 */
package com.tortemex.audiobooklib.config;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {

  private static final String CHANNEL_NAME = "Default_Channel";

  /**
   * Channel ID used by every builder on O and later; the constructor creates the channel.
   */
  public static final String DEFAULT_CHANNEL_ID = "default";

  private NotificationManager manager;

  /**
   * Settings from the setters, applied on each build. An empty ticker, a when or defaults of 0 and
   * the null values below are skipped, leaving the builder's own defaults; ongoing and priority
   * are always applied.
   */
  private boolean ongoing = false;
  private String ticker = "";
  private int priority = Notification.PRIORITY_DEFAULT;
  private boolean onlyAlertOnce = false;
  private long when = 0;
  private int defaults = 0;
  private long[] vibratePattern = null;

  private RemoteViews remoteViews = null;

  private PendingIntent contentIntent = null;

  private Uri sound = null;

  /**
   * Extra bits ORed into Notification.flags by the show methods only; null means none.
   */
  private int[] flags;


  /**
   * The channel is created here on O and later, since notifications posted to a channel that does
   * not exist are not shown.
   */
  public NotificationHelper(Context base) {
    super(base);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      createChannel();
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  private void createChannel() {
    // Once a channel with this ID exists on the device, the system keeps its lights, vibration and
    // lockscreen settings, so edits here do not reach a channel created earlier.
    NotificationChannel mChannel =
      new NotificationChannel(DEFAULT_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

    mChannel.canBypassDnd();

    mChannel.enableLights(true);

    // VISIBILITY_SECRET hides these notifications on a secure lock screen.
    mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

    mChannel.setLightColor(Color.RED);

    mChannel.canShowBadge();
    mChannel.enableVibration(true);

    mChannel.getAudioAttributes();

    mChannel.getGroup();
    mChannel.setBypassDnd(true);

    mChannel.setVibrationPattern(new long[]{100, 100, 200});

    mChannel.shouldShowLights();

    getNotificationManager().createNotificationChannel(mChannel);
  }

  public void cancelAll2() {
    getNotificationManager().cancelAll();
  }

  /**
   * Fetched on first use and cached in manager.
   */
  public NotificationManager getNotificationManager() {
    if (manager == null) {
      manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return manager;
  }

  /**
   * Builds without posting and without applying flags.
   */
  public Notification buildNotification(String title, String body, int icon) {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      ? createBuilder(title, body, icon).build()
      : createCompatBuilder(title, body, icon).build();
  }

  /**
   * Always uses the compat builder, which on O and later still targets DEFAULT_CHANNEL_ID. Each
   * flag is ORed in after build, so bits already set there, such as auto-cancel, remain.
   */
  public void showCompatNotification(int id, String title, String body, int icon) {
    Notification notification = createCompatBuilder(title, body, icon).build();
    if (flags != null && flags.length > 0) {
      for (int i = 0; i < flags.length; i++) {
        notification.flags |= flags[i];
      }
    }
    getNotificationManager().notify(id, notification);
  }

  /**
   * Posting again with the same id replaces the notification already shown under it.
   */
  public void showNotification(int id, String title, String body, int icon) {
    Notification notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      ? createBuilder(title, body, icon).build()
      : createCompatBuilder(title, body, icon).build();
    if (flags != null && flags.length > 0) {
      for (int i = 0; i < flags.length; i++) {
        notification.flags |= flags[i];
      }
    }
    getNotificationManager().notify(id, notification);
  }

  /**
   * setPriority only matters before O; from O on the channel's importance decides. Only-alert-once
   * and auto-cancel are always on, so reposting the same id does not alert again and a tap
   * dismisses it.
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  private Notification.Builder createBuilder(
    String title, String body, int icon) {

   Notification.Builder builder =
      new Notification.Builder(getApplicationContext(), DEFAULT_CHANNEL_ID)
        .setContentTitle(title)
        .setContentText(body)
        .setSmallIcon(icon)
        .setOngoing(ongoing)
        .setPriority(priority)
        .setOnlyAlertOnce(true)
        .setAutoCancel(true);

    // A custom RemoteViews replaces the standard layout built from title and body.
    if (remoteViews != null) {
      builder.setContent(remoteViews);
    }

    if (contentIntent != null) {
      builder.setContentIntent(contentIntent);
    }

    if (ticker != null && ticker.length() > 0) {
      builder.setTicker(ticker);
    }

    if (when != 0) {
      builder.setWhen(when);
    }

    if (sound != null) {
      builder.setSound(sound);
    }

    if (defaults != 0) {
      builder.setDefaults(defaults);
    }

    if (vibratePattern != null) {
      builder.setVibrate(vibratePattern);
    }

    return builder;
  }

  private NotificationCompat.Builder createCompatBuilder(
    String title, String body, int icon) {
    // The single-argument compat constructor has no channel and is only used before O.
    NotificationCompat.Builder builder =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? new NotificationCompat.Builder(getApplicationContext(),
        DEFAULT_CHANNEL_ID)
        : new NotificationCompat.Builder(getApplicationContext());

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      builder.setPriority(Notification.PRIORITY_DEFAULT);
    }

    builder.setContentTitle(title);
    builder.setContentText(body);
    builder.setSmallIcon(icon);
    builder.setPriority(priority);
    builder.setOnlyAlertOnce(true);
    builder.setOngoing(ongoing);

    if (remoteViews != null) {
      builder.setContent(remoteViews);
    }

    if (contentIntent != null) {
      builder.setContentIntent(contentIntent);
    }

    if (ticker != null && ticker.length() > 0) {
      builder.setTicker(ticker);
    }

    if (when != 0) {
      builder.setWhen(when);
    }

    if (sound != null) {
      builder.setSound(sound);
    }

    if (defaults != 0) {
      builder.setDefaults(defaults);
    }

    if (vibratePattern != null) {
      builder.setVibrate(vibratePattern);
    }

    builder.setAutoCancel(true);
    return builder;
  }

  /**
   * Setters store values for later builds and return this for chaining; a notification already
   * posted does not change.
   */
  public NotificationHelper setOngoing2(boolean ongoing) {
    this.ongoing = ongoing;
    return this;
  }

  public NotificationHelper setRemoteViews(RemoteViews remoteViews) {
    this.remoteViews = remoteViews;
    return this;
  }

  public NotificationHelper setContentIntent(PendingIntent contentIntent) {
    this.contentIntent = contentIntent;
    return this;
  }

  public NotificationHelper setTicker(String ticker) {
    this.ticker = ticker;
    return this;
  }

  public NotificationHelper setWhen(long when) {
    this.when = when;
    return this;
  }

  public NotificationHelper setSound(Uri sound) {
    this.sound = sound;
    return this;
  }

  public NotificationHelper setDefaults(int defaults) {
    this.defaults = defaults;
    return this;
  }

  public NotificationHelper setVibratePattern(long[] vibratePattern) {
    this.vibratePattern = vibratePattern;
    return this;
  }

  /**
   * Varargs, e.g. setFlags(Notification.FLAG_NO_CLEAR); the array reference is stored as passed.
   */
  public NotificationHelper setFlags(int... flags) {
    this.flags = flags;
    return this;
  }

  public NotificationHelper setPriority2(int priority) {
    this.priority = priority;
    return this;
  }

  public NotificationHelper setOnlyAlertOnce2(boolean onlyAlertOnce) {
    this.onlyAlertOnce = onlyAlertOnce;
    return this;
  }
}
