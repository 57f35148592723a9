/*
 * Reads the reader's pages aloud one after another with the Baidu speech synthesizer, and draws a
 * strip with the start of the spoken text while listening. start speaks the current page. When the
 * synthesizer reports that the newest utterance finished, onPageSpoken either asks the listener to
 * move to the next page and speaks it, or asks for the next chapter and waits until refresh is
 * called. Errors in speech or paging, and having nowhere left to go, stop listening and hide the
 * view. The synthesizer is created lazily and dropped by release.
 */
package com.tortemex.fread.bookview.view.bookView.listenView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.tortemex.fread.bookview.view.bookView.data.BookViewData;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * Listen mode of the reader: speaks the current page through the speech synthesizer, and when a
 * page is done moves the reader to the next page (or asks for the next chapter) and speaks it.
 * Shown over the page while active; the listen dialog pauses, stops and sets speed and voice.
 */
public class ListenView extends View implements SpeechSynthesizerListener {

    private ListenViewListener listener;
    private SpeechSynthesizer synthesizer;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean active = false;
    private boolean paused = false;
    /**
     * The next chapter was asked for; refresh() speaks its first page once it is open.
     */
    private boolean waitingChapter = false;
    /**
     * Id of the newest utterance, raised by each play; only the finish of this id advances the
     * page.
     */
    private int utterance = 0;
    private String lastSpoken = "";
    /**
     * Counts each play call, repeated text included.
     */
    private int spokenPages = 0;

    public ListenView(Context context) {
        super(context);
    }

    public ListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(ListenViewListener listener) {
        this.listener = listener;
    }

    public void setPaint(Paint paint) {
        if (paint != null) {
            this.paint = new Paint(paint);
        }
    }

    /**
     * Created on first use with the stored voice (default 0) and speed (default 5) from the
     * preferences, then initialized in mixed mode; after release the next call builds it again.
     */
    private SpeechSynthesizer synthesizer() {
        if (synthesizer == null) {
            synthesizer = SpeechSynthesizer.getInstance();
            synthesizer.setContext(getContext());
            synthesizer.setSpeechSynthesizerListener(this);
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "" + PreferenceUtils.get("ListenVoiceValue", 0));
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "" + PreferenceUtils.get("ListenSpeedValue", 5));
            synthesizer.initTts(TtsMode.MIX);
        }
        return synthesizer;
    }

    /**
     * Starts listening at the current page.
     */
    public void start() {
        if (listener != null) {
            listener.prepareListen();
        }
        active = true;
        paused = false;
        // Flags are reset before speaking, so a chapter wait left from an earlier session cannot
        // make refresh read a page a second time.
        waitingChapter = false;
        setVisibility(VISIBLE);
        speakCurrentPage();
    }

    private void speakCurrentPage() {
        TextPage page = listener == null ? null : listener.getCurrentPage();
        String pageText = BookViewData.pageText(page).trim();
        // A page with no text is treated as already spoken, so listening moves straight on to the
        // next page or chapter.
        if (pageText.length() == 0) {
            onPageSpoken();
            return;
        }
        play(pageText);
    }

    /**
     * Speaks the text now (replacing what is queued).
     */
    public void play(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        SpeechSynthesizer tts = synthesizer();
        // Stopping first drops the utterance in progress; should its finish still be reported, it
        // carries an older id and is ignored.
        tts.stop();
        this.text = text;
        this.lastSpoken = text;
        spokenPages++;
        tts.speak(text, String.valueOf(++utterance));
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    /**
     * Called when the reader has opened a chapter: goes on speaking if it waited for it.
     */
    public void refresh() {
        if (active && waitingChapter) {
            waitingChapter = false;
            speakCurrentPage();
        }
        postInvalidate();
    }

    public String getLastSpoken() {
        return lastSpoken;
    }

    public int getSpokenPages() {
        return spokenPages;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPlaying() {
        return active && !paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * @return true when paused now
     */
    public boolean togglePause() {
        // When not listening nothing changes and true is returned, as if paused.
        if (!active) {
            return true;
        }
        paused = !paused;
        if (paused) {
            synthesizer().pause();
        } else {
            synthesizer().resume();
        }
        return paused;
    }

    public void stop() {
        active = false;
        paused = false;
        waitingChapter = false;
        if (synthesizer != null) {
            synthesizer.stop();
        }
        setVisibility(GONE);
    }

    public void setSpeed(String speed) {
        // A value that is not a number is stored as 5, while the raw text still goes to the
        // synthesizer; "7" stores 7.
        PreferenceUtils.put("ListenSpeedValue", parse(speed, 5));
        synthesizer().setParam(SpeechSynthesizer.PARAM_SPEED, speed);
    }

    public void setSpeaker(String speaker) {
        // The voice is only passed to the synthesizer; unlike the speed it is not stored here.
        synthesizer().setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public void release() {
        active = false;
        if (synthesizer != null) {
            synthesizer.stop();
            // The listener is detached before the reference is dropped, so later callbacks no
            // longer reach this view.
            synthesizer.setSpeechSynthesizerListener(null);
            synthesizer = null;
        }
    }

    /**
     * A page is spoken: move on to the next page, or ask for the next chapter.
     */
    private void onPageSpoken() {
        if (!active || listener == null) {
            return;
        }
        try {
            TextPage current = listener.getCurrentPage();
            // A buffered next page is composed, repainted and spoken at once; otherwise the next
            // chapter is requested and speaking resumes in refresh.
            if (listener.getNextPage() != null) {
                listener.composeNextPage();
                listener.onRepaint(false);
                speakCurrentPage();
            } else if (current != null && listener.canFlipChapter(current)) {
                waitingChapter = true;
                // Asks for the chapter after the current page's chapter, e.g. 8 after 7.
                listener.onChapterSwitch(current.getChapterInfo().getChapterNum() + 1);
            } else {
                // No next page and no chapter to flip to: listening ends.
                stop();
            }
        } catch (Exception e) {
            Logger.debug("listen next page:" + e);
            stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!active) {
            return;
        }
        Paint bar = new Paint();
        bar.setColor(Color.argb(0x22, 0, 0, 0));
        // Bar height is twice the text size and the baseline 1.4 times it; at text size 30 the bar
        // is 60 pixels tall and the text sits at x 30, y 42.
        canvas.drawRect(0, 0, getWidth(), paint.getTextSize() * 2, bar);
        // Only the first 20 characters are drawn in the strip.
        String line = text.length() > 20 ? text.substring(0, 20) : text;
        canvas.drawText(line, paint.getTextSize(), paint.getTextSize() * 1.4f, paint);
    }

    @Override
    public void onSynthesizeStart(String s) {
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
    }

    @Override
    public void onSynthesizeFinish(String s) {
    }

    @Override
    public void onSpeechStart(String s) {
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
    }

    @Override
    public void onSpeechFinish(String s) {
        // Only the last queued utterance moves the reader on.
        if (String.valueOf(utterance).equals(s)) {
            onPageSpoken();
        }
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        Logger.debug("tts error:" + speechError);
        // Any synthesizer error ends listening rather than skipping the page.
        stop();
    }
}
