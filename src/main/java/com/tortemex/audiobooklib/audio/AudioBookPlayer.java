/*
 * Plays an audiobook chapter by chapter over a MediaPlayerEngine and keeps one shared instance of
 * itself. It holds the chapter list, the index of the current chapter and a play state, and
 * reports changes to registered PlaybackListeners. play() either resumes a paused engine, or
 * resets it, loads the current chapter's URL and prepares it asynchronously, then seeks to any
 * saved progress once prepared. A VIP chapter that is not paid for goes to a purchase check or a
 * login event instead. While playing, a Handler tick every 1000 ms pushes progress and advances
 * the sleep timer, and pause, seek and play save the position through ShelfManager and
 * AudioBookCacheManager. Chapters must be supplied through updateChapters, playChapters or
 * playChapterAt before play(), and release() discards the engine and the shared instance.
 */
package com.tortemex.audiobooklib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.melrevia.common.ui.PreferenceUtils;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.NeedLoginEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.config.PurchaseManager;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.database.audio.AudioBookCacheManager;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import media.audio.player.core.MediaPlayer;
import media.audio.player.core.MediaPlayerEngine;

/**
 * The engine built in the constructor reports buffering and completion back to this object, which
 * also serves as the controller the UI calls.
 */
public class AudioBookPlayer implements PlaybackController, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {


    //定时器相关
    public static final int TIMER_MODE_NONE = 0;
    /**
     * Chapter mode stops playback when the current chapter finishes. onCompletion handles that
     * case, and handleTimer shows the time left as duration minus position.
     */
    public static final int TIMER_MODE_CHAPTER = 1;
    /**
     * Duration mode counts the entry's time down by one on each progress tick and pauses playback
     * when it reaches zero.
     */
    public static final int TIMER_MODE_DURATION = 2;

    /**
     * These play states are sent through onChapterStateChanged and returned by isPlaying().
     * PREPARING covers an async prepare or a pending purchase, PLAYING is set in onPrepared,
     * RESUMED follows a resume from pause, and STOPPED covers everything else.
     */
    public static final int STATE_PREPARING = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_RESUMED = 2;
    public static final int STATE_STOPPED = 3;


    //播放器引擎
    private MediaPlayerEngine player;
    //当前章节的所有列表
    private List<BookDirectoryBean> chapters = new ArrayList<>();
    //注册的回调
    private List<PlaybackListener> listeners = new ArrayList<>(2);
    /**
     * This is the context passed to the first getInstance call. It is used for strings,
     * preferences and the purchase check.
     */
    private Context context;
    //单例
    private volatile static AudioBookPlayer instance;
    //当前章节索引
    private int chapterIndex = 0;
    /**
     * Holds the index that was current before the last switch, or -1 for none. seekTo marks
     * playback as paused when this equals chapterIndex, and onCompletion sets it equal at the end
     * of the list.
     */
    private int previousIndex = -1;
    //手动切换
    private boolean manualSwitch = false;
    //是否暂停
    private boolean paused;
    //书籍的Bean
    BookIBean book;
    //播放的速率
    private float speed = 1.0f;
    //是否开启播放
    private boolean enabled = true;
    //当前的定时器
    private TimeEntry timerEntry;
    //当前的播放状态
    private int playState = STATE_STOPPED;
    /**
     * Timer menu built by resetState. Entry 0 is the "off" option that clearTimerSelection checks
     * again.
     */
    private List<TimeEntry> timeEntries;
    /**
     * Holds Float values. nextSpeed locates the current speed with indexOf, so a speed that is not
     * in this list restarts the cycle at the first entry, because -1 + 1 = 0.
     */
    private List speedOptions = new ArrayList();
    /**
     * The chapter left by the last switch. onPrepared clears its playing and prepared flags once
     * the new chapter starts.
     */
    private BookDirectoryBean previousBean;


    /**
     * Uses double-checked locking on the volatile field. The context is used only when the
     * instance is created, so later calls ignore their argument. After release() a new call builds
     * a fresh engine.
     */
    public static AudioBookPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioBookPlayer.class) {
                if (instance == null) {
                    instance = new AudioBookPlayer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 清除定时器选择
     */
    private void clearTimerSelection() {
        // Moves the menu's checkmark back to entry 0. It then drops the active timer, which is a
        // copy made by setTimer, so unchecking it leaves the list entries alone.
        if (timeEntries != null && timeEntries.size() > 0) {
            for (int i = 0; i < timeEntries.size(); i++) {
                if (i == 0) {
                    timeEntries.get(i).isChecked = true;
                } else {
                    timeEntries.get(i).isChecked = false;
                }
            }
        }
        if (timerEntry != null) {
            timerEntry.isChecked = false;
            timerEntry = null;

        }
    }


    /**
     * Counts 1 to 5 and repeats. It starts at 5, so the first tick resets it to 0 and then
     * increments it to 1.
     */
    private int progressTick = 5;


    private static final int PROGRESS_MSG = 100;

    /**
     * Acts only on PROGRESS_MSG while the engine reports playing. The tick chain therefore ends by
     * itself after a pause, and play() restarts it through tickProgress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS_MSG && player != null && player.isPlaying()) {
                tickProgress();
            }
        }
    };


    /**
     * The timer runs before the progress update because a finished duration timer may pause
     * playback during this tick.
     */
    private void tickProgress() {
        handleTimer(true);
        updateProgress();
        if (progressTick >= 5) {
            progressTick = 0;
        }
        progressTick++;
        if (handler != null) {
            // Pending messages are removed before the next one is scheduled. This keeps a single
            // tick chain even when both onPrepared and a resume call this method.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(PROGRESS_MSG, 1000);
        }

    }


    /**
     * 构造函数
     */
    public AudioBookPlayer(Context context) {
        this.context = context;
        // The engine is created once here. release() is the only place that discards it.
        player = new MediaPlayerEngine(context);
        player.setOnBufferingUpdateListener((MediaPlayer.OnBufferingUpdateListener) this);
        player.setOnCompletionListener((MediaPlayer.OnCompletionListener) this);
    }

    /**
     * 恢复上一次播放的实例
     */
    private void restoreLastPlayed() {
        // Restores the last chapter stored in preferences as JSON, matching it by chapterId, or
        // picks the first chapter when nothing is stored. If the stored chapter is not in the
        // list, nothing is selected and chapterIndex stays -1.
        if (!enabled) {
            return;
        }
        // Setting -1 first makes setPlayingChapter record -1 as the previous index, so no earlier
        // chapter is unflagged.
        chapterIndex = -1;
        String playSp = PreferenceUtils.getPlayingMusic(context);
        BookDirectoryBean bean = JsonUtils2.parseObject(playSp, BookDirectoryBean.class);
        if (chapters != null && chapters.size() > 0) {
            if (bean != null) {
                for (int i = 0; i < chapters.size(); i++) {
                    if (bean.getChapterId().equals(chapters.get(i).getChapterId())) {
                        Logger.debug("----Player", "从sp中读取:" + playSp + "playnigIndex" + chapterIndex);
                        setPlayingChapter(bean, i);
                    }
                }
            } else {
                setPlayingChapter(chapters.get(0), 0);
            }
        }
    }

    /**
     * 更新播放进度
     */
    private void updateProgress() {
        long position = getPosition();
        long duration = getDuration2();
        // Clamps the position so listeners never see it past the end. For example, a position of
        // 125000 with a duration of 120000 is reported as 120000 of 120000.
        if (position > duration) {
            position = duration;
        }
        notifyProgressChanged(position, duration);
    }


    @Override
    public long getDuration2() {
        long duration = 0L;
        if (player != null) {
            if (findPlayingBean(context) == null) {
                duration = player.getDuration();
            } else {
                duration = findPlayingBean(context).getDuration();
            }
        }

        if (duration < 0) {
            duration = 0L;
        }
        return duration;
    }


    @Override
    public long getProgress() {
        // Reads the engine's position once the chapter is prepared. Before that it returns the
        // bean's saved progress, so the UI can show the resume point during preparation.
        long progress = 0l;
        if (player != null) {
            if (findPlayingBean(context) == null || findPlayingBean(context).isPrepared) {
                progress = player.getCurrentPosition();
            } else {
                progress = findPlayingBean(context).getProgress();
            }
        }
        if (progress < 0) {
            progress = 0L;
        }
        return progress;
    }

    @Override
    public int getState() {
        // Returns the timer mode, not the playback state. With no active timer it returns
        // TIMER_MODE_NONE.
        return timerEntry == null ? TIMER_MODE_NONE : timerEntry.getMode();
    }

    @Override
    public List<BookDirectoryBean> getChapterList() {
        return chapters;
    }

    @Override
    public int isPlaying() {
        // Returns one of the STATE_* values rather than a boolean.
        return playState;
    }

    @Override
    public List<TimeEntry> getTimingEntries() {
        return timeEntries;
    }

    @Override
    public void initSpeedOptions() {
        // Replaces any existing list with the four steps 1.0, 1.25, 1.5 and 2.0.
        speedOptions = new ArrayList();
        speedOptions.add(Float.valueOf(1.0f));
        speedOptions.add(Float.valueOf(1.25f));
        speedOptions.add(Float.valueOf(1.5f));
        speedOptions.add(Float.valueOf(2.0f));

    }

    @Override
    public void nextSpeed() {
        if ((speedOptions != null) && (speedOptions.size() > 0)) {
            // For example, at speed 1.5 indexOf gives 2, so the next index is 3 and the speed
            // becomes 2.0. At 2.0 the next index is 4, which wraps to 0, giving 1.0.
            int index = this.speedOptions.indexOf(Float.valueOf(this.speed)) + 1;
            if (index >= this.speedOptions.size()) {
                index = 0;
            }
            setSpeed(((Float) this.speedOptions.get(index)).floatValue());
            this.speed = ((Float) this.speedOptions.get(index)).floatValue();
            notifySpeedChanged(speed);
        }
    }

    @Override
    public List<Float> getSpeedOptions() {
        return speedOptions;
    }

    /**
     * 保存当前播放进度
     */
    @Override
    public void stopPlayback() {
        // Saves the position rather than stopping the engine. The shelf lookup is asynchronous,
        // and only a non-null result leads to a save, with getPosition() read when the callback
        // runs.
        if (player != null && enabled && book != null && !TextHelper.isBlank(book.getBookId())) {
            ShelfManager.getInstance().loadBookInfo(book.getBookId(), new ShelfManager.Callback() {
                @Override
                public void onResult(Object info) {
                    if (info != null) {
                        BookDirectoryBean bean = findPlayingBean(context);
                        if (bean == null) {
                            return;
                        }
                        AudioBookCacheInfo bookInfo = new AudioBookCacheInfo();
                        bookInfo.setBookId(book != null && book.getBookId() != null ? book.getBookId() : "");
                        bookInfo.setChapterId(bean.getChapterId() != null ? bean.getChapterId() : "");
                        bookInfo.setProgress(getPosition());
                        AudioBookCacheManager.getInstance().saveBookInfoAsync(bookInfo);
                    }
                }
            });
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {

        //播放完成，手动刷新一下进度
        notifyProgressChanged(getDuration2(), getDuration2());
        //判断是否有下一首
        boolean hasNextFlag = hasNext(true);
        //开启定时器
        if (timerEntry != null && timerEntry.getMode() == TIMER_MODE_CHAPTER) {
            //播放完成，没有下一首了
            if (!hasNextFlag) {
                ToastUtils.showMessage(context.getString(R.string.string_last_chapter));
                // Setting previousIndex equal to chapterIndex makes a later seekTo mark playback
                // as paused, so play() resumes the engine instead of reloading.
                previousIndex = chapterIndex;
                paused = false;
                playState = STATE_STOPPED;
                notifyChapterState(findPlayingBean(context), playState);
                // notifyChapterError sends onChapterChanged with the finished chapter, and the
                // null onChapterPrepared follows it.
                notifyChapterError(findPlayingBean(context));
                notifyChapterPrepared((BookDirectoryBean) null);
            } else {
                //存在下一首，切到下一章但不自动播放，状态设为停止
                BookDirectoryBean bean = playNext(false);
                playState = STATE_STOPPED;
                notifyChapterState(bean, playState);
            }
            notifySeekComplete(0, true);
            clearTimerSelection();
            return;
        }

        // manualSwitch is cleared in onPrepared and set by every switch. A chapter therefore
        // advances on its own only if it finished after being prepared with no switch pending, and
        // with a switch pending and a next chapter, nothing happens here.
        if (hasNextFlag && !manualSwitch) {
            Logger.debug("----Player", "--onCompletion存在下一首歌曲并且是自己播放完成的没有手动切换");
            playNext(true);
        } else if (!hasNextFlag) {
            Logger.debug("----Player", "--onCompletion已经没有下一首");
            ToastUtils.showMessage(context.getString(R.string.string_last_chapter));
            previousIndex = chapterIndex;
            paused = false;
            playState = STATE_STOPPED;
            notifyChapterState(findPlayingBean(context), playState);
            notifyChapterError(findPlayingBean(context));
            notifyChapterPrepared((BookDirectoryBean) null);
        }
    }

    @Override
    public BookDirectoryBean playPrevious() {
        // The flags are cleared before the switch so that play() loads the new source instead of
        // resuming the paused engine.
        manualSwitch = true;
        paused = false;
        if (hasPrevious(true)) {
            BookDirectoryBean bean = selectPrevious();
            play();
            notifyChapterStarted(bean);
            return bean;
        }

        return null;
    }

    @Override
    public boolean pause() {
        if (player != null) {
            // A playing or resumed chapter is saved and paused with paused set true, so the next
            // play() resumes it. A chapter still preparing is paused with paused false, so the
            // next play() prepares it again. The method returns true whenever the engine exists,
            // including when it was already stopped.
            if (isPlaying() == STATE_PLAYING || isPlaying() == STATE_RESUMED) {
                stopPlayback();
                player.pause();
                paused = true;
                playState = STATE_STOPPED;
                notifyChapterState(findPlayingBean(context), playState);

            } else if (isPlaying() == STATE_PREPARING) {
                player.pause();
                paused = false;
                playState = STATE_STOPPED;
                notifyChapterState(findPlayingBean(context), playState);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (percent != 100) {
            // The division happens before the multiplication. For a duration of 120050 at 40
            // percent, that gives 1200 * 40 = 48000, and a full buffer is not reported.
            long progress = (getDuration2() / 100 * percent);
            notifyPositionChanged(progress);
        }
    }

    @Override
    public boolean playChapters(List<BookDirectoryBean> chapters) {

        // Replaces the list but keeps chapterIndex as it is, so playback starts at whatever index
        // was current.
        if (chapters == null) {
            return false;
        }
        paused = false;
        updateChapters(chapters);
        return play();
    }

    @Override
    public boolean hasNext(boolean check) {
        // With check false this only tests that the list is non-empty. With check true it also
        // requires a chapter after chapterIndex.
        if (chapters.isEmpty()) {
            return false;
        }

        if (check) {
            return (chapterIndex + 1) < chapters.size();
        }
        return true;
    }

    @Override
    public float getVolume() {
        // Requires the engine, which is null after release().
        return player.getVolume();
    }

    private void notifyNextChapter(BookDirectoryBean bean) {
        for (PlaybackListener listener : listeners) {
            listener.onChapterChanged(bean);

        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    private void notifyChapterStarted(BookDirectoryBean bean) {
        for (PlaybackListener listener : listeners) {
            listener.onChapterStarted(bean);
        }
    }

    @Override
    public void setChapters(List<BookDirectoryBean> chapters) {
        // Appends to the current list instead of replacing it. Unlike updateChapters, it does not
        // build the speed or timer lists.
        if (this.chapters == null) {
            this.chapters = new ArrayList<BookDirectoryBean>();
        }
        if (chapters != null && chapters.size() > 0) {
            this.chapters.addAll(chapters);
        }
    }

    @Override
    public boolean hasPrevious(boolean check) {
        if (chapters.isEmpty()) {
            return false;
        }
        if (check) {
            return (chapterIndex - 1) >= 0;
        }
        return true;
    }


    /**
     * Sends the same onChapterChanged callback as notifyNextChapter.
     */
    private void notifyChapterError(BookDirectoryBean bean) {
        for (PlaybackListener listener : listeners) {
            listener.onChapterChanged(bean);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // Stores the speed and applies it to the engine. onPrepared calls this again with the
        // stored speed after each new source is loaded.
        this.speed = speed;
        player.setSpeed(speed);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // When disabled, restoreLastPlayed and stopPlayback return without doing anything.
        this.enabled = enabled;
    }

    @Override
    public boolean playChapterAt(List<BookDirectoryBean> chapters, int index) {
        // Rejects an index outside the list, so a list of three with index 3 returns false. The
        // index is set before updateChapters because that method does not touch chapterIndex.
        if (chapters == null || index < 0 || chapters.size() <= index) {
            return false;
        }
        paused = false;
        this.chapterIndex = index;
        updateChapters(chapters);
        return play();
    }


    @Override
    public void updateChapters(List<BookDirectoryBean> chapters) {
        // Clears the list in place, so callers holding the list from getChapterList see the new
        // content. The speed and timer lists are built only when they are empty.
        Logger.debug("-----Player", "设置了数据");
        if (chapters == null) {
            this.chapters.clear();
        } else {
            this.chapters.clear();
            this.chapters.addAll(chapters);
        }

        if (speedOptions == null || speedOptions.isEmpty()) {
            initSpeedOptions();
        }

        if (timeEntries == null || timeEntries.isEmpty()) {
            resetState();
        }
    }

    private void notifyChapterState(BookDirectoryBean bean, int state) {
        for (PlaybackListener listener : listeners) {
            listener.onChapterStateChanged(bean, state);
        }
    }


    private void notifyChapterPrepared(BookDirectoryBean bean) {
        for (PlaybackListener listener : listeners) {
            listener.onChapterPrepared(bean);
        }
    }


    private void notifySpeedChanged(float speed) {
        for (PlaybackListener listener : listeners) {
            listener.onSpeedChanged(speed);
        }
    }

    @Override
    public void setPlayingChapter(BookDirectoryBean bean, int chapterIndex) {
        // The previous chapter is unflagged only when the index changes and the old index is 0 or
        // more. The chapter at the new index is then flagged, and listeners learn whether previous
        // and next exist.
        if (chapterIndex != this.chapterIndex) {
            Logger.debug("----setPlayingCheck", "playnigIndex" + this.chapterIndex);
            previousIndex = this.chapterIndex;
            if (previousIndex >= 0) {
                previousBean = chapters.get(previousIndex);
                previousBean.isPLaying = false;
            }
        }
        this.chapterIndex = chapterIndex;
        chapters.get(chapterIndex).isPLaying = true;
        notifyPlayStateChanged(hasPrevious(true), hasNext(true));
    }


    @Override
    public BookDirectoryBean playNext(boolean autoJump) {
        // With autoJump false, the chapter timer moves the selection without playing. Listeners
        // get onChapterChanged either way.
        manualSwitch = true;
        paused = false;
        if (hasNext(true)) {
            BookDirectoryBean bean = selectNext();
            if (autoJump) {
                play();
            }
            notifyNextChapter(bean);
            return bean;
        }
        return null;
    }


    @Override
    public void addPlaybackListener(PlaybackListener listener) {
        listeners.add(listener);

    }

    @Override
    public int getPlayMode() {
        // Returns the current chapter index, with -1 reported as 0.
        return chapterIndex < 0 ? 0 : chapterIndex;
    }

    @Override
    public void setChapterIndex(int index) {
        // Changes only the index, leaving the isPLaying flags and previousIndex as they were.
        this.chapterIndex = index;
    }


    @Override
    public void setBook(BookIBean book) {
        this.book = book;
    }

    @Override
    public BookIBean getCurrentBook() {
        return book;
    }


    /**
     * 释放资源
     */
    @Override
    public void release() {

        // Stops the tick chain before the engine is reset and released. After this, methods that
        // use player or chapters cannot run on this instance, and getInstance builds a new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        chapters = null;
        player.reset();
        player.release();
        player = null;
        instance = null;
    }

    @Override
    public void switchToChapter(BookDirectoryBean bean) {
        // Matches by chapterId. If no chapter matches, nothing changes and no listener is
        // notified.
        for (int i = 0; i < chapters.size(); i++) {
            if (bean.getChapterId().equals(chapters.get(i).getChapterId())) {
                if (chapterIndex != i) {
                    previousIndex = chapterIndex;
                    if (previousIndex >= 0 && previousIndex < chapters.size()) {
                        previousBean = chapters.get(previousIndex);
                        previousBean.isPLaying = false;
                    }
                }
                this.chapterIndex = i;
                chapters.get(chapterIndex).isPLaying = true;
                manualSwitch = true;
                paused = false;
                notifyPlayStateChanged(hasPrevious(true), hasNext(true));
                break;
            }
        }
    }


    @Override
    public boolean playChapter(BookDirectoryBean bean) {
        // Switches by chapterId and then loads the chapter from scratch, because paused is false.
        // Listeners receive the bean that was passed in.
        if (chapters == null || chapters.size() < 0) {
            manualSwitch = true;
            return true;
        }
        paused = false;
        switchToChapter(bean);
        play();
        notifyNextChapter(bean);
        return true;
    }


    public BookDirectoryBean selectPrevious() {
        // Callers check hasPrevious(true) first, so pre is 0 or more here.
        this.previousIndex = this.chapterIndex;
        int pre = chapterIndex - 1;
        if (pre <= 0 && pre >= chapters.size()) {
            pre = 0;
        }
        setPlayingChapter(chapters.get(pre), pre);
        return chapters.get(chapterIndex);
    }

    public BookDirectoryBean selectNext() {
        // Wraps past the end, so in a list of four, index 3 goes to 0. playNext checks
        // hasNext(true) first, so the wrap does not occur through it.
        this.previousIndex = this.chapterIndex;
        int next = chapterIndex + 1;
        if (next >= chapters.size()) {
            next = 0;
        }
        setPlayingChapter(chapters.get(next), next);
        return chapters.get(chapterIndex);
    }


    /**
     * 处理定时器
     */
    private void handleTimer(boolean byManual) {
        //判断是否是空的
        if (timerEntry == null) {
            return;
        }
        // byManual is true only from the tick, so the duration countdown uses up time once per
        // tick. seekTo and setTimer pass false to refresh the display without using up time.
        switch (timerEntry.getMode()) {
            // An "off" entry that has been set as the timer just clears itself and reports
            // completion.
            case TIMER_MODE_NONE:
                notifySeekComplete(0, true);
                clearTimerSelection();
                break;
            case TIMER_MODE_CHAPTER:
                long position = getPosition();
                // The time left is recomputed from duration and position on every call, and a
                // negative result becomes 0.
                long remaining = getDuration2() - position;
                timerEntry.setTime(remaining < 0 ? 0 : remaining);
                notifySeekComplete(timerEntry.getTime(), timerEntry.getTime() > 0 ? false : true);
                break;
            case TIMER_MODE_DURATION:
                // The value is reported before it is decremented. With time 1, one tick reports 1
                // and drops to 0, and the next tick reports completion, pauses and clears the
                // timer.
                notifySeekComplete(timerEntry.getTime(), timerEntry.getTime() > 0 ? false : true);
                if (timerEntry.getTime() <= 0) {
                    pause();
                    clearTimerSelection();
                } else if (byManual) {
                    timerEntry.setTime(timerEntry.getTime() > 0 ? timerEntry.getTime() - 1 : 0);
                }

                break;
        }

    }

    @Override
    public void resetState() {
        // Builds five options whose modes match the TIMER_MODE_* values. Only the first is
        // checked, and the duration entries hold 900, 1800 and 3600, which the tick counts down
        // one per 1000 ms.
        timeEntries = new ArrayList<>();
        TimeEntry entry = new TimeEntry();
        entry.setShow(this.context.getString(R.string.string_no_start));
        entry.setMode(0);
        entry.isChecked = true;
        timeEntries.add(entry);
        entry = new TimeEntry();
        entry.setShow(this.context.getString(R.string.string_after_hear_chapter));
        entry.setMode(1);
        timeEntries.add(entry);
        entry = new TimeEntry();
        entry.setShow(this.context.getString(R.string.string_15_miniuts));
        entry.setMode(2);
        entry.setTime(900);
        timeEntries.add(entry);
        entry = new TimeEntry();
        entry.setShow(this.context.getString(R.string.string_30_miniuts));
        entry.setMode(2);
        entry.setTime(1800);
        timeEntries.add(entry);
        entry = new TimeEntry();
        entry.setShow(this.context.getString(R.string.string_60_miniuts));
        entry.setMode(2);
        entry.setTime(3600);
        timeEntries.add(entry);
    }

    @Override
    public void saveState() {
        //stop停止状态 reset才是重置状态
        player.stop();
        // Stops and resets the engine and returns the index to 0 with no previous chapter. The
        // chapters' isPLaying flags are left as they are.
        player.reset();
        playState = STATE_STOPPED;
        paused = false;
        chapterIndex = 0;
        previousIndex = -1;
    }


    /**
     * 滚动到某个位置
     */
    @Override
    public boolean seekTo(long position) {

        try {
            // The value is multiplied by 1000 before it reaches the engine, and onPrepared passes
            // the bean's saved progress here. Any exception makes the method return false.
            player.seekTo(position * 1000);
            // Seeking within the chapter left by an end-of-list completion marks playback as
            // paused, so the next play() resumes it.
            if (previousIndex == chapterIndex) {
                paused = true;
            }
            stopPlayback();
            updateProgress();
            handleTimer(false);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    @Override
    public BookDirectoryBean findPlayingBean(Context context) {
        // The context argument is not read. The method returns null for an empty list or an index
        // outside it.
        if (chapters != null && chapters.size() > 0 && chapterIndex >= 0 && chapterIndex < chapters.size()) {
            return chapters.get(chapterIndex);
        }
        return null;
    }


    /**
     * 获取当前歌曲的播放位置
     */
    @Override
    public long getPosition() {
        long position = 0;
        if (player != null) {
            // Same rule as getProgress: the engine's position once the chapter is prepared,
            // otherwise the bean's saved progress.
            if (findPlayingBean(context) == null || findPlayingBean(context).isPrepared) {
                position = player.getCurrentPosition();
            } else {
                position = findPlayingBean(context).getProgress();
            }
        }
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    @Override
    public boolean play() {
        // The position is saved before any branch. A paused engine then resumes without reloading
        // its source.
        stopPlayback();
        if (paused) {
            Logger.debug("-----play", "继续播放");
            player.start();
            tickProgress();
            playState = STATE_RESUMED;
            notifyChapterState(findPlayingBean(context), playState);
            return true;
        }
        if (chapters != null && chapterIndex >= 0 && chapterIndex < chapters.size()) {
            BookDirectoryBean chapter = findPlayingBean(context);
            //第一个状态准备播放（事件）
            playState = STATE_PREPARING;
            //准备播放
            notifyChapterState(chapter, playState);
            //免费章节或已购买章节
            if (!chapter.getIsVipChapter() || chapter.getIsPay()) {
                try {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // Old ticks are cancelled and the engine reset before the new source is set,
                    // so nothing reports stale progress while preparing.
                    player.reset();
                    player.setDataSource(chapter.getUrl());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepareAsync();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Logger.debug("-----play", "初始播放");
                            player.start();
                            BookDirectoryBean bean = findPlayingBean(context);
                            if (bean != null) {
                                long progress = bean.getProgress();
                                if (progress > 0) {
                                    // Seeks to the saved progress and then zeroes it, so the next
                                    // preparation of this chapter starts from the beginning.
                                    seekTo(progress);
                                    bean.setProgress(0);
                                }
                            }
                            setSpeed(speed);
                            // isPrepared switches getPosition and getProgress from the bean's
                            // saved value to the engine's position.
                            chapter.isPrepared = true;
                            paused = false;
                            tickProgress();
                            manualSwitch = false;
                            chapter.isPLaying = true;
                            //恢复播放标志
                            if (previousBean != null) {
                                previousBean.isPLaying = false;
                                previousBean.isPrepared = false;
                            }
                            //播放
                            playState = STATE_PLAYING;
                            notifyChapterState(chapter, playState);

                        }
                    });
                    return true;
                } catch (Exception e) {
                    playState = STATE_STOPPED;
                    notifyChapterState(findPlayingBean(context), playState);
                    return false;
                }
            }
            // For an unpaid VIP chapter the engine is paused and reset. If routing is enabled, the
            // state becomes PREPARING and a purchase check runs; otherwise a NeedLoginEvent is
            // posted. Both paths return false.
            pause();
            player.reset();
            if (AppConfig.isRouteEnabled()) {
                playState = STATE_PREPARING;
                notifyChapterState(chapter, playState);
                //开始购买
                requestPurchase(chapter, chapterIndex);
            } else {
                //未登录，通知去登录
                EventBus.getDefault().post(new NeedLoginEvent());
            }
        }
        return false;
    }

    private void requestPurchase(BookDirectoryBean bean, int position) {
        Logger.debug("-----Player", "准备去购买");
        PurchaseManager directoryManager = new PurchaseManager();
        // Passes the auto-buy mode together with the book, the chapter and its index to
        // PurchaseManager.
        directoryManager.checkPlayBuyInfo(PurchaseManager.AUTO_BUY_MODE, false, context, book, bean, position);
    }


    @Override
    public void removePlaybackListener(PlaybackListener listener) {
        Logger.debug("----Player", "removePlaybackListener--" + listener.toString());
        // Removes the first listener that is equal to the argument.
        listeners.remove(listener);
    }


    @Override
    public void refresh() {
        // Removes every listener.
        listeners.clear();
    }

    /**
     * Carries the sleep timer's remaining time. isComplete is true when the timer has ended or
     * been cleared.
     */
    private void notifySeekComplete(long time, boolean isComplete) {
        for (PlaybackListener listener : listeners) {
            listener.onSeekComplete(time, isComplete);
        }
    }


    private void notifyPlayStateChanged(boolean hasPrevious, boolean hasNext) {
        for (PlaybackListener listener : listeners) {
            listener.onPlayStateChanged(hasPrevious, hasNext);
        }
    }

    private void notifyPositionChanged(long position) {

        for (PlaybackListener listener : listeners) {
            listener.onPositionChanged(position);
        }
    }


    private void notifyProgressChanged(long progress, long total) {
        for (PlaybackListener listener : listeners) {
            listener.onProgressChanged2(progress, total);
        }
    }


    @Override
    public void setTimer(TimeEntry entry, boolean updateHistory) {
        if (entry == null) {
            return;
        }
        // The entry is copied so that the countdown never changes the menu's entries. handleTimer
        // then pushes the first value, and an "off" entry clears itself at once.
        timerEntry = new TimeEntry();
        timerEntry.setTime(entry.getTime());
        timerEntry.setMode(entry.getMode());
        timerEntry.setShow(entry.getShow());
        timerEntry.isChecked = entry.isChecked;
        handleTimer(false);
    }

    /**
     * 定时器剩余时间
     */
    @Override
    public long getRemainingTime() {
        // Returns 0 when no timer is active. Otherwise it returns the value handleTimer last
        // stored or counted down.
        return timerEntry == null ? 0L : timerEntry.getTime();
    }


}
