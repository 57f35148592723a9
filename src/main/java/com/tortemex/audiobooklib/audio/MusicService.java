/*
 * Runs audiobook playback as a bound Android service that can move to the foreground. Clients
 * bind, take the service from LocalBinder and call the PlaybackController methods on it. Outside
 * input arrives three ways: broadcasts handled by MediaActionReceiver, EventBus events (purchase
 * success, pause request, login change) and callbacks from the player. onCreate sets up the
 * receiver, EventBus, phone and audio-focus listeners and the player before any call can be
 * forwarded, and onDestroy undoes each of them. Chapter lists fetched here are matched against the
 * playing chapter before they replace the player's list.
 */
package com.tortemex.audiobooklib.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.audio.chapter.AddHistoryTask;
import com.tortemex.audiobooklib.audio.chapter.BookDirectoryTask;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.config.DeviceUtils;
import com.tortemex.audiobooklib.config.PurchaseManager;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.framework.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Bound service that owns playback. PlaybackController calls are forwarded to the AudioBookPlayer
 * singleton obtained in onCreate. The service also listens to that player to drive the float
 * window and listening history. Only setEnabled, stopPlayback, setChapters and the pause event
 * guard against a null player.
 */
public class MusicService extends Service implements PlaybackController, PlaybackController.PlaybackListener {
    /**
     * Created in onCreate; onBind hands this same instance to every client.
     */
    private LocalBinder binder;
    private AudioBookPlayer player;
    private MediaActionReceiver actionReceiver;
    private RemoteViews remoteViews;
    /**
     * Actions registered in onCreate and handled by MediaActionReceiver; close, timing and capture
     * are received but do nothing.
     */
    private static final String ACTION_PLAY = "play";
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_PLAY_LAST = "playLast";
    private static final String ACTION_PLAY_NEXT = "playNext";
    private static final String ACTION_TIMING = "timing";
    private static final String ACTION_CAPTURE = "capture";
    private static final String ACTION_GO_DETAIL = "go_detail";

    /**
     * Set by requestAudioFocus and used again in onDestroy to abandon focus, so onCreate must have
     * run first.
     */
    private AudioManager audioManager = null;
    private boolean focusHeld = false;

    private void requestAudioFocus() {
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.getMode();
        // Asks for lasting focus on the system stream with the listener below, which onDestroy
        // hands back when abandoning focus.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Only logs the focus-change code; it never pauses, resumes or changes volume.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.log("qcl111", "focusChange" + "----------" + focusChange);

        }
    };

    private static final String PLAY_DETAIL_ACTIVITY = "PlayDetailActivity";
    private static final String ALBUM_DETAIL_ACTIVITY = "AlbumDetailActivity";

    /**
     * Same-process binder: getService returns this service object itself, so bound clients call
     * its methods directly rather than through IPC.
     */
    public class LocalBinder extends Binder {        //定义内部类        返回MusicService对象
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public BookDirectoryBean findPlayingBean(Context mContext) {
        return player.findPlayingBean(mContext);
    }

    @Override
    public void setEnabled(boolean isLooping) {
        if(this.player==null){
            return;
        }
        player.setEnabled(isLooping);
    }

    @Override
    public boolean playChapters(List<BookDirectoryBean> chapterList) {
        return player.playChapters(chapterList);
    }

    @Override
    public float getSpeed() {
        return player.getSpeed();
    }

    @Override
    public boolean playChapter(BookDirectoryBean chapterIndex) {

        return player.playChapter(chapterIndex);
    }

    @Override
    public long getRemainingTime() {
        return player.getRemainingTime();
    }

    @Override
    public long getProgress() {
        return player.getProgress();

    }

    @Override
    public int getState() {
        return player.getState();
    }

    @Override
    public List<BookDirectoryBean> getChapterList() {

        return player.getChapterList();
    }

    @Override
    public int isPlaying() {

        return player.isPlaying();
    }

    @Override
    public List<TimeEntry> getTimingEntries() {

        return player.getTimingEntries();
    }

    @Override
    public void initSpeedOptions() {

        player.initSpeedOptions();
    }

    @Override
    public void nextSpeed() {

        player.nextSpeed();
    }

    @Override
    public List<Float> getSpeedOptions() {

        return player.getSpeedOptions();
    }

    @Override
    public void stopPlayback() {
        if( player==null){
            return ;
        }
        player.stopPlayback();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }




    @Override
    public void onCreate() {
        super.onCreate();
        // Call-state listening is registered here and cleared with LISTEN_NONE in onDestroy;
        // PhoneCallListener only logs, so calls do not change playback.
        telephonyManager = (TelephonyManager) getSystemService(
                Service.TELEPHONY_SERVICE); // 取得相关系统服务
         phoneListener = new PhoneCallListener();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听来电;
        requestAudioFocus();
        binder = new LocalBinder();
        // The player is a shared instance. Registering this service as its listener is what drives
        // onChapterStateChanged and the other callbacks below.
        player = AudioBookPlayer.getInstance(this);
        player.addPlaybackListener(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The filter must list every action MediaActionReceiver switches on, or that action's
        // broadcast never reaches it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_PLAY_LAST);
        filter.addAction(ACTION_PLAY_NEXT);
        filter.addAction(ACTION_TIMING);
        filter.addAction(ACTION_CAPTURE);
        filter.addAction(ACTION_GO_DETAIL);
        actionReceiver = new MediaActionReceiver();
        // From Android 14 a receiver of app broadcasts must say whether others may send to it;
        // the notification's buttons are this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
        // Needed for the @Subscribe methods. EventBus rejects a second register of the same
        // object, so this pairs with the single unregister in onDestroy.
        EventBus.getDefault().register(this);
    }




    @Override
    public void onDestroy() {
        if (null != actionReceiver) {
            unregisterReceiver(actionReceiver);
        }
        // Removed before release() so this service is off the player's listener list by the time
        // the player is released.
        player.removePlaybackListener(this);
        release();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //停止监听电话状态
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = null;
        // Passes the same listener object that requestAudioFocus used, which the platform needs in
        // order to match the request.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * 购买成功刷新播放器的播放列表
     */
    @Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        // Despite its name, a plain @Subscribe runs on the thread that posted the event, not on
        // the main thread.
        int type = event.getType();
         int playPosition = event.getPlayPosition();
        BookDirectoryBean playingBean = event.getPlayingBean();
        // Only single-chapter and batch purchases apply. The event's bean is marked VIP and paid
        // in place, then replayed through playChapter, which finds the chapter by its id.
        if (type == PurchaseManager.EVENT_CHAPTER || type == PurchaseManager.PLAY_BATCH_EVENT) {
            if (playingBean != null) {
                Logger.log("-----Service", "刷新了单章" + playingBean.getChapterName() + "type：" + type);

                playingBean.setIsVipChapter(true);
                playingBean.setIsPay(true);
                         playChapter(playingBean);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android O and later the channel is created (repeating it with the same id is
        // harmless). The service then goes foreground with id 1000 and a blank notification, as
        // the platform requires of a service started in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("music_service", "Playback", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            startForeground(1000, new Notification.Builder(this, "music_service").build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public BookDirectoryBean playPrevious() {
        return player.playPrevious();
    }

    @Override
    public boolean pause() {

        return player.pause();
    }

    @Override
    public boolean play() {

        return player.play();
    }

    @Override
    public void resetState() {
        player.resetState();

    }

    @Override
    public void saveState() {
        player.saveState();

    }

    @Override
    public boolean seekTo(long pos) {

        return player.seekTo(pos);
    }

    @Override
    public boolean stopService(Intent name) {
        // stopForeground(true) also removes the notification posted in onStartCommand.
        stopForeground(true);
        return super.stopService(name);
    }

    @Override
    public long getPosition() {

        return player.getPosition();
    }

    @Override
    public boolean hasPrevious(boolean isShuffle) {
        return player.hasPrevious(isShuffle);
    }

    @Override
    public boolean hasNext(boolean isAutoPlay) {

        return player.hasNext(isAutoPlay);
    }

    @Override
    public void refresh() {

        player.refresh();
    }

    @Override
    public BookIBean getCurrentBook() {
        return player.getCurrentBook();
    }

    public void showFloatHide() {
        // Local broadcast, delivered only inside this process to receivers registered for this
        // action name.
        Intent mIntent = new Intent("action_float_hide");
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
    public void showFloatShow() {
        //悬浮窗弹出
        Intent mIntent = new Intent("action_float_show");
        // The cover URL, or an empty string when there is no current book or the book has no
        // cover.
        mIntent.putExtra("action_float_img",getCurrentBook()!=null&&getCurrentBook().getCoverImage()!=null?getCurrentBook().getCoverImage():"");
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }



    @Override
    public void setChapters(List<BookDirectoryBean> chapterList) {
        if(this.player==null){
            return;
        }
        player.setChapters(chapterList);


    }

    @Override
    public int getPlayMode() {

        return player.getPlayMode();
    }

    @Override
    public void updateChapters(List<BookDirectoryBean> chapterList) {
        player.updateChapters(chapterList);

    }

    @Override
    public void onProgressChanged2(long progress, long buffer) {

    }

    @Override
    public void onPositionChanged(long position) {
    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public void onChapterChanged(BookDirectoryBean chapterBook) {


    }

    @Override
    public void onChapterStateChanged(BookDirectoryBean chapterBook, int playState) {
       //悬浮窗收回
        if(playState==3||playState==0){
                showFloatHide();
            }else{
            showFloatShow();
            // History is posted only for state 1 on a prepared chapter while routing is on.
            if(playState==1){
                if(chapterBook.isPrepared) {
                     if(AppConfig.isRouteEnabled()){
                         if (chapterBook != null && chapterBook.getChapterId() != null) {
                             // lastChapterId keeps this to once per chapter. State 1 for chapter
                             // id c7, with lastChapterId empty, posts c7 and stores it, and a
                             // later state 1 for c7 posts nothing. A failed post clears
                             // lastChapterId, so the next state 1 for that chapter retries.
                             if(!lastChapterId.equals(chapterBook.getChapterId())) {
                                 loadChapter(chapterBook.getChapterId());
                                 lastChapterId = chapterBook.getChapterId();
                             }

                         }
                     }
                }

            }
        }


    }

    @Override
    public void onChapterPrepared(BookDirectoryBean chapterBook) {
        // A null prepared chapter leaves nothing to show, so the float window is hidden.
        if(chapterBook==null){
            showFloatHide();
        }
    }

    @Override
    public void onChapterStarted(BookDirectoryBean chapterBook) {

    }

    @Override
    public void onChapterError(BookDirectoryBean chapterBook) {

    }

    @Override
    public void onSeekComplete(long position, boolean fromUser) {

    }

    @Override
    public void switchToChapter(BookDirectoryBean chapterBook) {
        player.switchToChapter(chapterBook);


    }

    @Override
    public void setPlayingChapter(BookDirectoryBean chapterBook, int position) {
        player.setPlayingChapter(chapterBook, position);

    }

    @Override
    public void setBook(BookIBean mBook) {
        player.setBook(mBook);

    }

    @Override
    public void release() {

        player.release();

    }
    @Override
    public void setChapterIndex(int mPlayMode) {

        player.setChapterIndex(mPlayMode);

    }

    @Override
    public void setTimer(TimeEntry mTimeEntry, boolean loadTimedPlay) {

        player.setTimer(mTimeEntry, loadTimedPlay);

    }

    @Override
    public BookDirectoryBean playNext(boolean isOrigin) {
        return player.playNext(isOrigin);
    }

    @Override
    public void setSpeed(float speed) {

        player.setSpeed(speed);

    }

    @Override
    public long getDuration2() {

        return player.getDuration2();
    }

    @Override
    public boolean playChapterAt(List<BookDirectoryBean> tracks, int trackIndex) {

        return player.playChapterAt(tracks, trackIndex);
    }

    @Subscribe
    public void onEventMainThread(PauseMusicEvent mPauseMusicEvent) {
        // Pauses unless the state code is 3 (stopped); a missing player is ignored.
        if (player!=null) {
            if(player.isPlaying()!= 3){
                player.pause();
            }
        }

    }
    @Subscribe
    public void onEventMainThread(LoginInOutEvent mLoginInOutEvent) {
        // A login or logout reloads the current book's chapter list unless playback is stopped.
        // Unlike the pause handler, this one assumes the player exists.
        if(player.isPlaying()!= 3){

            if(player.getCurrentBook()!=null&&!TextHelper.isBlank(player.getCurrentBook().getBookId())) {
                loadBookChapters(player.getCurrentBook());
            }
        }

    }

    /**
     * 获取章节列表
     */
    public void loadBookChapters(BookIBean bookIBean) {
        // A missing id or a part count of 0 becomes an empty string, so the task is still built,
        // just with blank parameters.
        String bookId="";
       if(bookIBean!=null&&bookIBean.getBookId()!=null){
           bookId=bookIBean.getBookId();
       }
        String totalPartNum="";
        if(bookIBean!=null&&bookIBean.getTotalPartNum()!=0){
            totalPartNum= bookIBean.getTotalPartNum()+"";
        }
        ResultCallback bookDirectoryResultCallback=new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // The fetched list replaces the player's list only when a chapter with a non-blank
                // id is playing. The playing chapter's flags are copied into the list first, then
                // PlayDetailsRefreshEvent is posted.
                BookDirectoryList result = (BookDirectoryList) obj;
                if (result != null) {
                    List<BookDirectoryBean> bookDirectoryList = result.getChapterList();
                    BookDirectoryBean mPlayingBean = findPlayingBean(MusicService.this);
                    if (mPlayingBean != null && !TextHelper.isBlank(mPlayingBean.getChapterId())) {
                        markPlayingChapter(bookDirectoryList, mPlayingBean);
                        updateChapters(bookDirectoryList);
                        EventBus.getDefault().post(new PlayDetailsRefreshEvent());
                    }
                }
            }

            @Override
            public void onMessage(String message) {
            }
        };
        // Results come back only through the callback above; the task object itself is not kept.
        BookDirectoryTask bookDirectoryTask = new BookDirectoryTask(this, bookId,1,totalPartNum,0, bookDirectoryResultCallback);
    }

    @Override
    public void removePlaybackListener(PlaybackListener l) {
        player.removePlaybackListener(l);

    }

    @Override
    public void addPlaybackListener(PlaybackListener l) {
        player.addPlaybackListener(l);

    }

    /**
     * Id of the last chapter sent to listening history; empty means none yet, or that the last
     * post failed.
     */
    private String lastChapterId="";
    private void loadChapter(String chapterId){

        BookIBean book = getCurrentBook();
        // Nothing is posted unless there is a current book with a non-blank id.
        if(book!=null&&!TextHelper.isBlank(book.getBookId())) {
            String bookId=book.getBookId();
            ResultCallback DetailResultCallback=new ResultCallback() {
                @Override
                public void onResult(Object result) {

                }

                @Override
                public void onMessage(String message) {
                    // Clearing it lets the next state 1 for the same chapter try again.
                    lastChapterId="";
                }
            };

            AddHistoryTask task = new AddHistoryTask( bookId, chapterId,DetailResultCallback);

        }

    }
    /**
     * Matches by chapter id, not by reference. The matching entry takes the selected chapter's
     * playing and prepared flags, and every other entry is reset to progress 0, not playing and
     * not prepared. It returns the index of the last match, or 0 when nothing matches or an input
     * is null or empty, so a result of 0 alone does not prove chapter 0 is playing. For [a, b, c]
     * with b selected, a and c are reset and 1 is returned.
     */
    public int markPlayingChapter(List<BookDirectoryBean> mChapterList, BookDirectoryBean mSelectChapter) {
        //处理章节状态
        int position=0;
        if (mSelectChapter!=null && !TextHelper.isBlank(mSelectChapter.getChapterId()) && mChapterList != null && mChapterList.size()>0) {
            for (int i = 0; i < mChapterList.size(); i++) {
                BookDirectoryBean chapter = mChapterList.get(i);
                // Null entries are skipped and left as they are.
                if(chapter!=null) {
                    if (mSelectChapter.getChapterId().equals(chapter.getChapterId())) {

                        chapter.isPLaying = mSelectChapter.isPLaying;
                        chapter.isPrepared = mSelectChapter.isPrepared;
                        position = i;
                    } else {
                        chapter.setProgress(0L);
                        chapter.isPrepared = false;
                        chapter.isPLaying = false;
                    }
                }
            }
            return position;
        }
        return position;
    }


    /**
     * Latest flags reported through onPlayStateChanged.
     */
    boolean playing=false;
    boolean prepared=false;
    @Override
    public void onPlayStateChanged(boolean isPlaying, boolean isPrepared) {
        playing = isPlaying;
        prepared = isPrepared;
    }
    Bitmap bitmap;
    Drawable drawable;
    BitmapDrawable bitmapDrawable;
    Bitmap notificationBitmap;
    /**
     * Receives the actions registered in onCreate and acts on them through this service's own
     * delegating methods.
     */
    class MediaActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            switch (intent.getAction()) {
                //播放
                case ACTION_PLAY:
                    // State codes 1 and 2 (playing, resumed) toggle to pause; any other code
                    // starts playback.
                    if (isPlaying() == 1 || isPlaying() == 2) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                //关闭
                case ACTION_CLOSE:
                    break;
                //上一首
                case ACTION_PLAY_LAST:
                    playPrevious();
                    break;
                //下一首
                case ACTION_PLAY_NEXT:
                    // true asks playNext to play the next chapter, not just select it.
                    playNext(true);
                    break;
                //定时
                case ACTION_TIMING:
                    break;
                //截图
                case ACTION_CAPTURE:
                    break;
                case ACTION_GO_DETAIL:
                    // When DeviceUtils reports rank 0 this only logs; otherwise the player screen
                    // opens.
                    if (DeviceUtils.getTopActivityRank(context, context.getPackageName()) == 0) {
                        Logger.log("----", "杀死了进程");
                    } else {
                        Intent detailIntent = new Intent(context, PlayDetailActivity.class);
                        // NEW_TASK is required because a receiver's context is not an activity.
                        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(detailIntent);
                    }
                    break;
                default:

            }
        }
    }
    /**
     * Obtained in onCreate and used by onStartCommand to create the channel; the platform always
     * runs onCreate first.
     */
    private NotificationManager notificationManager;
    private Notification notification;


    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneListener;
    /**
     * Logs each call state only; playback is not paused or resumed on calls.
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super .onCallStateChanged(state, incomingNumber);
            Logger.log("qcl111", "state" + state);
            switch (state) {
                // 电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        Logger.log("myService", "铃响状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        Logger.log("myService", "通话状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        Logger.log("myService", "空闲状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }
}
