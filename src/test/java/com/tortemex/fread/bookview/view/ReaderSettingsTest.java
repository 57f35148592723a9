/*
 * Drives the reader menu's font size, theme, brightness and night controls and checks both the
 * page layout and the values saved through PreferenceUtils, then reopens the reader to see them
 * applied. open starts a reader at chapter 1 and taps the centre so the menu is up for every test.
 * The locale test broadcasts ACTION_LOCALE_CHANGED before opening, so the reader already converts
 * text when it lays out; tearDown resets the static LocaleConverter flags so that state does not
 * leak to later tests.
 */
package com.tortemex.fread.bookview.view;

import static com.tortemex.fread.bookview.ReaderTestSupport.pageText;
import static com.tortemex.fread.bookview.ReaderTestSupport.startNextReader;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitForChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.ReaderTestSupport;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;
import com.tortemex.fread.bookview.view.bookView.pageView.PageLayoutConfig;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.se.freadstyle.LocaleConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Font size, theme, night mode and brightness from the reader menu change the page and
 * are kept for the next reader (the brightness applied again when it opens); the traditional-script
 * switch, on the system's locale change, converts the page text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

    private ActivityController<BookViewActivity> controller;

    @Before
    public void setUp() {
        ReaderTestSupport.initApp();
    }

    @After
    public void tearDown() {
        // The converter flags are static, so they outlive the test unless reset here.
        LocaleConverter.traditional = false;
        LocaleConverter.useSimplified = true;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private BookViewActivity open(String bookId) {
        BookViewHelper.startBookViewAtChapter(ReaderTestSupport.host(), bookId, 1);
        controller = startNextReader();
        BookViewActivity reader = controller.get();
        waitForChapter(reader, 1);
        reader.onCenterTap();
        return reader;
    }

    @Test
    public void menuSettingsChangeThePageAndPersist() {
        BookViewActivity reader = open("1001");
        PageLayoutConfig config = reader.getPageView().getLayoutConfig();
        float fontBefore = config.fontSize;
        // The second line's offset is kept to prove the larger size moved the text, not just the
        // number.
        float secondLineBefore = reader.getCurrentPage().getLine(1).getOffsetY();

        reader.getMenu().findViewById(R.id.fy_menu_bottom_view_ib_next_size).performClick();
        TextPage page = reader.getCurrentPage();
        assertTrue(config.fontSize > fontBefore);
        assertNotEquals(secondLineBefore, page.getLine(1).getOffsetY(), 0.01f);
        int savedSize = PreferenceUtils.get("KeyFontSize2", 0);
        // After one step up, the size stored under KeyFontSize2 must equal entry 3 of fontSizes.
        assertEquals(PageLayoutConfig.fontSizes[3], savedSize);

        reader.getMenu().findViewById(R.id.fy_menu_bottom_view_ib_theme4).performClick();
        // Theme 4's background becomes the day colour, which must also be the saved KeyBgColor.
        int dayBg = config.bgColor;
        assertEquals(dayBg, (int) PreferenceUtils.get("KeyBgColor", 0));

        SeekBar light = reader.getMenu().findViewById(R.id.fy_menu_bottom_view_sb_light);
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(light).getOnSeekBarChangeListener();
        // The listener comes from the shadow; calling start and stop around setProgress makes the
        // change look like a drag, so the value is applied and saved.
        listener.onStartTrackingTouch(light);
        light.setProgress(40);
        listener.onStopTrackingTouch(light);
        // Progress 40 maps to window brightness 40 / 255, about 0.157.
        assertEquals(40 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(40, (int) PreferenceUtils.get("SettingLightValue", 0));

        // Night mode sets SettingThemeNight and moves bgColor away from the saved day colour.
        reader.getMenu().findViewById(R.id.iv_night).performClick();
        assertTrue(PreferenceUtils.get("SettingThemeNight", false));
        assertNotEquals(dayBg, config.bgColor);

        // A new reader lays its page out with the kept settings.
        controller.pause().stop().destroy();
        // Cleared so that, if the next open fails, tearDown does not destroy this reader a second
        // time.
        controller = null;
        BookViewActivity again = open("1001");
        // config still belongs to the first reader and holds its last values, which the new reader
        // must match.
        assertEquals(config.fontSize, again.getPageView().getLayoutConfig().fontSize, 0.01f);
        assertEquals(config.bgColor, again.getPageView().getLayoutConfig().bgColor);
    }

    @Test
    public void aNewFontSizeSizesThePageWithItsOwnLineGap() {
        BookViewActivity reader = open("1001");
        PageLayoutConfig config = reader.getPageView().getLayoutConfig();
        // Switches to entry 4 of the size table; the check below uses the line gap belonging to
        // that size.
        reader.getPageView().setFontLine(PageLayoutConfig.fontSizes[4], 0);
        // Rows times columns, each truncated: with contentHeight 1000, lineGap 20, fontSize 40 and
        // contentWidth 600 that is (1020 / 60 = 17) × (600 / 40 = 15) = 255.
        assertEquals("rows, with the new size's line gap, times columns",
                (int) ((config.contentHeight + config.lineGap) / (config.lineGap + config.fontSize)) * (int) (config.contentWidth / config.fontSize),
                config.maxWordCount);
    }

    @Test
    public void brightnessComesBackOnReopen() {
        BookViewActivity reader = open("1001");
        SeekBar light = reader.getMenu().findViewById(R.id.fy_menu_bottom_view_sb_light);
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(light).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(light);
        light.setProgress(60);
        listener.onStopTrackingTouch(light);
        controller.pause().stop().destroy();
        controller = null;
        BookViewActivity again = open("1001");
        // Progress 60 comes back as brightness 60 / 255, about 0.235, on the reopened reader.
        assertEquals(60 / 255f, again.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void brightnessAfterNightThemeIsKeptForNight() {
        BookViewActivity reader = open("1001");
        // After theme 6 is chosen, the brightness set below must be saved under the night key
        // SettingNightLightValue.
        reader.getMenu().findViewById(R.id.fy_menu_bottom_view_ib_theme6).performClick();
        SeekBar light = reader.getMenu().findViewById(R.id.fy_menu_bottom_view_sb_light);
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(light).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(light);
        light.setProgress(30);
        listener.onStopTrackingTouch(light);
        assertEquals(30, (int) PreferenceUtils.get("SettingNightLightValue", 0));
    }

    @Test
    public void traditionalSwitchConvertsThePage() {
        // The system's locale-change broadcast reaches the receiver the manifest declares.
        ReaderTestSupport.app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Idling lets the receiver handle the broadcast before the reader opens.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        BookViewActivity reader = open("1001");
        // Drawing the page bitmap runs the text through the converter before pageText reads it;
        // the page text is the failure message.
        reader.getPageView().createPageBitmap(reader.getCurrentPage(), false);
        assertTrue(pageText(reader), pageText(reader).contains("司機"));
    }
}
