/*
 * Reads the current chapter aloud with the Baidu speech synthesizer and shows its text, with the
 * line being spoken highlighted. startListening copies the voice models, sets up the synthesizer,
 * splits the current and next chapters into TextLine lists and queues every line, using each
 * line's index as its utterance id. The synthesizer callbacks carry that id back: onSpeechStart
 * moves the highlight, and onSpeechFinish on the last line moves to the prepared next chapter,
 * prepares the one after it and reports the change. The ListenListener from setListener supplies
 * chapters and bookmark state.
 */
package com.fy.reader.bookview.view.bookView.listenView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.fy.reader.bookview.R;
import com.fy.reader.bookview.view.bookView.pageView.PageConfig;
import com.fy.reader.bookview.view.bookView.parser.model.Chapter;
import com.fy.reader.bookview.view.bookView.parser.model.Element;
import com.fy.reader.bookview.view.bookView.parser.model.Paragraph;
import com.fy.reader.bookview.view.bookView.parser.model.TextLine;
import com.fy.reader.bookview.view.bookView.parser.model.Word;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Because the view is its own SpeechSynthesizerListener, the speech callbacks update currentIndex
 * and lines directly.
 */
public class ListenView extends View implements SpeechSynthesizerListener {

    /**
     * Formats the clock at the bottom left as 24-hour hours and minutes.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    protected PageConfig pageConfig;
    private SpeechSynthesizer synthesizer;
    /**
     * Model files are copied into this directory and loaded from it. The trailing slash is needed
     * because file names are appended directly.
     */
    private String ttsDataDir = CommonUtils.getStoragePath() + "/fy/baiduTTS/";
    private Context context;
    private ListenListener pageManager;
    private boolean paused = false;
    /**
     * Index in lines of the line being spoken. onDraw highlights the line with this index, and -1,
     * the end message's id, highlights none.
     */
    private int currentIndex = 0;
    private List<TextLine> lines;
    /**
     * Lines of the chapter after lines. They are prepared ahead so that onSpeechFinish can queue
     * them at once, and the field is null when there is no further chapter.
     */
    private List<TextLine> nextLines;
    private Bitmap listenIcon = null; // 正在听小说的标识

    public ListenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        this.context = context;

        listenIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.fy_book_mark_icon_h);
    }

    /**
     * Queues lines from index to the end in one batch and skips null entries. Each utterance id is
     * the line's position as a decimal string: with five lines and index 2 the ids are "2", "3"
     * and "4". Returns the synthesizer's batch result, or -1 without speaking when lines is null.
     */
    private int speakFrom(List<TextLine> lines, int index) {
        int result = -1;
        if (lines != null) {
            List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
            for (int i = 0; i < lines.size(); i++) {
                TextLine line = lines.get(i);
                if (line != null && i >= index)
                    bags.add(buildBag(line.toString(), "" + i));
            }
            result = synthesizer.batchSpeak(bags);
        }
        return result;
    }

    private SpeechSynthesizeBag buildBag(String content, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(content);
        bag.setUtteranceId(utteranceId);
        return bag;
    }

    /**
     * Breaks a chapter into display lines. Its words are fed in order into the current TextLine,
     * and a new line starts whenever Word.endsLine reports a break, given the next word's
     * character as lookahead. Every paragraph element must be a Word for the cast to succeed.
     * Returns null for a null chapter or one with no paragraphs.
     */
    private List<TextLine> splitLines(Chapter chapter) {

        List<TextLine> lines = null;

        if (chapter != null && chapter.getParagraphCount() != 0) {

            lines = new ArrayList<TextLine>();
            int pos = 0;

            lines.add(new TextLine());

            int count = chapter.getParagraphCount();
            for (int i = 0; i < count; i++) {
                Paragraph para = chapter.getParagraph(i);
                if (para != null) {

                    ArrayList<Element> words = para.getElements();
                    for (int j = 0; j < words.size(); j++) {

                        Word word = (Word) words.get(j);
                        // lines always holds pos + 1 entries here. A new line is appended right
                        // after each break, except after the chapter's final word, where nothing
                        // more is read.
                        TextLine line = lines.get(pos);
                        line.addWord(word);

                        // 'x' is the lookahead passed when the word ends its paragraph, since
                        // there is no following word.
                        char ch = 'x';
                        if ((j + 1) < words.size())
                            ch = ((Word) words.get(j + 1)).getChar();
                        if (word.endsLine(ch)) {
                            // 换行了
                            pos++;

                            // No line is opened after the last word of the last paragraph, so a
                            // chapter ending on a break gets no trailing empty line.
                            if (i != (count - 1) || j != (words.size() - 1))
                                lines.add(new TextLine());
                        }
                    }
                }
            }
        }

        return lines;
    }

    // 绘制背景
    private void drawBackground(Canvas cas)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(pageConfig.backgroundColor);
        cas.drawRect(0, 0, pageConfig.width, pageConfig.height, paint);

        // The background bitmap is drawn over the solid fill at the top-left corner, but only when
        // it is present and not recycled.
        Bitmap bmp = pageConfig.getBackgroundBitmap();
        if (null != bmp && !bmp.isRecycled())
        {
            cas.drawBitmap(bmp, 0, 0, null);
        }
    }

    // 绘制当前页的章节名称
    private void drawChapterTitle(Canvas cas, Chapter chapter)
    {
        String name = chapter.getInfo().getTitle();
        // The title is cut to width / titleSize characters, an estimate of how many glyphs of that
        // size fit. With width 1080 and titleSize 40 that is 27 characters followed by "...".
        if (name.length() > (pageConfig.width / pageConfig.titleSize))
            name = name.substring(0, (pageConfig.width / pageConfig.titleSize)) + "...";

        pageConfig.titlePaint.setTextAlign(Paint.Align.LEFT);
        // drawText takes the baseline, so adding titleSize brings the title's top near paddingTop.
        cas.drawText(name, pageConfig.paddingLeft, pageConfig.paddingTop + pageConfig.titleSize, pageConfig.titlePaint);
    }

    // 绘制文本行
    private void drawLines(Canvas cas)
    {
        if (lines != null && lines.size() > 0) {
            int count = lines.size();

            for (int i = 0; i < count; i++) {
                TextLine line = lines.get(i);
                if (line != null) {
                    boolean current = false;
                    if (currentIndex == i)
                        current = true;
                    // Only the line at currentIndex is drawn with the current flag, which is how
                    // the spoken line stands out.
                    line.draw(cas, pageConfig.textPaint, current);
                }
            }
        }
    }

    // 绘制底部时间和阅读进度
    private void drawTimeAndInfo(Canvas cas, Chapter chapter)
    {
        // infoPaint draws both texts, so its alignment is set before each one. The clock is
        // left-aligned at the left padding and the progress text right-aligned at the right
        // padding, both on a baseline paddingBottom above the bottom edge.
        pageConfig.infoPaint.setTextAlign(Paint.Align.LEFT);
        cas.drawText(timeFormat.format(new Date()), pageConfig.paddingLeft, pageConfig.height - pageConfig.paddingBottom, pageConfig.infoPaint);
        pageConfig.infoPaint.setTextAlign(Paint.Align.RIGHT);
        cas.drawText(chapter.getProgressText(), (pageConfig.width - pageConfig.paddingRight), pageConfig.height - pageConfig.paddingBottom, pageConfig.infoPaint);
    }

    // 绘制听小说的图标
    private void drawListenIcon(Canvas cas, Chapter chapter) {

        try {
            // The icon appears only when the listener reports a bookmark for this chapter. Any
            // exception is logged here rather than passed to onDraw.
            boolean drawn = pageManager.hasBookMark(chapter);
            if (drawn)
                cas.drawBitmap(listenIcon, CommonUtils.getScreenWidth() - listenIcon.getWidth() - CommonUtils.dip2px(20.0F), 0f, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before initSynthesizer, which points the synthesizer at these copied files: the
     * text and speech models, plus the English pair that is loaded last.
     */
    private void copyVoiceFiles() {
        // 准备模型文件
        File tmp = new File(ttsDataDir);
        if (!tmp.exists())
            tmp.mkdirs();

        FileUtils.copyAssetFile(false, "bd_etts_speech_male.dat", ttsDataDir
                + "bd_etts_speech_male.dat");
        FileUtils.copyAssetFile(false, "bd_etts_text.dat", ttsDataDir + "bd_etts_text.dat");
        FileUtils.copyAssetFile(false, "bd_etts_speech_male_en.dat", ttsDataDir
                + "bd_etts_speech_male_en.dat");
        FileUtils.copyAssetFile(false, "bd_etts_text_en.dat", ttsDataDir + "bd_etts_text_en.dat");
    }

    /**
     * Configures the shared synthesizer instance in this order: context, this view as listener,
     * model paths, credentials, the stored speaker and speed preferences (defaults 3 and 5), mix
     * mode, then authorization, engine start and the English model. A failed authorization is only
     * logged, and initTts still runs.
     */
    private void initSynthesizer() {

        // 实例获取
        synthesizer = SpeechSynthesizer.getInstance();

        // 设置Context
        synthesizer.setContext(context);

        // 设置语音合成状态监听器
        synthesizer.setSpeechSynthesizerListener(this);

        // 设置语音合成文本模型文件
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, ttsDataDir + "bd_etts_text.dat");

        // 设置语音合成声音模型文件
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, ttsDataDir + "bd_etts_speech_male.dat");

        synthesizer.setAppId("YOUR_APP_ID");
        synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");

        int iSpker = PreferenceUtils.getInt("ListenVoiceValue", 3);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "" + iSpker);

        int iSPeed = PreferenceUtils.getInt("ListenSpeedValue", 5);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "" + iSPeed);

        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 授权检测接口
        AuthInfo authInfo = synthesizer.auth(TtsMode.MIX);
        if (authInfo.isSuccess()) {
            CommonUtils.log("authSuccess:");
        } else {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            CommonUtils.log("authError:" + errorMsg);
        }
        synthesizer.initTts(TtsMode.MIX);
        synthesizer.loadEnglishModel(ttsDataDir + "bd_etts_text_en.dat", ttsDataDir + "bd_etts_speech_male_en.dat");

    }

    /**
     * Does nothing while the view is visible, so repeated calls do not restart playback. Once
     * close sets the view GONE, it can start again.
     */
    public void startListening(PageConfig config) {
        if (!isShowing()) {
            pageConfig = config;

            // Playback always restarts at the first line of the current chapter.
            currentIndex = 0;
            paused = false;

            setVisibility(View.VISIBLE);

            // 拷贝模型文件
            copyVoiceFiles();

            // 初始音频合成
            initSynthesizer();

            Chapter currentChapter = pageManager.getCurrentPage();
            Chapter nextChapter = pageManager.getNextPage();

            lines = splitLines(currentChapter);
            nextLines = splitLines(nextChapter);

            // With no lines, a toast is shown and speakFrom returns -1 without queuing anything,
            // but the view stays visible.
            if (lines == null)
                CommonUtils.showToast("无数据！", false);

            speakFrom(lines, 0);
        }
    }

    /**
     * Applies the speed, stops the queued speech and requeues from the highlighted line, so the
     * change is heard at once. This also ends a pause. Requires the synthesizer that
     * startListening creates.
     */
    public void setSpeed(String newSpeed)
    {
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, newSpeed);
        synthesizer.stop();     //停止
        speakFrom(lines, currentIndex);
        paused = false;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Same stop-and-requeue sequence as setSpeed, for the voice parameter.
     */
    public void setSpeaker(String speaker) {
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        synthesizer.stop();     //停止
        speakFrom(lines, currentIndex);
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 暂停
     */
    public boolean togglePause() {

        // Returns the new state: true after pausing, false after resuming.
        if (paused) {
            paused = false;
            synthesizer.resume();
        } else {
            paused = true;
            synthesizer.pause();
        }

        return paused;
    }

    /**
     * 关闭
     */
    public void close()
    {
        // The listener is told first, then the engine is released and the view set GONE. That
        // makes isShowing false, so startListening can run again.
        pageManager.onListenClosed(true);
        synthesizer.release();

        setVisibility(GONE);
    }

    public void releaseSynthesizer()
    {
        // Clearing the field makes repeated calls do nothing.
        if (synthesizer != null)
        {
            synthesizer.release();
            synthesizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The canvas is cleared first, and nothing more is drawn when the listener has no current
        // chapter. Exceptions are logged instead of thrown; one case is a drawing pass before
        // startListening has set pageConfig.
        try {
            canvas.drawColor(pageConfig.backgroundColor, PorterDuff.Mode.CLEAR);

            Chapter chapter = pageManager.getCurrentPage();
            if (chapter != null) {
                // 有数据才绘制

                drawBackground(canvas);
                drawLines(canvas);
                drawChapterTitle(canvas, chapter);
                drawTimeAndInfo(canvas, chapter);
                drawListenIcon(canvas, chapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String s, SpeechError se) {
        CommonUtils.log("onError:" + se.description + ":" + se.code);
    }

    @Override
    public void onSpeechFinish(String s) {
        CommonUtils.log("onSpeechFinish:" + s);

        try {
            // The id is the line index set by speakFrom. The end message's id "-1" never equals a
            // last index, because splitLines returns at least one line, so its finish does not
            // chain further.
            int last = Integer.parseInt(s);
            if (last == (lines.size() - 1)) {
                if (nextLines != null) {
                    // The next chapter is queued before lines is swapped, so later ids index into
                    // the new list.
                    speakFrom(nextLines, 0);

                    lines = nextLines;

                    // The current chapter index is read before the following chapter is requested.
                    // The change is reported only when the reported chapter's index is higher:
                    // current 4 and reported 5 calls onChapterChanged(5).
                    int current = pageManager.getCurrentPage().getInfo().getIndex();
                    Chapter nextChapter = pageManager.getFollowingPage();
                    if (nextChapter != null)
                        nextLines = splitLines(nextChapter);
                    else
                        nextLines = null;

                    // When there is no following chapter, the listener's next chapter is reported
                    // instead.
                    Chapter reported = nextChapter != null ? nextChapter : pageManager.getNextPage();
                    int size = reported.getInfo().getIndex();
                    if (size > current)
                        pageManager.onChapterChanged(size);
                } else {
                    // With no further chapter, a closing message is spoken under id "-1".
                    synthesizer.speak(CommonUtils.getString(R.string.listendEnd), "-1");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechStart(String s) {
        CommonUtils.log("onSpeechStart:" + s);

        if (s != null && s.length() > 0) {
            // Moves the highlight to the line about to be spoken. postInvalidate may be called
            // from any thread.
            currentIndex = Integer.parseInt(s);
            postInvalidate();
        }
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        CommonUtils.log("onSynthesizeDataArrived:" + s);
    }

    @Override
    public void onSynthesizeFinish(String s) {
        CommonUtils.log("onSynthesizeFinish:" + s);
    }

    @Override
    public void onSynthesizeStart(String s) {
        CommonUtils.log("onSynthesizeStart:" + s);
    }

    /**
     * Must be set before startListening and before the view draws, since both use it without a
     * null check.
     */
    public void setListener(ListenListener pageManager)
    {
        this.pageManager = pageManager;
    }

}
