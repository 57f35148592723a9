/*
 * Runs the reader's settings menu as a dialog. It restores saved reading state from preferences
 * into the menu controls: jump progress, line spacing, font size, flip mode, brightness and theme.
 * Every button click goes through one onClick dispatcher, which either forwards the action to the
 * ReaderCallback or changes a setting. A changed setting is saved only when the callback accepts
 * it, and a rejected font size or line spacing leaves the old value in place. setup must run
 * before the dialog is first shown, because view setup in onCreate and the download icon lookup
 * use the activity. showWithInfo stores the book before calling show, so creation can read it.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.base.dialog.BaseDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.RulerSeekBar;
import com.tortemex.fread.bookview.view.bookView.pageView.PageLayoutConfig;
import com.tortemex.fread.bookview.view.download.executor.DownloadExecutor;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.bookview.view.callback.ReaderCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.database.ChapterDirectoryDao;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.TextHelper;

import java.text.DecimalFormat;

/**
 * A BaseDialog that is also the single click listener for the menu's buttons. initViews registers
 * this object on each clickable view, and onClick tells them apart by view id.
 */
public class DownloadListView extends BaseDialog implements View.OnClickListener {

    private RelativeLayout chapterRoot;
    private RelativeLayout chapterBackRoot;
    private RelativeLayout progressRoot;
    private RelativeLayout lightRoot;
    private RelativeLayout fontSizeRoot;
    private RelativeLayout bgRoot;
    private LinearLayout jumpPanel;
    private RelativeLayout preSizeLayout;
    private LinearLayout progressPanel;
    private LinearLayout lightPanel;
    private LinearLayout sizePanel;
    private LinearLayout bgPanel;
    private LinearLayout splitHead;
    private LinearLayout splitBottom;
    private TextView chapterNameText;
    private TextView jumpPercentText;
    private TextView shelfText;
    private TextView progressText;
    private TextView lightText;
    private TextView fontText;
    private TextView bgText;
    private ImageButton theme1Button;
    private ImageButton theme2Button;
    private ImageButton theme3Button;
    private ImageButton theme4Button;
    private ImageButton theme5Button;
    private ImageButton theme6Button;
    private SeekBar jumpSeekBar;
    private ImageButton preChapterButton;
    private ImageButton nextChapterButton;
    private SeekBar lightSeekBar;   //亮度调节SeekBar
    private RulerSeekBar fontSizeSeekBar; //字体大小调节SeekBar
    private ImageButton jumpRollbackButton;

    private ImageButton preSizeButton;
    private ImageButton nextSizeButton;

    private ImageView bookMarkIcon;

    private ImageButton downloadTicketButton;

    private ImageView nightIcon;
    private ImageView menuIcon;
    private ImageView progressIcon;
    private ImageView lightIcon;
    private ImageView fontIcon;
    private ImageView bgIcon;

    private LinearLayout subMenuLayout;
    private LinearLayout topView;
    private RelativeLayout menuRoot;

    private LinearLayout settingView;       //设置界面
    private ImageButton backButton;         //返回按钮
    private ImageButton voteButton;         //投票按钮

    private ImageButton shangButton;

    /**
     * Set by setup. It is the target of the brightness calls and the resource source for the
     * download icon, so it must be set before initViews runs on first show.
     */
    protected AppCompatActivity activity;
    private ReaderCallback readerCallback;  //回调函数
    /**
     * Stored by showWithInfo and updateDownloadTicket. initViews reads it at creation to choose
     * the download icon.
     */
    private boolean freeFlag;

    /**
     * Index of the last tab chosen through switchSettingPage. applyDayTheme and applyNightTheme
     * pass it to applyMenuIcons, so a theme change keeps the current tab highlighted.
     */
    private int settingPage = 0;
    /**
     * These are final ints with constant initializers, so Java treats them as constants and they
     * can serve as case labels in the switch statements of applyMenuIcons and switchSettingPage.
     */
    private final int menuTab = 0;      //菜单选项卡页面
    private final int progressTab = 1;  //进度选项卡页面
    private final int lightTab = 2;     //亮度选项卡页面
    private final int fontTab = 3;      //字体选项卡页面
    private final int bgTab = 4;        //背景选项卡页面

    private ViewGroup secondMenuLayout;

    /**
     * Starting value of fontSizeIndex before initFontSizeBar loads the saved index.
     */
    private final int defaultFontIndex = 2;  //默认字体索引
    private final int defaultLineIndex = 2;  //默认间距索引

    /**
     * Index into PageLayoutConfig.fontSizes. The font buttons and the font seek bar move it, and
     * it is written back to KeyFontSizeIndex only after the reader accepts the new size.
     */
    private int fontSizeIndex = defaultFontIndex;   //当前字体索引
    /**
     * Index into lineSpaces, from 0 to 2. refreshState replaces it with KeyLineSpaceIndex, and
     * setLineSpace changes it only when the reader accepts.
     */
    private int lineSpaceIndex = 0;                 //当前间距索引
    /**
     * Line spacing values by index. Index 0 (0.8f) belongs to the large button, 1 (0.5f) to the
     * middle button and 2 (0.3f) to the small button.
     */
    private float[] lineSpaces = {0.8f, 0.5f, 0.3f};

    /**
     * Text color per theme index, 0 to 5. applyTheme turns the sixth theme button's index 6 into
     * 0, the night theme, before reading this table, bgColors or bgIds.
     */
    private final int[] fontColors = {
            0xFF3F3F3F, Color.BLACK, 0xFF543723, Color.BLACK, Color.BLACK, Color.BLACK
    };
    /**
     * Background color per theme index, read at the same index as fontColors and saved under
     * KeyBgColor.
     */
    private final int[] bgColors = {
            0xFF0B0B0C, 0xFFf7f7f7, 0xFFF8E6C4, 0xFFFBE1E1, 0xFFD5E6C8, 0xFFC4E9F2
    };

    //背景资源ID
    private final int[] bgIds = {
            -1, -1, R.mipmap.reader_bg_one, -1, -1, -1
    };

    /**
     * Mirrors the SettingThemeNight preference. refreshState and applyTheme set it. It decides
     * which stored brightness initLightBar shows and which key the brightness listener writes.
     */
    private boolean nightMode = false;  //夜间模式标志位

    /**
     * Passes the dialog_blank style to the base dialog. No views are bound here; they are looked
     * up in onCreate through initViews.
     */
    public DownloadListView(@NonNull Context context) {
        super(context, R.style.dialog_blank);
    }

    /**
     * Handler for the night icon, which toggles between night and day. If night is on, it
     * reapplies the saved day theme from KeyThemeIndex (default 2). Otherwise it applies index 0,
     * which switches on night mode. Both calls persist the choice.
     */
    private void restoreTheme() {
        if (PreferenceUtils.get("SettingThemeNight", false)) {
            int savedThemeIndex = PreferenceUtils.get("KeyThemeIndex", 2);
            applyTheme(savedThemeIndex, true);
        } else {
            applyTheme(0, true);
        }
    }

    /**
     * Offers the next smaller size to the reader. Example: from index 2 it offers fontSizes[1]
     * with the current spacing, and only on acceptance saves the size and index, moves the bar and
     * sets the field to 1. At index 0 the candidate is clamped to 0, so the same size is offered
     * again and the index stays 0.
     */
    private void decreaseFontSize() {
        int fontIndex = fontSizeIndex - 1;
        fontIndex = fontIndex < 0 ? 0 : fontIndex;
        if (readerCallback.applyFontSize(PageLayoutConfig.fontSizes[fontIndex], lineSpaces[lineSpaceIndex], lineSpaceIndex)) {
            PreferenceUtils.put("KeyFontSize2", PageLayoutConfig.fontSizes[fontIndex]);
            PreferenceUtils.put("KeyFontSizeIndex", fontIndex);
            fontSizeSeekBar.setProgress(indexToPercent(fontIndex));
            // Stepping the field down with its own floor at 0 gives the same value as fontIndex
            // computed above. The field changes only inside this accepted branch, so a rejected
            // size leaves the old index in place.
            fontSizeIndex = fontSizeIndex > 0 ? fontSizeIndex - 1 : fontSizeIndex;
        }
    }

    /**
     * Mirror of decreaseFontSize upward. The candidate is clamped to the last index of
     * PageLayoutConfig.fontSizes, and nothing is saved or moved unless the reader returns true
     * from applyFontSize.
     */
    private void increaseFontSize() {
        int fontIndex = fontSizeIndex + 1;
        fontIndex = fontIndex > PageLayoutConfig.fontSizes.length - 1 ? PageLayoutConfig.fontSizes.length - 1 : fontIndex;
        if (readerCallback.applyFontSize(PageLayoutConfig.fontSizes[fontIndex], lineSpaces[lineSpaceIndex], lineSpaceIndex)) {
            PreferenceUtils.put("KeyFontSize2", PageLayoutConfig.fontSizes[fontIndex]);
            PreferenceUtils.put("KeyFontSizeIndex", fontIndex);
            fontSizeSeekBar.setProgress(indexToPercent(fontIndex));
            // The ceiling at the last index keeps the field equal to fontIndex, so the index never
            // runs past the fontSizes array.
            fontSizeIndex = fontSizeIndex < PageLayoutConfig.fontSizes.length - 1 ? fontSizeIndex + 1 : fontSizeIndex;
        }
    }


    /**
     * Loads saved state into the menu once its views are bound. It shows a one-time hint overlay,
     * works out the jump percentage from the book, and then restores line spacing, font size,
     * night flag, flip mode, brightness and theme colors. It is called only from initViews.
     */
    private void refreshState() {
        {
            // ListenExplain is set to true before the overlay is made visible, so the hint appears
            // at most once per saved preferences. A tap on the overlay hides it again.
            boolean listenExplainShow = PreferenceUtils.get("ListenExplain", false);

            if (!listenExplainShow) {
                PreferenceUtils.put("ListenExplain", true);
                RelativeLayout listenView = findViewById(R.id.fy_explain_listen_view);
                listenView.setVisibility(View.VISIBLE);

                listenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listenView.setVisibility(View.GONE);
                    }
                });
            }

        }


        // With no book yet, everything below is skipped. Spacing, font size, flip mode, brightness
        // and theme colors are then not restored here, and jumpPercent stays at its previous
        // value.
        if (bookInfo == null)
            return;


        // Copies of the chapter and offset at opening time. jumpToPercent later returns the reader
        // to exactly this place.
        chapterNum = bookInfo.getChapterNum();
        chapterOffset = bookInfo.getChapterOffset();

        float progress = 100;
        // A float local that shadows the int field so the division below is done in floating
        // point.
        float chapterNum = bookInfo.getChapterNum();
        float chapterTotalSize = bookInfo.getChapterTotalSize();

        // The percentage goes to 0 for chapter 1 or lower, to 100 past the total, and to 0 when
        // the total is not positive. Example: chapter 30 of 120 gives 100 * (30 / 120) = 25.0.
        if (chapterNum <= 1) {
            progress = 0;
        } else if (chapterNum > chapterTotalSize) {
            progress = 100;
        } else if (chapterNum > 0 && chapterTotalSize > 0) {
            progress = 100 * (chapterNum / chapterTotalSize);
        } else {
            progress = 0;
        }

        // initViews passes this to initJumpBar, and jumpToPercent resets the bar to it.
        jumpPercent = progress;

        //重置间距状态
        lineSpaceIndex = PreferenceUtils.get("KeyLineSpaceIndex", lineSpaceIndex);
        // needUpdate false only highlights the stored spacing button. It neither calls the reader
        // nor saves anything.
        setLineSpace(lineSpaceIndex, false);

        // 重置字体大小状态
        initFontSizeBar();

        //重置夜间模式状态
        this.nightMode = PreferenceUtils.get("SettingThemeNight", false);

        //重置翻页模式
        Button flipButton1 = findViewById(R.id.fy_menu_bottom_view_btn_flip1);
        // KEY_FLIPPAGEMODE true highlights the second flip button and dims the first; false does
        // the reverse. The same colors and backgrounds are set in onClick when either button is
        // tapped.
        Button flipButton2 = findViewById(R.id.fy_menu_bottom_view_btn_flip2);
        boolean fc = PreferenceUtils.get("KEY_FLIPPAGEMODE", false);
        if (fc) {
            flipButton1.setTextColor(0xff666666);
            flipButton1.setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
            flipButton2.setTextColor(0xfff34934);
            flipButton2.setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
        } else {
            flipButton1.setTextColor(0xfff34934);
            flipButton1.setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
            flipButton2.setTextColor(0xff666666);
            flipButton2.setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
        }

        // Must come after nightMode is loaded above, because initLightBar picks the day or night
        // brightness value from that flag.
        initLightBar();
        // Passing true also resets all six theme buttons to their plain images for the current day
        // or night mode.
        applyThemeColors(true);
    }

    /**
     * 初始化字体大小滑动条
     */
    private void initFontSizeBar() {
        // Same view id as the fontSizeSeekBar field, so this local refers to the same bar that
        // initViews bound.
        RulerSeekBar fontSizeSeekBar = findViewById(R.id.fy_menu_bottom_view_sb_size);
        // The saved index defaults to 2, matching defaultFontIndex.
        this.fontSizeIndex = PreferenceUtils.get("KeyFontSizeIndex", 2);
        // The bar is positioned only when KeyFontSize2 is non-zero. The last index maps straight
        // to 100 because integer steps may fall short. With four sizes the step is 100 / 3 = 33,
        // so index 3 would give 99. With five sizes, index 2 gives 25 * 2 = 50.
        if (PreferenceUtils.get("KeyFontSize2", 2) != 0) {
            if (this.fontSizeIndex == PageLayoutConfig.fontSizes.length - 1) {
                fontSizeSeekBar.setProgress(100);
            } else {
                int progresss = 100 / (PageLayoutConfig.fontSizes.length - 1) * fontSizeIndex;
                Logger.log("progresss:" + progresss);
                fontSizeSeekBar.setProgress(progresss);
            }
        }

        // Only releasing the thumb changes the font. Moving it just logs, so no resize happens
        // while dragging.
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.log("onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = fontSizeSeekBar.getProgress();
                // These lines snap the released position to the nearest of 0, 25, 50, 75 or 100.
                // For example 12 becomes 0, 40 becomes 50, 63 becomes 75 and 88 becomes 100. The
                // stops are fixed quarter steps whatever the length of fontSizes.
                progress = (progress == 0 || (progress > 0 && progress <= 12)) ? 0 : progress;
                progress = (progress > 12 && progress <= 37) ? 25 : progress;
                progress = (progress > 37 && progress <= 62) ? 50 : progress;
                progress = (progress > 62 && progress <= 87) ? 75 : progress;
                progress = (progress > 87 || progress < 0) ? 100 : progress;

                // The thumb is moved to the snapped stop, and that value is read back below for
                // the index conversion.
                fontSizeSeekBar.setProgress(progress);
                Logger.log("onStopTrackingTouch");


                float percent = fontSizeSeekBar.getProgress();
                Logger.log("jump_percent:" + percent);

                // Example with five sizes: 75 / 25 gives index 3.
                int fontIndex = percentToIndex(percent);
                //备份字体索引
                int oldFontIndex = fontSizeIndex;
                //字体索引
                fontSizeIndex = fontIndex;

                Logger.log();
                // An index outside 0 to 4 is clamped without calling the reader or saving. An
                // index inside that range is offered to the reader and saved on acceptance. On
                // rejection the field goes back to oldFontIndex, but the thumb stays at the
                // snapped stop.
                if (fontSizeIndex < 0) {
                    fontSizeIndex = 0;
                } else if (fontSizeIndex > 4) {
                    fontSizeIndex = 4;
                } else if (readerCallback.applyFontSize(PageLayoutConfig.fontSizes[fontSizeIndex], lineSpaces[lineSpaceIndex], lineSpaceIndex)) {
                    PreferenceUtils.put("KeyFontSize2", PageLayoutConfig.fontSizes[fontSizeIndex]);
                    PreferenceUtils.put("KeyFontSizeIndex", fontSizeIndex);
                } else {
                    fontSizeIndex = oldFontIndex;
                }

            }
        });
    }


    /**
     * 将百分比转换成字体索引
     */
    private int percentToIndex(float percent) {
        // k is the integer step between stops. Examples: three sizes give k = 50, so 75 becomes
        // index 1 and 100 becomes 2. Four sizes give k = 33, so 100 / 33 = 3.03 becomes 3. The
        // check on the next line keeps the index inside the array if the quotient reaches its
        // length.
        int k = 100 / (PageLayoutConfig.fontSizes.length - 1);
        int index = (int) (percent / k);
        index = index >= PageLayoutConfig.fontSizes.length ? PageLayoutConfig.fontSizes.length - 1 : index;
        return index;
    }

    /**
     * 将字体索引转换成百分比
     */
    private int indexToPercent(int index) {
        // Inverse of percentToIndex. The first and last indices map exactly to 0 and 100, and a
        // middle index to step times index. Example with five sizes: index 1 gives 25 and index 3
        // gives 75.
        int t = 0;
        if (index == 0) {
            t = 0;
        } else if (index == PageLayoutConfig.fontSizes.length - 1) {
            t = 100;
        } else {
            t = (100 / (PageLayoutConfig.fontSizes.length - 1)) * index;
        }

        return t;
    }


    /**
     * 初始化亮度滑动条
     */
    private void initLightBar() {
        // Shows the stored night brightness (default 20) or the stored day brightness (default the
        // system brightness), depending on nightMode.
        SeekBar lightBar = this.findViewById(R.id.fy_menu_bottom_view_sb_light);    //亮度SeekBar
        //读取亮度状态
        int systemLight = CommonUtils.getSystemBrightness();   //获取系统亮度
        int dayLight = PreferenceUtils.get("SettingLightValue", systemLight);
        int nightLight = PreferenceUtils.get("SettingNightLightValue", 20);
        // The listener is attached only after this setProgress, so restoring the value does not
        // trigger a screen brightness change.
        if (nightMode) {
            lightBar.setProgress(nightLight);
        } else {
            lightBar.setProgress(dayLight);
        }

        //亮度调节事件
        lightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Applies each position to the activity's screen right away, while dragging.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int lightValue = lightBar.getProgress();
                CommonUtils.setScreenBrightness(activity, lightValue);
            }

            // Touching the bar turns off KeySystemLight. applyTheme reads that flag to decide
            // between system and custom brightness.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //关闭跟随系统标志
                PreferenceUtils.put("KeySystemLight", false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final value goes under the night key or the day key, so each mode keeps its
                // own brightness.
                int lightValue = lightBar.getProgress();
                //记录亮度值
                if (nightMode) {
                    PreferenceUtils.put("SettingNightLightValue", lightValue);
                } else {
                    PreferenceUtils.put("SettingLightValue", lightValue);
                }
            }

        });


    }

    /**
     * 跳转百分比
     */
    private void jumpToPercent() {
        // Rollback action. It resets the bar and label to jumpPercent taken in refreshState and
        // sends the reader back to the chapter and offset saved then. Example: jumpPercent 25 puts
        // the bar at 2500 and the label at "25.00%".
        SeekBar jumpBar = (SeekBar) this.findViewById(R.id.fy_menu_bottom_view_sb_jump);
        jumpBar.setProgress((int) (jumpPercent * 100));
        TextView percentView = findViewById(R.id.fy_menu_jump_percent_tv);
        percentView.setText(new DecimalFormat("0.00").format(jumpPercent) + "%");
        readerCallback.jumpToChapter(chapterNum, chapterOffset);

    }


    @Override
    public void onClick(View v) {
        // Routes a click by view id. Top-bar actions check that topView is visible. Share,
        // comment, reward, bookmark and the menu tab also close the dialog.
        int id = v.getId();
        // A tap on the root view outside the panels hides the settings view and dismisses the
        // dialog.
        if (id == R.id.fy_menu_root_view) {
            hideMenu();
        } else if (id == R.id.fy_menu_top_view_btn_back) {
            // Back is forwarded only while the top bar is visible.
            if (topView.getVisibility() == View.VISIBLE)
                readerCallback.onBack();

        } else if (id == R.id.fy_menu_top_view_btn_listen) {
            //听书
            if (CommonUtils.isLoggedIn() && topView.getVisibility() == View.VISIBLE)
                toggleMenu(false, false);
        } else if (id == R.id.fy_menu_top_view_btn_share) {
            //分享
            if (topView.getVisibility() == View.VISIBLE)
                readerCallback.onShare();
            // The dialog closes whether or not the share callback ran.
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_comment) {
            //评论
            if (topView.getVisibility() == View.VISIBLE)
                readerCallback.onComment();
            // Same closing rule as share.
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_shang) {
            if (topView.getVisibility() == View.VISIBLE)
                readerCallback.onReward();
            // Same closing rule as share.
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_jump_percent_ib_rollback) {
            //跳转百分比
            jumpToPercent();
        } else if (id == R.id.fy_menu_bottom_view_ib_pre_chapter) {
            //上一章
            readerCallback.onPreChapter();
        } else if (id == R.id.fy_menu_bottom_view_ib_next_chapter) {
            //下一章
            readerCallback.onNextChapter();
        } else if (id == R.id.fy_menu_bottom_view_btn_flip1) {
            // Saves page-turn mode false, tells the reader, then highlights the first flip button
            // as refreshState does for that value.
            PreferenceUtils.put("KEY_FLIPPAGEMODE", false);
            readerCallback.onFlipModeChanged();
            Button flipButton11 = findViewById(R.id.fy_menu_bottom_view_btn_flip1);
            flipButton11.setTextColor(0xfff34934);
            flipButton11.setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
            Button fbtn11 = findViewById(R.id.fy_menu_bottom_view_btn_flip2);
            fbtn11.setTextColor(0xff666666);
            fbtn11.setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
        } else if (id == R.id.fy_menu_bottom_view_btn_flip2) {
            // Saves page-turn mode true, tells the reader, then highlights the second flip button.
            PreferenceUtils.put("KEY_FLIPPAGEMODE", true);
            readerCallback.onFlipModeChanged();
            Button flipButton12 = findViewById(R.id.fy_menu_bottom_view_btn_flip1);
            flipButton12.setTextColor(0xff666666);
            flipButton12.setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
            Button fbtn12 = findViewById(R.id.fy_menu_bottom_view_btn_flip2);
            fbtn12.setTextColor(0xfff34934);
            fbtn12.setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
        } else if (id == R.id.fy_menu_bottom_view_ib_large) {
            //大

            setLineSpace(0, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_mid) {
            //中

            setLineSpace(1, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_small) {
            //小
            setLineSpace(2, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme1) {
            //主题一
            applyTheme(1, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme2) {
            //主题二
            applyTheme(2, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme3) {
            //主题三
            applyTheme(3, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme4) {
            //主题四
            applyTheme(4, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme5) {
            //主题五
            applyTheme(5, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme6) {
            // The sixth theme button passes 6, which applyTheme turns into index 0, the night
            // theme.
            applyTheme(6, true);
        } else if (id == R.id.fy_menu_bottom_view_rl_menu) {
            //返回菜单选项卡页面
            switchSettingPage(menuTab);
        } else if (id == R.id.fy_menu_bottom_view_rl_progress) {
            //进度选项卡页面
            switchSettingPage(progressTab);

        } else if (id == R.id.fy_menu_bottom_view_rl_light) {
            //亮度选项卡页面
            switchSettingPage(lightTab);

        } else if (id == R.id.fy_menu_bottom_view_rl_fontsize) {
            //字体选项卡页面
            switchSettingPage(fontTab);

        } else if (id == R.id.fy_menu_bottom_view_rl_bg) {
            //背景选项卡页面
            switchSettingPage(bgTab);

        } else if (id == R.id.iv_night) {
            // The night/day icon delegates to restoreTheme, which flips the saved night flag by
            // applying a theme.
            restoreTheme();

        } else if (id == R.id.fy_menu_bottom_view_ib_pre_size) {
            // The size-down button and its surrounding rl_pre_size layout trigger the same step,
            // so either tap area works.
            decreaseFontSize();
        } else if (id == R.id.rl_pre_size) {
            decreaseFontSize();
        } else if (id == R.id.fy_menu_bottom_view_ib_next_size) {
            // Steps up one font size, clamped at the largest.
            increaseFontSize();
        } else if (id == R.id.fy_menu_top_view_btn_book_mark) {
            // The bookmark is toggled only for a logged-in user, but the dialog closes in every
            // case.
            if (CommonUtils.isLoggedIn()) {
                readerCallback.onBookmark();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_download_ticket) {
            // Forwarded only while the top bar is visible.
            if (topView.getVisibility() == View.VISIBLE) {
                readerCallback.onDownloadTicket();
            }
        } else if (id == R.id.fy_menu_top_view_btn_vote) {
            // The vote button stays disabled after a vote is sent until enableVote is called, so
            // repeated taps do nothing meanwhile.
            if (AppConfig.checkBookCache(activity) && readerCallback!=null) {
                voteButton.setEnabled(false);
                readerCallback.onVote();
            }

        } else if (id == R.id.fy_menu_top_view_btn_second_menu) {
            // Toggles the second menu. Before showing it, the bookmark icon is refreshed from
            // readerCallback.isBookmarked; without a callback the menu stays hidden.
            if (secondMenuLayout.getVisibility() == View.VISIBLE) {
                secondMenuLayout.setVisibility(View.GONE);
            } else {
                if (readerCallback != null) {
                    setBookmarked(readerCallback.isBookmarked());
                    secondMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews, whose findViewById calls search this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fy_book_menu_view_layout);

        super.initData(savedInstanceState);
        //设置背景颜色
        if (getWindow() != null) {
            // A transparent window background lets the reading page show around the menu panels.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Binds views, registers listeners and restores saved state. It runs when the dialog is
        // created, so showWithInfo must store bookInfo before show for the book-dependent parts.
        initViews();

    }


    /**
     * Reads SettingThemeNight straight from preferences rather than the nightMode field, so it
     * follows a flag that applyTheme has just written.
     */
    private void applyThemeColors(boolean refresh) {
        boolean nightMode = PreferenceUtils.get("SettingThemeNight", false);
        if (nightMode) {
            applyNightTheme(refresh);
        } else {
            applyDayTheme(refresh);
        }
    }


    /**
     * Recolors the menu for day mode and re-highlights the current tab via applyMenuIcons.
     * nightIcon is set twice in this method, and the btn_night image set at the end is the one
     * shown.
     */
    private void applyDayTheme(boolean refresh) {
        applyMenuIcons(settingPage);
        nightIcon.setImageResource(R.mipmap.btn_day);
        int backgroundColor = Color.parseColor("#ffffff");
        topView.setBackgroundColor(backgroundColor);
        chapterRoot.setBackgroundColor(backgroundColor);
        chapterBackRoot.setBackgroundColor(Color.parseColor("#F2F5F7"));
        subMenuLayout.setBackgroundColor(backgroundColor);
        progressPanel.setBackgroundColor(backgroundColor);
        lightPanel.setBackgroundColor(backgroundColor);
        sizePanel.setBackgroundColor(backgroundColor);
        bgPanel.setBackgroundColor(backgroundColor);
        jumpSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_seekbar_drawable));
        jumpSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));

        lightSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_seekbar_drawable));
        lightSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));

        fontSizeSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_seekbar_font_drawable));
        fontSizeSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));
        fontSizeSeekBar.setShowTopOfThumb(true);
        // Draws three ruler marks on the font bar, with the width and color set on the next lines.
        fontSizeSeekBar.setRulerCount(3);
        fontSizeSeekBar.setRulerWidth(4);
        fontSizeSeekBar.setRulerColor(Color.parseColor("#EEEEEE"));

        jumpRollbackButton.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_day_menu_percent));
        shangButton.setBackgroundResource(R.mipmap.btn_title_playtour_focused_xxhdpi);

        // With refresh, all six theme buttons get their plain day images. applyTheme passes false
        // and marks the chosen button itself afterward.
        if (refresh) {

            theme1Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme1));
            theme2Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme2));
            theme3Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme3));
            theme4Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme4));
            theme5Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme5));
            theme6Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme6));
        }

        backButton.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_day_title_back));
        chapterNameText.setTextColor(Color.parseColor("#ffbcbec5"));
        jumpPercentText.setTextColor(Color.parseColor("#ffbcbec5"));
        splitHead.setBackgroundColor(Color.parseColor("#FFDFDFDF"));
        splitBottom.setBackgroundColor(Color.parseColor("#FFDFDFDF"));
        nightIcon.setImageResource(R.mipmap.btn_night);
    }

    /**
     * Switches the bookmark icon between the add and minus selectors. onClick calls it with the
     * reader's current state before opening the second menu.
     */
    public void setBookmarked(boolean isBookmarked) {
        if (isBookmarked) {
            bookMarkIcon.setImageResource(R.drawable.fy_selector_btn_add_bookmark);
        } else {
            bookMarkIcon.setImageResource(R.drawable.fy_selector_btn_minus_bookmark);
        }
    }


    /**
     * Binds every view field, then registers this dialog as the click listener. The fields must be
     * bound before refreshState, because the theme methods it reaches use them directly.
     */
    protected void initViews() {
        menuRoot = this.findViewById(R.id.fy_menu_bottom_view_rl_menu);
        progressRoot = this.findViewById(R.id.fy_menu_bottom_view_rl_progress);
        lightRoot = this.findViewById(R.id.fy_menu_bottom_view_rl_light);
        fontSizeRoot = this.findViewById(R.id.fy_menu_bottom_view_rl_fontsize);
        bgRoot = this.findViewById(R.id.fy_menu_bottom_view_rl_bg);
        progressPanel = this.findViewById(R.id.ll_set_progress);
        lightPanel = this.findViewById(R.id.ll_set_light);
        sizePanel = this.findViewById(R.id.ll_set_size);
        bgPanel = this.findViewById(R.id.ll_set_bg);
        jumpPanel = this.findViewById(R.id.ll_jump);
        topView = this.findViewById(R.id.ly_menu_top_view);
        settingView = this.findViewById(R.id.fy_menu_setting_view);
        backButton = this.findViewById(R.id.fy_menu_top_view_btn_back);
        chapterRoot = this.findViewById(R.id.rl_chapter);
        chapterBackRoot = this.findViewById(R.id.rl_chapter_back);
        chapterNameText = this.findViewById(R.id.tv_chapter_name);
        jumpPercentText = this.findViewById(R.id.fy_menu_jump_percent_tv);
        subMenuLayout = this.findViewById(R.id.ll_sub_menu);
        lightSeekBar = this.findViewById(R.id.fy_menu_bottom_view_sb_light);
        preChapterButton = this.findViewById(R.id.fy_menu_bottom_view_ib_pre_chapter);
        jumpSeekBar = (SeekBar) this.findViewById(R.id.fy_menu_bottom_view_sb_jump);
        nextChapterButton = this.findViewById(R.id.fy_menu_bottom_view_ib_next_chapter);
        fontSizeSeekBar = (RulerSeekBar) this.findViewById(R.id.fy_menu_bottom_view_sb_size);
        theme1Button = this.findViewById(R.id.fy_menu_bottom_view_ib_theme1);
        theme2Button = this.findViewById(R.id.fy_menu_bottom_view_ib_theme2);
        theme3Button = this.findViewById(R.id.fy_menu_bottom_view_ib_theme3);
        theme4Button = this.findViewById(R.id.fy_menu_bottom_view_ib_theme4);
        theme5Button = this.findViewById(R.id.fy_menu_bottom_view_ib_theme5);
        theme6Button = this.findViewById(R.id.fy_menu_bottom_view_ib_theme6);
        menuIcon = this.findViewById(R.id.iv_menu);
        progressIcon = this.findViewById(R.id.iv_progress);
        lightIcon = this.findViewById(R.id.iv_light);
        fontIcon = this.findViewById(R.id.iv_fontsize);
        bgIcon = this.findViewById(R.id.iv_bg);
        shelfText = this.findViewById(R.id.tv_shelf);
        progressText = this.findViewById(R.id.tv_progress);
        lightText = this.findViewById(R.id.tv_light);
        fontText = this.findViewById(R.id.tv_fontsize);
        bgText = this.findViewById(R.id.tv_bg);
        nightIcon = this.findViewById(R.id.iv_night);
        splitHead = this.findViewById(R.id.ll_split_head);
        splitBottom = this.findViewById(R.id.ll_split_bottom);
        jumpRollbackButton = this.findViewById(R.id.fy_menu_jump_percent_ib_rollback);
        preSizeButton = this.findViewById(R.id.fy_menu_bottom_view_ib_pre_size);
        nextSizeButton = this.findViewById(R.id.fy_menu_bottom_view_ib_next_size);
        preSizeLayout = this.findViewById(R.id.rl_pre_size);

        voteButton = findViewById(R.id.fy_menu_top_view_btn_vote);
        shangButton = findViewById(R.id.fy_menu_top_view_btn_shang);
        // Tapping the root view hides the menu.
        findViewById(R.id.fy_menu_root_view).setOnClickListener(this);
        findViewById(R.id.iv_night).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_btn_flip1).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_btn_flip2).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_large).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_mid).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_small).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme1).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme2).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme3).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme4).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme5).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme6).setOnClickListener(this);
        // rl_pre_size shares the size-down action with its button.
        preSizeLayout.setOnClickListener(this);
        jumpRollbackButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuRoot.setOnClickListener(this);
        progressRoot.setOnClickListener(this);
        lightRoot.setOnClickListener(this);
        fontSizeRoot.setOnClickListener(this);
        bgRoot.setOnClickListener(this);
        jumpPanel.setOnClickListener(this);
        preChapterButton.setOnClickListener(this);
        nextChapterButton.setOnClickListener(this);
        preSizeButton.setOnClickListener(this);
        nextSizeButton.setOnClickListener(this);
        // The second menu starts in whatever visibility the layout gives it, and onClick toggles
        // it.
        secondMenuLayout = findViewById(R.id.fy_book_more_second_menu_layout);
        bookMarkIcon = findViewById(R.id.icon_book_mark);
        // Bound here because updateDownloadTicket, called at the end of this method, changes its
        // image.
        downloadTicketButton = findViewById(R.id.fy_menu_top_view_btn_download_ticket);
        downloadTicketButton.setOnClickListener(this);
        this.findViewById(R.id.fy_menu_top_view_btn_listen).setOnClickListener(this);
        this.findViewById(R.id.fy_menu_top_view_btn_shang).setOnClickListener(this);
        this.findViewById(R.id.fy_menu_top_view_btn_vote).setOnClickListener(this);

        this.findViewById(R.id.fy_menu_top_view_btn_second_menu).setOnClickListener(this);

        this.findViewById(R.id.fy_menu_top_view_btn_comment).setOnClickListener(this);

        this.findViewById(R.id.fy_menu_top_view_btn_share).setOnClickListener(this);

        this.findViewById(R.id.fy_menu_top_view_btn_book_mark).setOnClickListener(this);

        // Must run before initJumpBar, because refreshState computes the jumpPercent passed to it.
        refreshState();

        this.initJumpBar(jumpPercent);
        // Reapplies the download icon with the freeFlag stored before creation. It needs activity,
        // which is set by setup.
        updateDownloadTicket(freeFlag);
    }


    /**
     * The null check covers calls made before initViews has bound the button. It undoes the
     * disabling done on a vote tap.
     */
    public void enableVote() {
        if (voteButton != null) {
            voteButton.setEnabled(true);
        }
    }


    /**
     * Must be called before the dialog is first shown. It stores the activity and callback, styles
     * the status and navigation bars through ImmersionBar, and installs a dismiss listener that
     * wraps the caller's.
     */
    public void setup(AppCompatActivity activity, final ReaderCallback listener,
                      final DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        this.readerCallback = listener;

        ImmersionBar.with(activity, this)
                .keyboardEnable(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardMode(32).init();

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // ImmersionBar state is released only while the activity is alive. The caller's
                // listener is then called if one was given.
                if (DownloadListView.this.activity != null && !DownloadListView.this.activity.isDestroyed()) {
                    ImmersionBar.destroy(DownloadListView.this.activity, DownloadListView.this);

                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }


    /**
     * Highlights the tab at index tab and resets the others. In day mode the selected icon and red
     * #FF3D3D text are used; in night mode the night selected icon and #8e4242 text are used.
     * menuTab selects nothing, and an unknown index changes nothing.
     */
    private void applyMenuIcons(int tab) {
        boolean nightMode = PreferenceUtils.get("SettingThemeNight", false);

        if (!nightMode) {
            switch (tab) {
                case menuTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    bgText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;

                case progressTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default_selected));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#FF3D3D"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    bgText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;

                case lightTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default_selected));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#FF3D3D"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    bgText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;

                case fontTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default_selected));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#FF3D3D"));
                    bgText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;

                case bgTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default_selected));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    bgText.setTextColor(Color.parseColor("#FF3D3D"));
                    break;
                default:
                    break;
            }
        } else {
            switch (tab) {
                case menuTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    bgText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;

                case progressTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_progress_selected));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#8e4242"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    bgText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;

                case lightTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_light_selected));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#8e4242"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    bgText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;

                case fontTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_fontsize_selected));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#8e4242"));
                    bgText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;

                case bgTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    bgIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_bg_selected));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    bgText.setTextColor(Color.parseColor("#8e4242"));
                    break;
                default:
                    break;
            }
        }


    }


    /**
     * 应用主题
     * apply: 是否保存并应用主题
     */
    private void applyTheme(int index, boolean apply) {
        // Index 6, from the sixth button, becomes 0, the night theme. With apply false the method
        // only logs. With apply true it saves colors and background, updates brightness and the
        // night flag, recolors, marks the chosen button and notifies the reader.
        Logger.log("FYAdPop", "index:" + index);
        if (6 == index) {
            index = 0;
        }
        if (apply) {
            // Example: index 3 saves fontColors[3], bgColors[3] and bgIds[3] under KeyFontColor,
            // KeyBgColor and KeyBgId.
            PreferenceUtils.put("KeyFontColor", fontColors[index]);
            PreferenceUtils.put("KeyBgColor", bgColors[index]);
            PreferenceUtils.put("KeyBgId", bgIds[index]);
            // Defaults to following system brightness unless the brightness bar has been touched,
            // which saved false.
            boolean systemLight = PreferenceUtils.get("KeySystemLight", true);
            // Only day themes are saved as KeyThemeIndex, so restoreTheme can return to the last
            // day theme when night mode is toggled off.
            if (index != 0) {
                PreferenceUtils.put("KeyThemeIndex", index);
                // Leaving night mode applies either system brightness or the saved day brightness,
                // as KeySystemLight decides.
                int lightValue = PreferenceUtils.get("SettingLightValue", CommonUtils.getSystemBrightness());
                if (systemLight) {
                    CommonUtils.useSystemBrightness(activity);
                } else {
                    CommonUtils.useCustomBrightness(activity, lightValue);
                }
                //取消夜间模式标志
                PreferenceUtils.put("SettingThemeNight", false);
            } else {
                //夜间模式
                PreferenceUtils.put("SettingThemeNight", true);
            }
            // Passing false keeps the theme buttons as they are, because the switch below sets
            // their images.
            applyThemeColors(false);
            ImageButton theme1, theme2, theme3, theme4, theme5, theme6;
            theme1 = findViewById(R.id.fy_menu_bottom_view_ib_theme1);
            theme2 = findViewById(R.id.fy_menu_bottom_view_ib_theme2);
            theme3 = findViewById(R.id.fy_menu_bottom_view_ib_theme3);
            theme4 = findViewById(R.id.fy_menu_bottom_view_ib_theme4);
            theme5 = findViewById(R.id.fy_menu_bottom_view_ib_theme5);
            theme6 = findViewById(R.id.fy_menu_bottom_view_ib_theme6);


            //根据模式状态修改图片
            if (!PreferenceUtils.get("SettingThemeNight", false)) {
                //非夜间模式状态
                switch (index) {
                    case 1:
                        theme1.setBackgroundResource(R.mipmap.fy_read_day_theme1h);
                        theme2.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 0:
                    case 6:
                        theme1.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_day_theme6h);
                        break;
                    case 2:
                        theme1.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_day_theme2h);
                        theme3.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 3:
                        theme1.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_day_theme3h);
                        theme4.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 4:
                        theme1.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_day_theme4h);
                        theme5.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 5:
                        theme1.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_day_theme5h);
                        theme6.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    default:
                        break;
                }
            } else {
                // Same mapping using the night images.
                switch (index) {
                    case 1:
                        theme1.setBackgroundResource(R.mipmap.fy_read_night_theme1h);
                        theme2.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 0:
                    case 6:
                        theme1.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_night_theme6h);
                        break;
                    case 2:
                        theme1.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_night_theme2h);
                        theme3.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 3:
                        theme1.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_night_theme3h);
                        theme4.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 4:
                        theme1.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_night_theme4h);
                        theme5.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 5:
                        theme1.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5.setBackgroundResource(R.mipmap.fy_read_night_theme5h);
                        theme6.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    default:
                        break;
                }
            }
            // Keeps the field in step with the saved flag, which the brightness bar uses.
            this.nightMode = (index == 0);
            if (readerCallback != null) {
                // The reader receives the same mapped index and table values that were saved
                // above.
                readerCallback.onThemeChanged(nightMode, fontColors[index],
                        bgColors[index], bgIds[index], index);
            }
        }
    }

    /**
     * Picks the download icon. With no book it shows the ticket selector, and so does an empty
     * book type. Types "1", "2" and "3", or "4" when freeFlag is true, show the no-ticket
     * selector. Any other type leaves the icon unchanged. Reading resources from activity requires
     * setup to have run.
     */
    public void updateDownloadTicket(boolean freeFlag) {
        this.freeFlag = freeFlag;
        if (bookInfo != null) {
            String freeType = bookInfo.getBookType();
            Logger.log("freeType:" + freeType);
            if (TextHelper.isEmptyString(freeType)) {
                downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.fy_selector_btn_download_ticket));

            } else {
                if (freeType.equals("1") || freeType.equals("2") || freeType.equals("3")
                        || (freeType.equals("4") && freeFlag)) {
                    downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.fy_selector_btn_download_no_ticket));
                }
            }
        } else {
            downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.fy_selector_btn_download_ticket));

        }
    }

    /**
     * Does nothing while the dialog is already showing. It stores the book and free flag before
     * showing, because onCreate reads them on the first show.
     */
    public void showWithInfo(final BookInfo bookInfo, boolean isListenLocal, boolean remoteFlag, final boolean freeFlag) {
        if (this.isShowing())
            return;

        this.bookInfo = bookInfo;
        this.freeFlag = freeFlag;

        // isListenLocal routes through toggleMenu with true as its second argument. That hides the
        // settings view and shows only the rest of the dialog.
        if (isListenLocal) {
            toggleMenu(remoteFlag, true);
        } else {
            show();
        }
    }


    /**
     * Current book. It is null until showWithInfo, and several methods skip their book-dependent
     * work while it is null.
     */
    private BookInfo bookInfo;      //阅读中使用bookInfo

    /**
     * Chapter and offset copied in refreshState. jumpToPercent returns the reader to them.
     */
    private int chapterNum;         //当前章节数
    private int chapterOffset;      //当前进度
    /**
     * Percentage at opening, from 0 to 100. refreshState sets it from the chapter and initJumpBar
     * assigns it again, but updateJumpPercent leaves it alone, so rollback keeps returning to the
     * opening place.
     */
    private float jumpPercent;      //当前跳转百分比


    /**
     * Sets the chapter title in two stages. DirectoryLoader is asked first; if it returns nothing
     * or a blank name, ChapterDirectoryDao is queried on DownloadExecutor. A chapter number below
     * 1 is treated as 1. If both lookups fail, the text is left unchanged.
     */
    private void loadChapterName(TextView chapterNameText) {
        Logger.log("getChapterName");
        if (bookInfo == null)
            return;

        int chapterNum = bookInfo.getChapterNum();
        chapterNum = chapterNum <= 0 ? 1 : chapterNum;
        DirectoryLoader.getInstance().loadChapterInfo(bookInfo.getBookId(), chapterNum, new DirectoryLoader.ChapterCallback() {
            @Override
            public void onChapterLoaded(BookDirectoryInfo chapterInfo) {
                // Null or blank from the loader triggers the database fallback.
                if (chapterInfo == null || StringUtils.isBlank(chapterInfo.getChapterName())) {
                    DownloadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the chapter number from bookInfo again, with the same floor of
                            // 1 as above.
                            BookDirectoryInfo info = new ChapterDirectoryDao().findChapterByNum(bookInfo.getBookId(), Math.max(1, bookInfo.getChapterNum()));
                            if (info != null && !StringUtils.isBlank(info.getChapterName())) {
                                // The database lookup runs as a task on DownloadExecutor, and the
                                // text is set through the main looper, because Android views are
                                // updated on the UI thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Every ASCII space is removed from the title, not just
                                        // leading and trailing ones.
                                        String name = info.getChapterName().replaceAll(" ", "");
                                        chapterNameText.setText(name);

                                    }
                                });
                            }
                        }
                    });

                } else {
                    String name = chapterInfo.getChapterName().replaceAll(" ", "");
                    chapterNameText.setText(name);
                }
            }
        });
    }

    /**
     * 初始化跳转条
     */
    private void initJumpBar(float progress) {
        // Sets up the progress bar and its label. The bar stores hundredths of a percent. Example:
        // 25.5 becomes 2550 and the label reads "25.50%".
        jumpPercent = progress;
        final SeekBar jumpBar = (SeekBar) this.findViewById(R.id.fy_menu_bottom_view_sb_jump);
        final TextView percentView = (TextView) this.findViewById(R.id.fy_menu_jump_percent_tv);
        final TextView chapterNameText = this.findViewById(R.id.tv_chapter_name);
        jumpBar.setProgress((int) (progress * 100));
        percentView.setText(new DecimalFormat("0.00").format(progress) + "%");
        //调节进度
        jumpBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the live position while dragging. Example: 2550 / 100f gives 25.5, shown
                // as "25.50%".
                percentView.setText(new DecimalFormat("0.00").format(jumpBar.getProgress() / 100f) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar value is turned into a character position. Example: a total
                // size of 120 at 25% gives (int) (120 * 25 / 100) = 30, and the cast truncates any
                // fraction. Nothing happens without a book.
                float percent = jumpBar.getProgress() / 100f;
                if (bookInfo == null)
                    return;

                int position = (int) (bookInfo.getChapterTotalSize() * percent / 100);
                readerCallback.jumpToPosition(position, percent);
            }
        });
        // The chapter title is loaded only when a book is set.
        if (bookInfo != null) {
            loadChapterName(chapterNameText);
        }
    }


    /**
     * 更新章节跳转百分比
     */
    public void updateJumpPercent(float percent) {
        // Moves the bar and label for a new reading position from outside and reloads the chapter
        // name. jumpPercent is not changed, so the rollback target stays put.
        Logger.log();
        SeekBar jumpBar = (SeekBar) this.findViewById(R.id.fy_menu_bottom_view_sb_jump);
        TextView percentView = (TextView) this.findViewById(R.id.fy_menu_jump_percent_tv);
        final TextView chapterNameText = this.findViewById(R.id.tv_chapter_name);
        // Uses the same hundredths scale as initJumpBar: 40 becomes 4000.
        jumpBar.setProgress((int) (percent * 100));
        percentView.setText(new DecimalFormat("0.00").format(percent) + "%");
        if (bookInfo != null) {
            loadChapterName(chapterNameText);
        }


    }


    /**
     * Records the tab and updates the tab icons. For menuTab it tells the reader to reset, hides
     * every panel and closes the dialog. The other tabs show their own panel and hide the rest,
     * and the progress tab also shows the jump row.
     */
    private void switchSettingPage(int target) {
        settingPage = target;
        applyMenuIcons(target);
        switch (target) {
            // Choosing the menu tab also closes the dialog after the panels are hidden.
            case menuTab:
                Logger.log();
                //菜单选项卡
                readerCallback.onMenuReset();
                jumpPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                lightPanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
                if (this.isShowing()) {
                    this.dismiss();
                }
                break;
            case progressTab:
                //进度选项卡
                jumpPanel.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.VISIBLE);
                lightPanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
                break;
            case lightTab:
                //亮度选项卡
                jumpPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                lightPanel.setVisibility(View.VISIBLE);
                sizePanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
                break;
            case fontTab:
                //字体大小选项卡
                jumpPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                lightPanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.VISIBLE);
                bgPanel.setVisibility(View.GONE);
                break;
            case bgTab:
                //背景选项卡
                jumpPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                lightPanel.setVisibility(View.GONE);
                sizePanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // The icon ends up visible whatever tab was chosen.
        nightIcon.setVisibility(View.GONE);
        nightIcon.setVisibility(View.VISIBLE);
    }


    /**
     * 设置显示状态
     */
    private void toggleMenu(boolean isListenLocal, boolean remoteFlag) {
        // With remoteFlag true, the dialog is shown while the settings view stays invisible.
        // Otherwise the menu is hidden, the reader is told to toggle listening with isListenLocal,
        // and the activity leaves full-screen mode.
        if (remoteFlag) {
            if (settingView != null) {
                settingView.setVisibility(View.INVISIBLE);
            }
            show();
        } else {
            if (isShowing()) {
                hideMenu();
            }
            readerCallback.onListenToggle(isListenLocal);
            CommonUtils.setFullScreen(activity, false);
        }
    }





    /**
     * 设置间距
     */
    private void setLineSpace(int index, boolean needUpdate) {
        // A repeat tap on the spacing that is already active does nothing. During a restore
        // (needUpdate false) the buttons are always redrawn.
        if (lineSpaceIndex == index && needUpdate) {
            return;
        }
        ImageButton lineLarge = findViewById(R.id.fy_menu_bottom_view_ib_large);
        ImageButton lineMid = findViewById(R.id.fy_menu_bottom_view_ib_mid);
        ImageButton lineSmall = findViewById(R.id.fy_menu_bottom_view_ib_small);
        // All three buttons are reset to their normal images first, so only the button matched
        // below is highlighted. An index outside 0 to 2 leaves all three normal.
        lineLarge.setImageResource(R.mipmap.fy_line_large);
        lineMid.setImageResource(R.mipmap.fy_line_middle);
        lineSmall.setImageResource(R.mipmap.fy_line_small);
        lineLarge.setBackgroundResource(R.mipmap.fy_line_large_bg);
        lineMid.setBackgroundResource(R.mipmap.fy_line_middle_bg);
        lineSmall.setBackgroundResource(R.mipmap.fy_line_small_bg);

        switch (index) {
            case 0:
                lineLarge.setImageResource(R.mipmap.fy_line_large_h);
                lineLarge.setBackgroundResource(R.mipmap.fy_line_large_bg_h);
                break;
            case 1:
                lineMid.setImageResource(R.mipmap.fy_line_middle_h);
                lineMid.setBackgroundResource(R.mipmap.fy_line_middle_bg_h);
                break;
            case 2:
                lineSmall.setImageResource(R.mipmap.fy_line_small_h);
                lineSmall.setBackgroundResource(R.mipmap.fy_line_small_bg_h);
                break;
            default:
                break;
        }
        if (needUpdate) {
            // The new spacing is offered together with the current font size. Only on acceptance
            // does the index change and get saved with its value. Example: index 1 saves 0.5f
            // under KeyLineSpace.
            if (readerCallback.applyFontSize(PageLayoutConfig.fontSizes[fontSizeIndex], lineSpaces[index], index)) {
                lineSpaceIndex = index;
                PreferenceUtils.put("KeyLineSpace", lineSpaces[index]);
                PreferenceUtils.put("KeyLineSpaceIndex", index);
            } else {
                // On rejection the previous spacing is re-highlighted. needUpdate is false, so
                // this recursive call returns after redrawing.
                setLineSpace(lineSpaceIndex, false);
            }
        }
    }

    /**
     * 隐藏阅读菜单
     */
    public void hideMenu() {
        // Makes the settings view invisible before dismissing, so the next show starts with it
        // hidden unless something makes it visible again.
        if (settingView != null) {
            settingView.setVisibility(View.INVISIBLE);
        }
        if (isShowing()) {
            dismiss();
        }
    }


    /**
     * 应用夜间模式主题颜色
     */
    private void applyNightTheme(boolean refresh) {
        // Night version of applyDayTheme with darker backgrounds and night seek bar drawables. The
        // night icon ends up as btn_day, and the back button keeps the day image in both modes.
        applyMenuIcons(settingPage);
        nightIcon.setImageResource(R.mipmap.btn_night);
        int backgroundColor = Color.parseColor("#222222");
        topView.setBackgroundColor(backgroundColor);
        chapterRoot.setBackgroundColor(backgroundColor);
        chapterBackRoot.setBackgroundColor(Color.parseColor("#2F2F2F"));
        subMenuLayout.setBackgroundColor(backgroundColor);
        progressPanel.setBackgroundColor(backgroundColor);
        lightPanel.setBackgroundColor(backgroundColor);
        sizePanel.setBackgroundColor(backgroundColor);
        bgPanel.setBackgroundColor(backgroundColor);
        jumpSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_drawable));
        jumpSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));

        lightSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_drawable));
        lightSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));
        fontSizeSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_font_drawable));
        fontSizeSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));
        fontSizeSeekBar.setShowTopOfThumb(true);
        fontSizeSeekBar.setRulerCount(3);
        fontSizeSeekBar.setRulerWidth(4);
        fontSizeSeekBar.setRulerColor(Color.parseColor("#ff4a4a4a"));

        jumpRollbackButton.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_menu_percent));
        shangButton.setBackgroundResource(R.mipmap.btn_title_playtour_default_xxhdpi);

        // With refresh, all six theme buttons get their plain night images. applyTheme passes
        // false and marks the chosen button itself.
        if (refresh) {

            theme1Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme1));
            theme2Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme2));
            theme3Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme3));
            theme4Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme4));
            theme5Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme5));
            theme6Button.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme6));
        }

        backButton.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_day_title_back));
        chapterNameText.setTextColor(Color.parseColor("#4f4c4c"));
        jumpPercentText.setTextColor(Color.parseColor("#4f4c4c"));
        splitHead.setBackgroundColor(Color.parseColor("#111111"));
        splitBottom.setBackgroundColor(Color.parseColor("#111111"));
        nightIcon.setImageResource(R.mipmap.btn_day);

    }


}
